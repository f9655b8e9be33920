/*
 * Lets the user confirm a scanned settlement notice by entering the code password, then checks the
 * scan code and opens the settlement result page. The settlement JSON from the launch extra is
 * parsed in onCreate into settleDetail, which onResume, verifyPassword and checkScanCode all read.
 * A full PasswordView calls verifyPassword, which sends an SM3 hash of the input; only a check
 * flag of "1" leads on to checkScanCode. A local broadcast receiver is registered in injectViews
 * and unregistered in onDestroy. It takes face-auth results tagged with purpose 18 and routes to
 * the password reset page.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.base.R;
import cn.melreza.app.baseui.BaseSafeKeyboardActivity;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.ScanPwdCheckResultBean;
import cn.melreza.app.bean.SettleDetailBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.ActivityUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dialog.TipDialog;

import request.ScanCodeCheckRequest;
import request.ScanPwdCheckRequest;
import request.AuthResultRequest;

import keyboard.SafeKeyboardHelper;

 /**
 * 扫码核验页面
 */
@RouterTarget(desc = "扫码结算支付", match = "/pwd_code_scan", tag = "pwd_code_scan")
public class PwdCodeScanActivity extends BaseSafeKeyboardActivity implements View.OnClickListener, PasswordView.PasswordListener {

    /**
     * Root of the layout; setupKeyboard attaches the safe keyboard to it.
     */
    public View rootView;
    public PasswordView passwordView;
    public TextView tipsView;

    /**
     * Stays null unless the launch extra holds non-empty settlement JSON.
     */
    public SettleDetailBean settleDetail = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing extra yields "", which skips parsing below and leaves settleDetail
        // null.
        String settleJson = bindExtra("EXTRA_SCAN_CODE_TO_SETTLE", Boolean.TRUE, "");
        if(!TextUtils.isEmpty(settleJson)){
            settleDetail = new Gson().fromJson(settleJson, SettleDetailBean.class);
        }
        setContentView(R.layout.m_base_activity_edit_business_by_voucher);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    @Override
    public void injectViews() {
        // Registered here so that auth results sent while this page is open reach
        // authResultReceiver; onDestroy removes it.
        registerAuthReceiver();
        rootView = bindView(R.id.rootView);
        tipsView = (TextView) bindView(R.id.tvTips);
        passwordView = (PasswordView) bindView(R.id.passwordView);
        // With this listener set, a full entry fires onPasswordComplete and so starts
        // verification.
        passwordView.setPasswordListener(this);
        passwordView.requestFocus();
        findViewById(R.id.tvForget).setOnClickListener(this);
        findViewById(R.id.tvNoSecrect).setOnClickListener(this);

        super.injectViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if(R.id.tvForget == id) {
            // The forgot-password link starts the module's password-change auth flow and hands it
            // this page's waitDialog.
            ModuleUtils.doModifyEvoucherPwdAuth(this, waitDialog);
        }else if(R.id.tvNoSecrect == id) {
            SpannableStringBuilder disclaimer = new SpannableStringBuilder("您可在【我的】-【常用设置】页面进行免密支付设置。\n\n" +
                    "开启免密支付功能后，您在本应用内线下场景使用医保码展码结算时免输医保码密码。");

            disclaimer.setSpan(new StyleSpan(Typeface.BOLD), 3, 14,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The dialog is given the plain text of disclaimer, and its confirm callback does
            // nothing more.
            TipDialog.show(this, true,
                    "免责声明",
                    disclaimer.toString(),
                    "知道了", Gravity.LEFT,
                    false, new TipDialog.OnPosClickListener() {
                        @Override
                        public void onPosClick() {

                        }
                    });

        }
    }

    @Override
    public void onPasswordComplete() {
        // Reads the whole password from the view rather than from a callback argument.
        verifyPassword(passwordView.getPassword());
    }

    @Override
    public void onPasswordChange(String password) {

    }

    @Override
    public void onPasswordInput(String password, boolean added) {

    }

    @Override
    public void setupKeyboard() {
        // The keyboard uses a fixed key order and is bound to passwordView with the value 5.
        keyboard = new SafeKeyboardHelper(this, rootView);
        keyboard.setRandomOrder(false);
        keyboard.bindInput(5, passwordView);
    }

    @Override
    public View[] getInputViews() {
        // No plain input views are listed; the password field is served by the safe keyboard and
        // listed in getKeyboardHideViews.
        return new View[0];
    }

    @Override
    public View[] getKeyboardHideViews() {
        return new View[]{passwordView};
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looks up the same view as the tipsView field, through a local of the same name.
        TextView tipsView = (TextView) findViewById(R.id.tvTips);
        SpannableStringBuilder spannableStr = null;
        // Relies on settleDetail from onCreate. With acctFlag "1" the tip names no one, the forgot
        // link shows and the no-secret link hides. Any other value hides the forgot link and names
        // the person twice in the tip.
        if(TextUtils.equals("1",settleDetail.getAcctFlag())){
            String tipText = "您收到一条扫码结算通知，点击“确定”按钮，输入本人医保码密码完成扫码结算。";
            spannableStr = new SpannableStringBuilder(tipText);
            findViewById(R.id.tvNoSecrect).setVisibility(View.GONE);
            findViewById(R.id.tvForget).setVisibility(View.VISIBLE);

        }else {
            findViewById(R.id.tvForget).setVisibility(View.GONE);
            // A null name becomes "", so the text and both spans still build; the spans then have
            // zero length.
            String desenName = settleDetail.getDesenName()==null?"":settleDetail.getDesenName();
            String tipText = "您收到一条"+ desenName +"的扫码结算通知，点击“确定”按钮，输入"+desenName+"的医保码密码完成扫码结算。";
            spannableStr = new SpannableStringBuilder(tipText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3B71E8"));
            // "您收到一条" is 5 characters, so the name starts at index 5. For a 3-character name the
            // span is 5..8.
            spannableStr.setSpan(colorSpan, 5, desenName.length() + 5,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#3B71E8"));
            // The second name follows "输入", so its span starts two past that index. For a
            // 3-character name, "输入" sits at 25 (5 + 3 + 17 characters before it), giving 27..30.
            // indexOf takes the first match.
            spannableStr.setSpan(colorSpan1, tipText.indexOf("输入")+2, desenName.length() + tipText.indexOf("输入")+2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        tipsView.setText(spannableStr);

    }

    /**
     * 校验密码
     * @param password
     */
    public void verifyPassword(String password) {
        showLoading();

        // Only the SM3 hex digest of the password goes into the request, together with the whole
        // settleDetail.
        ScanPwdCheckRequest request = new ScanPwdCheckRequest(settleDetail, EasyDigestUtils.sm3Hex(password));

        request.schedule(this, new ApiCallback<ScanPwdCheckResultBean>() {
            @Override
            public void onSuccess(JsonObject response, ScanPwdCheckResultBean data) {
                dismissLoading();
                // A check flag of "1" moves on to the scan-code check with the settlement's
                // business number. Any other flag shows a toast and clears the field for another
                // try.
                if(TextUtils.equals("1",data.getCheckFlag())){
                    checkScanCode(settleDetail.getResBizNo());
                }else{
                    HSAToastUtils.show("密码核验失败");
                    passwordView.clearPassword();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
                // A failed request also clears the entry, so the user must type all digits again.
                passwordView.clearPassword();
            }
        });


    }




    /**
     * Handles two local actions. A plain auth result is uploaded first, while a liveness result
     * goes straight to the reset page.
     */
    public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                AuthParams authParams =  (AuthParams)intent.getSerializableExtra("extra_auth_common_params");
                // Skips results meant for other flows; 18 matches the purpose that startFaceAuth
                // sends.
                if(authParams.getPurpose()!= 18){
                    return;
                }
                HSALogUtils.d("REAL_NAME","收到认证结果:"+authParams.toString());
                String serialNum = intent.getStringExtra("EXTRA_SERIAL_NUM");
                uploadAuthResult(authParams,serialNum);

            }else if(TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT",intent.getAction())){
                AuthParams authParams =  (AuthParams)intent.getSerializableExtra("extra_auth_common_params");
                if(authParams.getPurpose()!= 18){
                    return;
                }
                String serialNum = intent.getStringExtra("EXTRA_SERIAL_NUM");
                ExtParams extParams = new ExtParams();
                extParams.putString("EXTRA_SERIAL_NUM",serialNum);
                extParams.putString("extra_face_certify_id",authParams.certifyId);
                Router.open(PwdCodeScanActivity.this, "native://evoucher/pwd_reset",extParams);
                finish();
            }
        }
    };


    /**
     * 注册广播接收器
     */
    public void registerAuthReceiver() {
        // Failures while registering are only printed, so the page still opens without the
        // receiver.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy; an exception here is printed and not rethrown.
        unregisterAuthReceiver();
    }

    /**
     * 扫码查询订单并自动跳转至详情页面
     * @param resBizNo
     */
    public final void checkScanCode(String resBizNo) {
        showLoading();
        // Only the business number is given; the other two arguments are empty strings.
        ScanCodeCheckRequest request = new ScanCodeCheckRequest(resBizNo, "", "");
        request.schedule(this, new ApiCallback<SettleDetailBean>() {
            @Override
            public void onSuccess(JsonObject response, SettleDetailBean data) {
                dismissLoading();
                // Only flag "1" leads anywhere. Flags "0" and "2", and any other value, just end
                // the loading state.
                if(TextUtils.equals("1",data.getCheckFlag())){
                    ExtParams extParams = new ExtParams();
                    // The fresh result is turned back into JSON under the same key that
                    // ScanCodeSettleActivity reads.
                    extParams.putString("EXTRA_SCAN_CODE_TO_SETTLE",new Gson().toJson(data));
                    // Opened from whichever activity ActivityUtils reports as current, not from
                    // this page.
                    Router.open(ActivityUtils.getCurrentActivity(), "native://evoucher/scan_code_settle",extParams);
                }else if(TextUtils.equals("0", data.getCheckFlag())){
                }else if(TextUtils.equals("2", data.getCheckFlag())){
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
            }
        });

    }

    /**
     * Opens face auth with the account's name, certificate number, nationality and type. It passes
     * purpose 18 so that authResultReceiver accepts the result, and it turns off the fallback to
     * real-name auth on failure.
     */
    public final void startFaceAuth() {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        ExtParams extParams = new ExtParams();
        extParams.putString("extra_real_name", userService.getUserInfo().accountInfo.getName());
        extParams.putString("extra_card_no", userService.getUserInfo().accountInfo.getCertNo());
        extParams.putString("extra_cert_country", userService.getUserInfo().accountInfo.getNtly());
        extParams.putString("extra_cert_type", userService.getUserInfo().accountInfo.getCertType());
        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed",false);
        extParams.putInt("extra_auth_sence", 1);
        extParams.putInt("EXTRA_PURPOSE", 18);
        Router.open(this, "native://personal/faceauth",extParams);
    }

     /**
      * 验证做上传
      * @param authParams
      * @param serialNum
      */
     private void uploadAuthResult(AuthParams authParams, String serialNum) {
         // A broadcast with no auth params is dropped without a request.
         if(authParams==null){
             return;
         }
         showLoading();
         // Sets authSence to 2 before upload, while startFaceAuth opened the flow with scene 1.
         authParams.authSence = 2;
         AuthResultRequest request = new AuthResultRequest(authParams);
         request.schedule(PwdCodeScanActivity.this, new ApiCallback<Boolean>() {
             @Override
             public void onSuccess(JsonObject response, Boolean data) {
                 HSALogUtils.d("REAL_NAME","上报认证结果:"+data);
                 // If the upload is accepted, the page opens password reset and finishes without
                 // dismissing loading. If it is refused, loading ends and a toast shows.
                 if(data){
                     ExtParams extParams = new ExtParams();
                     extParams.putString("EXTRA_SERIAL_NUM",serialNum);
                     extParams.putString("extra_face_certify_id",authParams.certifyId);
                     Router.open(PwdCodeScanActivity.this, "native://evoucher/pwd_reset",extParams);
                     finish();
                 }else{
                     dismissLoading();
                     HSAToastUtils.show(R.string.m_base_query_auth_failed);
                 }
             }

             @Override
             public void onFailed(Throwable throwable) {
                 super.onFailed(throwable);
                 dismissLoading();

             }
         });
    }


}
