/*
 * Shows one channel authorization passed in by the list screen and lets the user revoke it after a
 * password check. Tapping the button opens PayPasswordDialog, and the entered password goes to
 * verifyPassword. Only a server flag of "1" leads on to revokeEmpower, which sends the item with
 * the password encrypted again and returns RESULT_OK. The forgot-password link routes to face
 * authentication, whose outcome comes back as a local broadcast that authResultReceiver hands to
 * verifyAuth; a passed check opens the password-reset screen. One fixed channel ID turns the
 * button into a plain back action, and the receiver lives from onCreate to onDestroy.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.EmpowerDelResult;
import cn.melreza.app.evoucher.bean.EmpowerItem;
import cn.melreza.app.evoucher.request.EmpowerDelRequest;
import cn.melreza.app.evoucher.weight.PayPasswordDialog;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.AuthRequest;
import request.PasswordCheckRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

/**
 * Description: 医保电子凭证-渠道授权详情
 *
 */

@RouterTarget(name ="/empower_detail", group = "empower_detail", host = "授权详情")
public class EmpowerDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 渠道logo
     */
    ImageView channelLogo;

    /**
     * Card behind the logo; its background drawable is picked from the channel type in
     * onContentReady, together with the logo image.
     */
    FrameLayout empowerCardLayout;

    /**
     * 渠道名称
     */
    TextView channelName;

    /**
     * 授权时间
     */
    TextView channelTime;

    /**
     * 提交按钮
     */
    Button submitButton;
    /**
     * 渠道授权数据
     */
    EmpowerItem empowerItem;

    /**
     * Kept as a field so the server callbacks in verifyPassword can clear the entered digits after
     * a wrong password or a failed request; it is null until showPasswordDialog first runs.
     */
    PayPasswordDialog passwordDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_empower_detail);
        // Registers before anything else so an auth result broadcast is not missed while the
        // face-auth screen launched from the dialog is in front; authResultReceiver is a field
        // initializer, so it already exists when this runs.
        registerAuthReceiver();
        setupActionBar();
        initData2();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot call verifyAuth on a destroyed
        // activity.
        unregisterAuthReceiver();
        super.onDestroy();
    }

    /**
     * Sets up the action bar with the back icon and the detail title.
     */
    private void setupActionBar() {
        String mTitle = getString(R.string.m_voucher_title_empower_detail);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, mTitle);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
        // The key matches the one EmpowerManagerActivity puts into ExtParams when routing here;
        // onContentReady reads empowerItem, so it relies on this having set it first.
        empowerItem = getParamValue("mEmpowerItem", true, null);

    }

    @Override
    protected void onContentReady() {

        super.onContentReady();

        channelLogo = (ImageView) findView(R.id.m_voucher_channel_logo);
        empowerCardLayout = (FrameLayout) findView(R.id.m_voucher_empower_card_layout);
        channelName = (TextView) findView(R.id.m_voucher_channel_name);
        channelTime = (TextView) findView(R.id.m_voucher_channel_time);
        submitButton = (Button) findView(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        //特定渠道，显示“返回”
        if("19E179E5DC29C05E65B90CDE57A1C7E5".equalsIgnoreCase(empowerItem.getChnlId())){
            // For this channel the button only closes the screen; onClick tests the same ID, so
            // the two checks must change together.
            submitButton.setText("返回");
        }else{
            submitButton.setText("解除授权");
        }
        //渠道授权信息
        if(empowerItem != null){
            //渠道名称
            channelName.setText(StringUtil.isBlank(empowerItem.getChnlName()) ? "" : empowerItem.getChnlName());
            //授权时间
            channelTime.setText(StringUtil.isBlank(empowerItem.getAuthTime()) ? "" : ("授权时间 " + empowerItem.getAuthTime()));

            // Only codes "01" and "02" get their own logo and card drawables; "03", "04", "05",
            // any other code and a null type all use the shared other drawables, and null is
            // handled in this separate branch because switching on a null String throws
            // NullPointerException.
            if(empowerItem.getAppChnlType() != null ){
                switch (empowerItem.getAppChnlType()){
                    case "01":
                        //支付宝
                        channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_ali);
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_ali);
                        break;
                    case "02":
                        //微信
                        channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_wx);
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_wx);
                        break;
                    case "03":
                        channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_other);
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_other);
                        break;
                    case "04":
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_other);
                        channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_other);
                        break;
                    case "05":
                        channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_other);
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_other);
                        break;
                    default:
                        empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_other);
                    channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_other);
                    break;
                }

            }else{
                empowerCardLayout.setBackgroundResource(R.drawable.m_voucher_empower_linear_to_other);
                channelLogo.setImageResource(R.drawable.m_voucher_empower_logo_to_other);
            }
        }
    }

    private void initData2() {
    }

    @Override
    public void onClick(View v) {

        // One listener serves the submit button and the action-bar home button; both the
        // fixed-channel branch and the home button finish without setting a result, so the list
        // screen does not reload.
        if (v.getId() == R.id.btn_submit) {//提交

            //特定渠道，直接返回
            if("19E179E5DC29C05E65B90CDE57A1C7E5".equalsIgnoreCase(empowerItem.getChnlId())){
                finish();
            } else{ //解除授权
                showPasswordDialog();
            }
        }else if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }

    }

    /**
     * 弹出密码输入框，验证后解除授权
     */
    public void showPasswordDialog() {

        // A new dialog is built on each tap and replaces the field, so the callbacks always clear
        // the most recent one.
        passwordDialog = new PayPasswordDialog(this,true);
        passwordDialog.setOnPasswordListener(new PayPasswordDialog.OnPasswordListener() {
            @Override
            public void onPasswordInput(String password) {
                verifyPassword(password);
            }

            @Override
            public void onForgetPassword() {

                // Reads the name and certificate number from the user service to prefill face
                // authentication; the scene is set to 1 here, while verifyAuth sets it to 2 on the
                // returned params before the server check.
                UserService userService = Router.getService("PersonalModule","userService", UserService.class);
                ExtParams params = new ExtParams();
                params.putString("extra_real_name",userService.getUserInfo().personalInfo.name);
                params.putString("extra_card_no",userService.getUserInfo().personalInfo.certNo);
                params.putBoolean("EnableRealNameAuthWhenFaceAuthFailed",false);
                params.putInt("extra_auth_sence", 1);
                Router.route(EmpowerDetailActivity.this, "native://personal/faceauth", params);
            }
        });
        passwordDialog.show();

    }



    /**
     * 验证密码
     */
    public void verifyPassword(String password) {
        // The password is encrypted before it is sent; revokeEmpower encrypts the same plain text
        // again for its own request instead of reusing this value.
        PasswordCheckRequest request = new PasswordCheckRequest(EncryptUtils.encrypt(password));
        request.execute(this, new ApiCallback<PwdCheckResult>() {
            @Override
            public void onSuccess(JsonObject originalResponse, PwdCheckResult data) {
                // Only the exact string "1" counts as a match; any other flag, including null,
                // takes the wrong-password branch and clears the dialog for another try.
                if ("1".equals(data.getFlag())) {
                    revokeEmpower(password);
                } else {
                    HSAToastUtils.show("密码输入错误");
                    if(passwordDialog != null){
                        passwordDialog.clearPassword();
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(passwordDialog != null){
                    passwordDialog.clearPassword();
                }
            }
        });
    }

    /**
     * 调用解除授权接口
     */
    public void revokeEmpower(String password) {
        // The whole item is passed along with the freshly encrypted password.
        EmpowerDelRequest request = new EmpowerDelRequest(empowerItem, EncryptUtils.encrypt(password));
        request.execute(this, new ApiCallback<EmpowerDelResult>() {
            @Override
            public void onSuccess(JsonObject originalResponse, EmpowerDelResult data) {

                HSAToastUtils.show(EmpowerDetailActivity.this, "成功解除授权");
                // RESULT_OK tells EmpowerManagerActivity, which opened this screen with request
                // code 101, to reload its list.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    protected void registerAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Two actions are registered, but onReceive acts only on AUTH_RESULT; the BEIAN
            // failure action arrives and is ignored.
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void unregisterAuthReceiver() {

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver authResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(intent.getAction())) {
                // A missing extra yields null here, which verifyAuth drops without sending a
                // request.
                AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.log("REAL_NAME", "收到认证结果:" + authParams);
                verifyAuth(authParams);
            }
        }
    };

    private void verifyAuth(AuthParams data) {

        if (data == null)
            return;
        showLoading();
        // Overwrites the scene carried by the broadcast with 2 before sending; the route that
        // started face authentication used 1.
        data.authSence = 2;
        AuthRequest request = new AuthRequest(data);
        request.execute(this, new ApiCallback<Boolean>() {

            @Override
            public void onSuccess(JsonObject originalResponse, Boolean data) {
                hideLoading();
                // The Boolean is unboxed: true routes to password reset, false shows the failed
                // toast; loading is hidden first in both cases.
                if (data) { // 认证成功
                    Router.route2(EmpowerDetailActivity.this, "native://evoucher/pwd_reset");
                } else {
                    HSAToastUtils.show(R.string.m_base_query_auth_failed);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Loading shown at the start of verifyAuth is hidden here too, so the spinner does
                // not stay up after a failed request.
                hideLoading();
            }
        });
    }


}
