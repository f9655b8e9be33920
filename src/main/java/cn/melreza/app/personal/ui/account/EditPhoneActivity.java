/*
 * Asks the user to choose password or face verification before changing the phone number. Tapping
 * a row sets authType and swaps the check icons, and the edit button starts the matching flow. The
 * password path routes to the voucher screen. The face path routes to face auth with the profile's
 * name and certificate number, and its result comes back as a local broadcast. That broadcast
 * receiver is registered in onCreate and removed in onDestroy, so results are only handled while
 * this activity exists. A received result is uploaded, and a true response opens the change-phone
 * screen.
 */
package cn.melreza.app.personal.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/changePhonePrompt", group = "changePhonePrompt", host = "")
public class EditPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pwdCheck;
    private ImageView faceCheck;
    private LinearLayout pwdLayout;
    private LinearLayout faceLayout;

    /**
     * Holds the two choice constants as an annotation type, and authType is tagged with it.
     * Password is the default, so pressing edit without choosing opens the password screen.
     */
    public @interface AuthType {
        int PWD = 0;
        int FACE = 1;
    }

    @AuthType
    private int authType = AuthType.PWD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.setup(this, getSupportActionBar(), "", cn.melreza.app.personal.R.drawable.back2, "");
        findViewById(R.id.actionbar_home_btn).setOnClickListener(this);
        // Registering during onCreate means a face-auth result broadcast while this screen sits
        // below the face screen still reaches it.
        registerAuthReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate. Failures
        // in either step are caught and printed instead of crashing.
        unregisterAuthReceiver();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(cn.melreza.app.personal.R.layout.m_personal_activity_edit_phone);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        pwdLayout = (LinearLayout) findViewById(R.id.pwd_layout);
        faceLayout = (LinearLayout) findViewById(R.id.face_layout);

        faceCheck = (ImageView) findViewById(R.id.face_check);
        pwdCheck = (ImageView) findViewById(R.id.pwd_check);
        findView(R.id.btn_edit).setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.actionbar_home_btn) {// 返回按钮
            this.finish();
        } else if (v.getId() == R.id.pwd_layout) {
            authType = AuthType.PWD;
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_check);
            faceCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
        } else if (v.getId() == R.id.face_layout) {
            authType = AuthType.FACE;
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
            faceCheck.setImageResource(R.drawable.m_base_family_assist_check);
        } else if (v.getId() == R.id.btn_edit) {
            startVerification();
        }
    }

    // Opens the verification flow chosen by the user
    private void startVerification() {

        // Only the two constants are handled. Any other authType value makes the button do
        // nothing.
        if (authType == AuthType.PWD) {
            Router.route(this, "native://personal/edit_account_phone_by_voucher");
        } else if (authType == AuthType.FACE) {
            UserService userService = Router.getService("PersonalModule",
                    "userService", UserService.class);
            ExtParams extParams = new ExtParams();
            // Both values come from the stored personal profile and are passed to the face-auth
            // screen with fixed flags. Real-name auth is disabled as a fallback when face auth
            // fails.
            extParams.putString("extra_real_name", userService.getUserInfo().personalInfo.name);
            extParams.putString("extra_card_no", userService.getUserInfo().personalInfo.certNo);
            extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
            extParams.putInt("extra_auth_sence", 2);
            extParams.putInt("EXTRA_PURPOSE", 3);
            Router.route(this, "native://personal/faceauth", extParams);
        }
    }

    // Registers the receiver for auth results
    protected void registerAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unregisters the receiver for auth results
    protected void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter holds only this action. Results
            // come in as a serializable AuthParams extra.
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(intent.getAction())) {
                AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.log("REAL_NAME", "收到认证结果:" + authParams);
                uploadAuth(authParams);
            }
        }
    };

    private void uploadAuth(AuthParams authParams) {
        // A missing AuthParams returns before showLoading, so no loading indicator is left
        // showing.
        if (authParams == null) {
            return;
        }
        showLoading();
        new AuthRequest(authParams).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean aBoolean) {
                HSALogUtils.log("REAL_NAME", "上报认证结果:" + aBoolean);
                // On true the activity finishes right after routing, so loading is not hidden on
                // that path. On false, loading is hidden and a failure toast appears while the
                // user stays on this screen.
                if (aBoolean) {
                    Router.route(EditPhoneActivity.this, "native://personal/changephone");
                    EditPhoneActivity.this.finish();
                } else {
                    hideLoading();
                    HSAToastUtils.show(cn.melreza.app.personal.R.string.m_base_query_auth_failed);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                hideLoading();
            }
        });
    }


}
