/*
 * Shows one family member passed in under FAMILY_KEY and lets the user unbind them either by
 * voucher password or by face authentication. Submit asks for confirmation. The voucher path then
 * hands the member to FamilyUnbindByVoucherActivity, while the face path opens the face page with
 * the current user's real name and certificate number. The face result comes back as a local
 * broadcast: authReceiver passes its AuthParams to submitAuth, which reports them and, on a true
 * result, calls unbindFamily. A successful unbind opens the success page, posts FamilyChangeEvent
 * and closes; the same event, when the voucher page posts it, also closes this page through
 * onEvent.
 */
package cn.melreza.app.personal.ui.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.personal.util.BindRelationIcons;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.event.FamilyChangeEvent;
import cn.melreza.app.personal.request.UnbindFamilyRequest;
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

@RouterTarget(name = "/family_manager", group = "family_manager", host = "家庭成员管理")
public class FamilyManagerActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "FamilyManagerActivity";

    /**
     * initData reads this from the extras and it may be null, in which case onContentReady leaves
     * the name, number and avatar unset.
     */
    Family family;

    private TextView nameText;
    private TextView idNumText;
    private ImageView evoucherCheck;
    private ImageView scanCheck;

    // 0：凭证密码解绑，1：扫脸解绑
    @FamilyAssistActivity.AuthMode
    private int assistMode = 0;
    /**
     * Kept in a field so the dialog's own onConfirm can dismiss it after routing.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_family_manager);
        // The receiver is registered here and unregistered in onDestroy. authReceiver is a field
        // initializer, so it already exists when this runs.
        registerAuthReceiver();
        setupActionBar();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterAuthReceiver();
        super.onDestroy();
    }

    private void setupActionBar(){
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, "解除绑定");
    }

    @Override
    protected void initData() {
        super.initData();
        family = getParamValue(FamilyListActivity.FAMILY_KEY, true, null);
    }

    protected void registerAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            // This action passes the filter, but onReceive only acts on AUTH_RESULT, so broadcasts
            // with this action are ignored.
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

    @Override
    protected void onContentReady() {
        super.onContentReady();

        nameText = (TextView) findView(R.id.personal_name_tv);
        idNumText = (TextView) findView(R.id.personal_id_num_tv);
        ImageView avatarImage = (ImageView) findView(R.id.iv_avatar);

        if (family != null) {
            nameText.setText(family.getName());
            idNumText.setText(family.getCertNo());
            avatarImage.setImageResource(BindRelationIcons.getAvatarRes(family.getBindRelation()));
        }

        findView(R.id.tv_unbind_evoucher).setOnClickListener(this);
        findView(R.id.tv_unbind_scan).setOnClickListener(this);
        evoucherCheck = (ImageView) findView(R.id.iv_evoucher);
        scanCheck = (ImageView) findView(R.id.iv_scan);

        findView(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.tv_unbind_evoucher) {
            // The two options exclude each other: each click sets assistMode and swaps the two
            // check icons. Without a click assistMode stays 0, so submit takes the voucher path.
            assistMode = 0;
            evoucherCheck.setImageResource(R.drawable.m_base_family_assist_check);
            scanCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
        } else if (id == R.id.tv_unbind_scan) {
            assistMode = 1;
            evoucherCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
            scanCheck.setImageResource(R.drawable.m_base_family_assist_check);
        } else if (id == R.id.btn_submit) {
            showUnbindConfirmDialog();
        }
    }

    private void showUnbindConfirmDialog(){
        confirmDialog = ConfirmDialog.showDialog(this, "您确定要解除当前家庭账号的绑定么？", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                ExtParams params = new ExtParams();
                params.putSerializable(FamilyListActivity.FAMILY_KEY, family);
                // assistMode 0 goes to the voucher page with the member and 1 starts face
                // authentication. Any other value only dismisses the dialog.
                if (assistMode == 0) {
                    Router.route(FamilyManagerActivity.this, "native://personal/family_unbind_by_voucher", params);
                } else if (assistMode == 1) {

                    boolean faceAuthBeforeRenYuan = false;
                    // The face page gets the name and certificate number of the user from
                    // UserService, not those of the family member being unbound.
                    UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                    ExtParams extParams = new ExtParams();
                    String realName = userService.getUserInfo().personalInfo.name;
                    String idNum = userService.getUserInfo().personalInfo.certNo;

                    extParams.putString("extra_real_name", realName);
                    extParams.putString("extra_card_no", idNum);
                    extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", faceAuthBeforeRenYuan);

                    extParams.putInt("extra_auth_sence", 2);

                    extParams.putInt("EXTRA_PURPOSE", 2);
                    Router.route(FamilyManagerActivity.this, "native://personal/faceauth", extParams);
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyChangeEvent event) {
        // Closes this page whenever any unbind posts FamilyChangeEvent, whether it comes from
        // FamilyUnbindByVoucherActivity or from this page's own unbindFamily.
        finish();
    }

    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(intent.getAction())) {
                // A missing extra gives null here, and submitAuth returns at once on null.
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.log("REAL_NAME", "收到认证结果:" + params);

                submitAuth(params);
            }
        }
    };

    private void submitAuth(AuthParams params) {
        if (params == null) {
            return;
        }

        // The loading view stays up through both requests. Each failure path hides it, while the
        // success path leaves it because the page finishes.
        showLoading();
        new AuthRequest(params).send(this, new ApiCallback<Boolean>() {

            @Override
            public void onSuccess(JsonObject t, Boolean result) {
                HSALogUtils.log("REAL_NAME", "上报认证结果:" + result);
                // Only a true result goes on to unbindFamily. False hides the loading view and
                // shows the auth-failed message.
                if (result) {
                    unbindFamily();
                } else {
                    hideLoading();
                    ToastUtils.show(getString(R.string.m_base_query_auth_failed));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });

    }

    private void unbindFamily() {
        String userId = family.getUserId();
        // Sends "1", the same type value FamilyUnbindByVoucherActivity uses when it unbinds a
        // Family.
        new UnbindFamilyRequest(userId, "1").send(this, new ApiCallback<BindFamilyResultBean>() {

            @Override
            public void onSuccess(JsonObject t, BindFamilyResultBean result) {
                if (result.isSuccess()) {
                    // Router.open passes no extras, so the success page falls back to MODE_REMOVE
                    // and an empty name.
                    Router.open(FamilyManagerActivity.this, "native://personal/family_debind_success");
                    // FamilyListActivity reloads on this event, and this page's own onEvent also
                    // calls finish.
                    EventBus.getDefault().post(new FamilyChangeEvent());
                    finish();
                } else {
                    hideLoading();
                    ToastUtils.show("解绑失败,请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }
}
