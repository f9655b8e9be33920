/*
 * Abstract screen that takes a voucher password on a secure keyboard, checks it with the server
 * and hands the password to subclasses through onPasswordVerified. When the password is fully
 * typed, onPasswordComplete calls checkPassword, which sends an EasyDigestUtils.sm3Hex digest in a
 * PasswordCheckRequest unless needsVerification returns false. The forget link starts an auth flow
 * whose results come back as local broadcasts to authReceiver. That receiver is registered in
 * injectViews and unregistered in onDestroy. A plain auth result is reported back through
 * verifyAndReset before the reset screen opens for a result, while a liveness result opens the
 * reset screen straight away and closes this one. When the reset screen returns, the half-typed
 * password is cleared.
 */
package cn.melreza.app.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;

import request.AuthResultRequest;
import request.PasswordCheckRequest;

import dialog.TipDialog;

import keyboard.SafeKeyboardHelper;

public abstract class EditBusinessByVoucherActivity extends BaseSafeKeyboardActivity implements View.OnClickListener, PasswordView.PasswordListener {
    public static final String TAG = "EditBusinessByVoucherActivity";
    public View rootView;
    public TextView tipsView;
    public PasswordView passwordView;
    public TextView forgetView;
    /**
     * Request code for the reset screen opened in verifyAndReset; onActivityResult matches on it
     * to clear passwordView.
     */
    public static final int REQUEST_CODE_PWD_RESET = 0x90;

    @Override
    public View[] getKeyboardHideViews() {
        return new View[]{passwordView};
    }

    @Override
    public void setupKeyboard() {
        // The keyboard is built over rootView and bound to passwordView, so both views must
        // already be bound when this runs.
        keyboard = new SafeKeyboardHelper(this, rootView);
        // Keys keep a fixed order instead of being shuffled.
        keyboard.setRandomOrder(false);
        keyboard.bindInput(5, passwordView);
    }

    @Override
    public View[] getInputViews() {
        return null;
    }

    /**
     * 密码验证
     */
    public void checkPassword(final String password) {
        // Subclasses that return false skip the server round trip, and the typed password goes
        // straight to onPasswordVerified.
        if (!needsVerification()) {
            // 不需要验证的分支，直接回调成功
            onPasswordVerified(password);
            return;
        }
        // Every path through the callback below calls dismissLoading, so the loading state does
        // not stay on screen.
        showLoading();
        // Only the digest of the password is sent, and success is read from PwdCheckResult.isOk.
        new PasswordCheckRequest(EasyDigestUtils.sm3Hex(password)).schedule(this, new ApiCallback<PwdCheckResult>() {
            @Override
            public void onSuccess(JsonObject jsonObject, PwdCheckResult pwdCheckResult) {
                dismissLoading();
                if (pwdCheckResult.isOk()) {
                    onPasswordVerified(password);
                } else {
                    HSAToastUtils.show("验证失败,请重试");
                    // Clearing the field lets the user type again, and the next full entry fires
                    // onPasswordComplete once more.
                    passwordView.clear();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
                passwordView.clear();
                // Only request errors carry a code, so only they are reported to the tracker, with
                // that code and the message.
                if (throwable instanceof RequestException) {
                    HSATracker.antEventAccount("api/pwd_verified_nation_app", ((RequestException) throwable).getCode(), throwable.getMessage(), "cancel", "", 1001, "univeral_request_failed");
                }
            }
        });
    }

    /**
     * Hook for subclasses, true by default so the server check runs.
     */
    public boolean needsVerification() {
        return true;
    }

    /**
     * 密码验证成功
     */
    public abstract void onPasswordVerified(String password);

    /**
     * Handles two auth actions and ignores any intent whose AuthParams is missing or whose purpose
     * is not 18.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                AuthParams params = null;
                // From API 33 the typed overload of getSerializableExtra is used, and older
                // versions fall back to the cast form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    params = intent.getSerializableExtra("extra_auth_common_params", AuthParams.class);
                } else {
                    params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                }
                if (params != null && params.getPurpose() == 18) {
                    HSALogUtils.d(TAG, "收到认证结果:" + params.toString());
                    String serialNum = intent.getStringExtra("EXTRA_SERIAL_NUM");
                    // A plain auth result must first be reported to the server, so it goes through
                    // verifyAndReset rather than opening the reset screen directly.
                    dispatchAuthResult(EditBusinessByVoucherActivity.this, params, serialNum);
                }
            } else if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT", intent.getAction())) {
                AuthParams params = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    params = intent.getSerializableExtra("extra_auth_common_params", AuthParams.class);
                } else {
                    params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                }
                if (params != null && params.getPurpose() == 18) {
                    HSALogUtils.d(TAG, "收到认证结果:" + params.toString());
                    String serialNum = intent.getStringExtra("EXTRA_SERIAL_NUM");
                    ExtParams extParams = new ExtParams();
                    extParams.putString("EXTRA_SERIAL_NUM", serialNum);
                    extParams.putString("extra_face_certify_id", params.certifyId);
                    // The liveness result skips the server report and passes the serial number and
                    // certifyId straight to the reset screen.
                    Router.navigate(EditBusinessByVoucherActivity.this, "native://evoucher/pwd_reset", extParams);
                    // This screen is closed, so the user does not come back to it after the reset.
                    finish();
                }
            }
        }

    };

    public static void dispatchAuthResult(EditBusinessByVoucherActivity activity, AuthParams params, String serialNum) {
        activity.verifyAndReset(params, serialNum);
    }

    /**
     * Returns without showing loading when params is null. Otherwise it overwrites authSence on
     * the caller's own params object before the request is sent.
     */
    public final void verifyAndReset(AuthParams params, String serialNum) {
        if (params == null) {
            return;
        }
        showLoading();
        params.authSence = 2;
        new AuthResultRequest(params).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean verified) {
                HSALogUtils.d("REAL_NAME", "上报认证结果:" + verified);
                dismissLoading();
                if (verified) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("EXTRA_SERIAL_NUM", serialNum);
                    extParams.putString("extra_face_certify_id", params.certifyId);
                    // Opened for a result so that onActivityResult sees REQUEST_CODE_PWD_RESET and
                    // clears the old input.
                    Router.routeForResult(EditBusinessByVoucherActivity.this, "native://evoucher/pwd_reset", extParams, REQUEST_CODE_PWD_RESET);
                } else {
                    // 认证失败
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

    /**
     * Any error while registering is printed and swallowed, and the screen then simply gets no
     * auth broadcasts.
     */
    public void registerAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link shows when the user info has no accountInfo or when isRegisterCertOfflineYn is
     * false. It is hidden only when that flag is true.
     */
    public boolean shouldShowForgetLink() {
        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;
        if (accountInfo == null) {
            return true;
        }
        return !accountInfo.isRegisterCertOfflineYn();
    }

    @Override
    public void injectViews() {
        // The receiver is registered before any view is bound, so broadcasts can arrive for the
        // whole life of the screen.
        registerAuthReceiver();
        rootView = bindView(R.id.rootView);
        tipsView = bindView(R.id.tvTips);
        // getTipsText is called here once, during view injection, so subclasses can read their
        // extras inside it.
        tipsView.setText(getTipsText());
        passwordView = bindView(R.id.passwordView);
        passwordView.setPasswordListener(this);
        passwordView.requestFocus();
        forgetView = findViewById(R.id.tvForget);
        forgetView.setOnClickListener(this);
        findViewById(R.id.tvNoSecrect).setOnClickListener(this);
        // Visibility is worked out once, at injection, and is not refreshed later.
        forgetView.setVisibility(shouldShowForgetLink() ? View.VISIBLE : View.GONE);
        // The base injection runs last, after every view field above is set.
        super.injectViews();
    }

    public abstract String getTipsText();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password is cleared whatever resultCode the reset screen returns, as long as the
        // view exists.
        if (requestCode == REQUEST_CODE_PWD_RESET) {
            if (passwordView != null) {
                passwordView.clear();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.actionbar_home_btn) {
            finish();
        } else if (R.id.tvForget == vid) {
            // The forget link starts the auth flow for changing the voucher password, with
            // waitDialog as the wait dialog.
            ModuleUtils.doModifyEvoucherPwdAuth(this, waitDialog);
        } else if (R.id.tvNoSecrect == vid) {
            SpannableStringBuilder builder = new SpannableStringBuilder("您可在【我的】-【常用设置】页面进行免密支付设置。 开启免密支付功能后，您在本应用内线下场景使用医保码展码结算时免输医保码密码。");
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            builder.setSpan(span, 3, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TipDialog.show(this, true, "免责声明",
                    builder.toString(), "知道了", false, new TipDialog.OnPosClickListener() {
                        @Override
                        public void onPosClick() {

                        }
                    });
        }
    }

    public abstract String getActionBarTitle();

    @Override
    public void onPasswordChange(String s) {

    }

    @Override
    public void onPasswordInput(String s, boolean state) {

    }

    @Override
    public void onPasswordComplete() {
        // This is the only listener callback that acts; the change and input callbacks above are
        // left empty.
        checkPassword(passwordView.getPassword());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_base_activity_edit_business_by_voucher);
        // The action bar shows a back icon and the title supplied by the subclass.
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "",
                R.drawable.back2, getActionBarTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in injectViews, so the local broadcast manager drops
        // its reference to this screen.
        unregisterAuthReceiver();
    }

    public void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public @interface PasswordMode {
        int MODE_FIRST = 0;
        int MODE_SECOND = 1;

    }
}
