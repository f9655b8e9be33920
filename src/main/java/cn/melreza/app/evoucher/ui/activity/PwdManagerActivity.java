/*
 * Screen offering two ways to handle a voucher password: the change entry routes straight to the
 * change page, while the reset entry first launches face authentication with the user's name and
 * certificate number from the personal module's user service. The authentication result comes back
 * as a local broadcast to authReceiver, which hands the AuthParams to startAuth. startAuth sends
 * an AuthRequest and opens the reset page only when the server reports success. The receiver is
 * registered in onCreate and unregistered in onDestroy, so only results that arrive during that
 * span reach startAuth.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/pwd_manager", group = "pwd_manager", host = "凭证密码")
public class PwdManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Listens on the app-local broadcast bus. It is registered by registerAuthReceiver from
     * onCreate and removed by unregisterAuthReceiver from onDestroy, so it is active only while
     * this screen exists.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the result action is acted on; the failure action that registerAuthReceiver
            // also adds to the filter reaches this method and passes through with no effect.
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(action)) {
                // A broadcast without this extra yields null, which startAuth returns on at once.
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.debug("REAL_NAME", "收到认证结果:" + params);
                startAuth(params);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_pwd_manager);
        // The receiver stays registered while the face-auth page covers this screen, because
        // onDestroy does not run while the activity only sits in the background.
        registerAuthReceiver();
        // 初始化actionbar
        setupActionBar();
        getStorageErrorMessage();
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from calling back into a
        // destroyed activity.
        unregisterAuthReceiver();
        super.onDestroy();
    }

    /**
     * 初始化actionbar
     */
    private void setupActionBar() {
        String actionBarTitle = getString(R.string.m_voucher_title_pwd_manager);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2,
                actionBarTitle);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Both entries share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.m_voucher_pwd_change).setOnClickListener(this);
        findViewById(R.id.m_voucher_pwd_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.m_voucher_pwd_change){
            Router.route2(this, "native://evoucher/pwd_change");
        }else if(v.getId() == R.id.m_voucher_pwd_reset){
            // The service, its user info and personalInfo must all be present; a null at any step
            // throws a NullPointerException before the face-auth route starts.
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            ExtParams extParams = new ExtParams();
            extParams.putString("extra_real_name", userService.getUserInfo().personalInfo.name);
            extParams.putString("extra_card_no", userService.getUserInfo().personalInfo.certNo);
            // These extras are read by the face-auth page; the scene value 1 sent here is later
            // overwritten to 2 in startAuth before the auth request goes out.
            extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
            extParams.putInt("extra_auth_sence", 1);
            Router.route(this,"native://personal/faceauth",extParams);
        } else if (v.getId() == R.id.actionbar_home_btn) { // actionbar回退键
            finish();
        }
    }



    /**
     * Exceptions are only printed, so a failure here leaves the screen without a result listener
     * rather than crashing it.
     */
    protected void registerAuthReceiver() {
        try {
            // 注册实名认证结果的Receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            filter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
            mLocalBroadcastManager.registerReceiver(authReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception is caught and printed so teardown still continues into super.onDestroy.
     */
    protected void unregisterAuthReceiver() {
        try {
            // 注销实名认证的Receiver
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
            mLocalBroadcastManager.unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getStorageErrorMessage() {

    }

    private void startAuth(AuthParams params) {
        // Returning before showLoading means a null result never leaves the loading indicator on
        // screen.
        if (params == null) return;
        showLoading();
        // The scene field is rewritten on the same object received from the broadcast before it is
        // sent.
        params.authSence = 2 ;
        new AuthRequest(params).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean success) {
                hideLoading();
                if (success) {
                    Router.route2(PwdManagerActivity.this, "native://evoucher/pwd_reset");
                } else {
                    // A false result only shows a toast; pressing reset again restarts face
                    // authentication.
                    HSAToastUtils.show(R.string.m_base_query_auth_failed);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The indicator is hidden after the base error handling, and no navigation happens
                // on error.
                hideLoading();
            }
        });
    }
}
