/*
 * Shows one association in which the current user is bound into another family account, and lets
 * the user remove that binding after verifying by password or by face. Confirming in the dialog
 * with password mode opens the voucher unbind route with the association attached. With face mode
 * it opens face authentication for the current user instead. The face result returns as a local
 * broadcast: authReceiver passes it to uploadAuthResult, which reports it through AuthRequest and,
 * on true, calls unbindAssist. unbindAssist sends the unbind request, opens the success screen,
 * posts FamilyAssistRefreshEvent and finishes. The EventBus subscription and the broadcast
 * receiver are registered in onCreate and removed in onDestroy.
 */
package cn.melreza.app.personal.ui.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.RelationBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.bean.FamilyAssist;
import cn.melreza.app.personal.request.UnbindFamilyRequest;
import cn.melreza.app.personal.event.FamilyAssistRefreshEvent;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.widget.ConfirmDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我的关联
 */
@RouterTarget(
        name = "/family_assist",
        group = "family_assist",
        host = "我的关联详情"
)
public class FamilyAssistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The association being shown, taken from the EXTRA_ASSIST parameter; its user ID is what
     * unbindAssist sends.
     */
    FamilyAssist assist;

    LinearLayout pwdLayout;
    LinearLayout faceLayout;

    ImageView pwdCheck;
    ImageView faceCheck;

    TextView nameView;
    TextView idNoView;
    TextView timeView;
    TextView assistView;
    private ConfirmDialog confirmDialog;

    /**
     * Plain int constants in an annotation type; onClick sets authMode to one of them, and
     * onConfirm branches on it.
     */
    public @interface AuthMode {
        int PWD_MODE = 0; // 密码模式
        int FACE_MODE = 1; // 人脸模式
    }

    @AuthMode
    private int authMode = AuthMode.PWD_MODE; // 认证模式, 默认密码模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.m_personal_family_assist);
        setupActionBar();
        EventBus.getDefault().register(this);

        // Registers authReceiver for local auth broadcasts; unregisterAuthReceiver in onDestroy
        // removes it again.
        registerAuthReceiver();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterAuthReceiver();
        super.onDestroy();
    }

    @Override
    protected boolean shouldUpdateStatusBarColor(int transparent) {
        super.shouldUpdateStatusBarColor(getResources().getColor(R.color.color_3B71E8));
        return true;
    }

    private void setupActionBar() {
        ActionBarUtils.init(this);
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // May be null. In that case the detail views stay empty and unbindAssist
        // returns without sending anything.
        assist = getParamValue("EXTRA_ASSIST", true, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        pwdLayout = (LinearLayout) findViewById(R.id.pwd_layout);
        faceLayout = (LinearLayout) findViewById(R.id.face_layout);

        faceCheck = (ImageView) findViewById(R.id.face_check);
        pwdCheck = (ImageView) findViewById(R.id.pwd_check);

        nameView = (TextView) findViewById(R.id.tv_name);
        idNoView = (TextView) findViewById(R.id.tv_idno);
        assistView = (TextView) findViewById(R.id.tv_assis);
        timeView = (TextView) findViewById(R.id.tv_time);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        pwdLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);

        if (assist != null) {
            nameView.setText(assist.getName());
            idNoView.setText(assist.getCertNo());
            timeView.setText(assist.getBindTime());
            // The stored relation type is turned into a display name before it is shown.
            String assistText = RelationBean.getRelationNameByType(assist.getBindRelation());
            assistView.setText(assistText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.pwd_layout) {
            // Switching modes only swaps the two check icons and the stored mode; nothing is sent
            // until the dialog is confirmed.
            authMode = AuthMode.PWD_MODE;
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_check);
            faceCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
        } else if (v.getId() == R.id.face_layout) {
            authMode = AuthMode.FACE_MODE;
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
            faceCheck.setImageResource(R.drawable.m_base_family_assist_check);
        } else if (v.getId() == R.id.btn_submit) {
            showUnbindDialog();
        }
    }


    /**
     * 解除绑定确认dialog
     */
    private void showUnbindDialog() {
        // Kept in a field so that onConfirm can dismiss the same dialog after navigating.
        confirmDialog = ConfirmDialog.showDialog(
                this,
                "您确定要解除您在对方家庭账户中的账号绑定么？",
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {
                        ExtParams extParams = new ExtParams();
                        // The password path passes the association to the voucher screen, which
                        // handles the rest of that unbind.
                        extParams.putSerializable("EXTRA_ASSIST", assist);
                        if (authMode == AuthMode.PWD_MODE) {
                            Router.navigate(
                                    FamilyAssistActivity.this,
                                    "native://personal/family_unbind_by_voucher",
                                    extParams
                            );
                        } else if (authMode == AuthMode.FACE_MODE) {
                            // 人脸解绑
                            UserService userService = Router.getService(
                                    "PersonalModule",
                                    "userService",
                                    UserService.class
                            );
                            // The face path sends the current user's own name and certificate
                            // number from UserService, not those of the association. The two fixed
                            // ints select the auth scene and purpose on the face screen.
                            ExtParams extParamss = new ExtParams();
                            extParamss.putString("extra_real_name", userService.getUserInfo().personalInfo.name);
                            extParamss.putString("extra_card_no", userService.getUserInfo().personalInfo.certNo);
                            extParamss.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
                            extParamss.putInt("extra_auth_sence", 2);
                            extParamss.putInt("EXTRA_PURPOSE", 2);
                            Router.navigate(FamilyAssistActivity.this, "native://personal/faceauth", extParamss);

                        }
                        // Runs after either navigation, so the dialog is gone when the user
                        // returns to this screen.
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * 监听  FamilyAssistRefreshEvent 事件
     *
     * @param event FamilyAssistRefreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAssistRefreshEvent event) {
        // Posted by unbindAssist after a successful unbind, so this activity and any
        // other open instance close.
        finish();
    }

    protected void registerAuthReceiver() {
        // A registration failure is only printed, so onCreate continues without the receiver.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            // This second action is registered, but onReceive acts only on the auth result action,
            // so broadcasts with it are not handled.
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A field initializer runs during construction, before onCreate, so authReceiver is already
     * set when registerAuthReceiver uses it.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(action)) {
                // If the extra is missing, params is null and uploadAuthResult returns without
                // showing the loading view.
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.debug("REAL_NAME", "收到认证结果:" + params);
                uploadAuthResult(params);
            }
        }
    };

    /**
     * 上报认证结果
     */
    private void uploadAuthResult(AuthParams params) {
       if (params == null) {
            return;
        }
        // The loading view shown here stays visible through unbindAssist and is hidden only by a
        // failure path there or here.
        showLoading();
        new AuthRequest(params).send(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean resp) {
                HSALogUtils.debug("REAL_NAME", "上报认证结果:" + resp);
                // true continues straight to the unbind with loading still shown; false hides it
                // and shows the auth-failed message.
                if (resp) {
                    unbindAssist();
                } else {
                    hideLoading();
                    ToastUtils.show(getString(R.string.m_base_query_auth_failed));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideLoading();
            }
        });
    }

    /**
     * 解除绑定
     */
    public void unbindAssist() {
        // Reached after uploadAuthResult showed the loading view, so it must be hidden before
        // returning.
        if (assist == null) {
            hideLoading();
            return;
        }
        // The association's user ID is sent together with a fixed mode value; the same value is
        // passed to the success screen as EXTRA_UNBIND_MODE.
        String ralationId = assist.getUserId();
        new UnbindFamilyRequest(ralationId, "2").send(this, new ApiCallback<BindFamilyResultBean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, BindFamilyResultBean resp) {
                if (resp.isSuccess()) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("EXTRA_UNBIND_MODE", "2");
                    extParams.putString("EXTRA_UNBIND_NAME", assist.getName());
                    // The success screen is opened first, then the event and finish close this and
                    // any other open instance.
                    Router.navigate(FamilyAssistActivity.this, "native://personal/family_debind_success", extParams);
                    EventBus.getDefault().post(new FamilyAssistRefreshEvent());
                    finish();
                } else {
                    hideLoading();
                    ToastUtils.show("解绑失败,请重试");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideLoading();
            }
        });
    }


}
