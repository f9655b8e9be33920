/*
 * Drives a sign-in screen that offers account-and-password, SMS-code and fingerprint-token login.
 * onContentReady binds the views and puts the screen in password mode; onCreate then wires the
 * listeners, fills in the cached account and phone, and reads the stored quick-login config, which
 * may show the fingerprint panel and start authentication at once. Each of the three login
 * requests, on success, runs the same chain: save the token, fetch and store account info, fetch
 * and store personal info, then cache the entered identifier and either open password setup,
 * return a result or open home. The fields loginMode and isSubmitting are shared by the text
 * watchers, the click handler and these callbacks: they decide which inputs count and whether the
 * login button may be enabled. A failure at any step of the chain logs the user out and re-enables
 * the button.
 */
package cn.melreza.app.login.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.config.UuidHelper;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.AccountPhone;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.login.R;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.login.request.PhoneCodeLoginRequest;
import cn.melreza.app.login.request.SendCodeRequest;
import cn.melreza.app.login.request.TokenLoginRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.FingerprintUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.SpanUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.UserLogin;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.app.scheme.SuccessCode;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.util.Map;

import org.jsoup.helper.StringUtil;

import event.LoginCheckEvent;

import org.greenrobot.eventbus.EventBus;

import events.PushBindEvent;

/**
 * Description :  登录页-手机短信验证登录与密码登录
 */
@RouterTarget(name = "/login", group = "login", host = "登录页")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request value a caller can pass as the "targetPage" parameter. When targetPage equals it, a
     * finished login sets RESULT_OK and closes this screen instead of routing to home.
     */
    public static final int TARGET_PAGE_RESULT = 101;
    private TextView passwordLoginText, codeLoginText, registerText;
    private TextView forgetPasswordText, tipsText;
    private ImageView closeButton, codeClearView, phoneClearView, passwordClearView, accountClearView, passwordToggleView;
    private CountDownButton sendCodeButton;
    private Button loginButton;

    private EditText phoneEdit, codeEdit, passwordEdit, accountEdit;
    /**
     * Trimmed copies of the four inputs, refreshed by the text watchers. Validation, requests and
     * the account cache read these rather than the EditTexts.
     */
    private String phoneText, codeText, passwordText, accountText;
    private View passwordLoginIndicator, codeLoginIndicator;
    private RelativeLayout passwordLayout, codeLayout, phoneLayout;
    private ConstraintLayout accountLayout;
    private LinearLayout loginLayout, fingerprintLoginLayout, faceLoginLayout;
    private RelativeLayout quickLoginLayout;
    /**
     * Built lazily the first time the "more" popup opens, then reused.
     */
    private LoginActivity.PopupClickListener popupClickListener;
    /**
     * Mirrors the Boolean tag on the visibility toggle. true means the password is currently shown
     * as plain text.
     */
    private boolean passwordVisible;
    /**
     * Set to true when a login request starts and cleared when the whole chain succeeds or any
     * step fails. While it is true, updateLoginButton keeps the button disabled even if both
     * fields are filled.
     */
    private boolean isSubmitting;
    private PopupWindow popupWindow;
    /**
     * Read from the "targetPage" launch parameter with a default of 0. It is compared with
     * TARGET_PAGE_RESULT and forwarded to the home route.
     */
    private Integer targetPage;
    /**
     * Only 0 and 1 are used. Any value other than 0 is treated as code mode by updateLoginButton,
     * onClick and onBackPressed.
     */
    private int loginMode = 0; // 0:账号密码登录 1:手机验证码登录
    /**
     * Quick-login map from SPHelper, read here under the keys "login_code", "login_name" and
     * "login_token". It may be null when nothing is stored.
     */
    private Map<String, String> loginConfig;
    /**
     * Created once by createFingerprintDialog and reused for every fingerprint attempt.
     */
    private AlertDialog fingerprintDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields must already be bound, as onContentReady does, before setupTips and
        // bindInputListeners run. Both dereference those fields directly.
        super.onCreate(savedInstanceState);
        AppConfig.userLogin = true;
        setupStatusBar();
        ActionBarUtils.init(this);

        setupTips();
        bindInputListeners();
        // loginMode here is whatever onContentReady's switchToPasswordLogin left, so normally 0.
        // The keyboard is closed on the field that is actually visible.
        if (loginMode == 0) {
            HSAKeyBoardUtils.closeKeybord(accountEdit, this);
        } else {
            HSAKeyBoardUtils.closeKeybord(phoneEdit, this);
        }
        // Prefilling after the watchers are attached makes their afterTextChanged run. That fills
        // accountText and phoneText and updates the clear icons, the send-code button and the
        // login button.
        fillSavedAccount();
        // Runs last so it can hide the normal form and start fingerprint authentication on top of
        // the prefilled state.
        initQuickLogin();
    }

    private void setupTips() {
        buildAgreementTips();
    }

    private void buildAgreementTips() {
        // Builds "agree to" text with two clickable titles. Each title opens its agreement page
        // through the common web-view route.
        SpanUtils spanUtils = new SpanUtils().append("登录即代表同意 ").append("《用户注册协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ExtParams extParams = new ExtParams();
                extParams.putString("targetUrl", "https://service.example/front/#/common/agreement/user");
                Router.route(LoginActivity.this, "native://webview/commonWeb", extParams);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours each link and removes the default underline from a ClickableSpan.
                int color = LoginActivity.this.getResources().getColor(R.color.color_1B65B9);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }).append(" ").append("《隐私政策》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ExtParams extParams = new ExtParams();
                extParams.putString("targetUrl", "https://service.example/front/#/common/agreement/private");
                Router.route(LoginActivity.this, "native://webview/commonWeb", extParams);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                int color = LoginActivity.this.getResources().getColor(R.color.color_1B65B9);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        });
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. The transparent
        // highlight hides the selection colour shown when a link is pressed.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spanUtils.build());
        tipsText.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    private void bindInputListeners() {
        // A single handler, onClick, dispatches all these views by their id.
        sendCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        accountClearView.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        codeClearView.setOnClickListener(this);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed value is cached, so input made only of spaces counts as empty and
                // keeps the login button disabled.
                accountText = s.toString().trim();
                if (StringUtils.isNotEmpty(accountText)) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
        // The clear icon shows only while the field has focus and holds text, so a filled field
        // that is not focused never shows its icon.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(accountText)) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.GONE);
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneText = s.toString().trim();
                if (StringUtils.isNotEmpty(phoneText)) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.GONE);
                }

                // While the countdown is running, typing must not re-enable the button. For
                // example, editing the number mid-countdown leaves it disabled, but emptying the
                // field always disables it.
                if (StringUtils.isNotEmpty(phoneText)) {
                    if (!sendCodeButton.running) {
                        sendCodeButton.setEnabled(true);
                    }
                } else {
                    sendCodeButton.setEnabled(false);
                }
                updateLoginButton();
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(phoneText)) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.GONE);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeText = s.toString().trim();
                if (StringUtils.isNotEmpty(codeText)) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(codeText)) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordText = s.toString().trim();
                if (StringUtils.isNotEmpty(passwordText)) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(passwordText)) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.GONE);
                }
            }
        });

        // These views are looked up here instead of through fields. The fingerprint row and the
        // fingerprint text both lead to the same handler.
        findViewById(R.id.ll_login_by_face).setOnClickListener(this);
        findViewById(R.id.ll_login_by_fingerprint).setOnClickListener(this);
        findViewById(R.id.tv_login_more).setOnClickListener(this);
        findViewById(R.id.tv_fingerprint_login).setOnClickListener(this);
    }

    /**
     * Only the two fields of the active mode count. For example, in mode 0 with account "abc" and
     * an empty password the button stays disabled, whatever the phone and code fields hold.
     */
    private void updateLoginButton() {
        if (loginMode == 0) {
            if (StringUtils.isNotEmpty(accountText) && StringUtils.isNotEmpty(passwordText)) {
                loginButton.setEnabled(!isSubmitting);
            } else {
                loginButton.setEnabled(false);
            }
        } else {
            if (StringUtils.isNotEmpty(phoneText) && StringUtils.isNotEmpty(codeText)) {
                loginButton.setEnabled(!isSubmitting);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Restores what savePhoneAccount stored after an earlier login. Each value is written only if
     * it is non-empty, and the cursor is placed at its end.
     */
    private void fillSavedAccount() {
        SharePreferenceManager cache = SharePreferenceManager.getInstance(this);
        AccountPhone accountPhone = cache.getAccountOrPhone();
        if (accountPhone != null) {
            if (StringUtils.isNotEmpty(accountPhone.phone)) {
                phoneEdit.setText(accountPhone.phone);
                phoneEdit.setSelection(accountPhone.phone.length());
            }
            if (StringUtils.isNotEmpty(accountPhone.account)) {
                accountEdit.setText(accountPhone.account);
                accountEdit.setSelection(accountPhone.account.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The ids belong to views bound in onContentReady or looked up in bindInputListeners. An
        // id with no branch is ignored.
        if (viewId == R.id.m_login_receive_verification_code_tv) { // 获取手机验证码
            sendVerificationCode();
        } else if (viewId == R.id.m_login_login_btn) { // 登录
            // The keyboard is closed before the fast-click check, so even a throttled tap still
            // hides it.
            if (loginMode == 0) {
                HSAKeyBoardUtils.closeKeybord(accountEdit, this);
                if (HSAClickUtils.isFastClick()) {
                    return;
                }
                loginWithPassword();
            } else {
                HSAKeyBoardUtils.closeKeybord(phoneEdit, this);
                if (HSAClickUtils.isFastClick()) {
                    return;
                }
                loginWithCode();
            }
        } else if (viewId == R.id.m_login_close_page) { // 关闭
            onBackPressed();
        } else if (viewId == R.id.m_login_register) { // 注册
            Router.route2(this, "native://login/register");
        } else if (viewId == R.id.m_login_with_password) { // 账号密码登录
            // The mode switch changes loginMode, so the button must be re-evaluated against the
            // other pair of fields.
            switchToPasswordLogin();
            updateLoginButton();
        } else if (viewId == R.id.m_login_with_code) { // 验证码登录
            switchToCodeLogin();
            updateLoginButton();
        } else if (viewId == R.id.m_login_phone_clear) { // 清楚手机号
            // Clearing goes through setText, so the watcher refreshes the cached text, the icons
            // and the button state.
            phoneEdit.setText("");
        } else if (viewId == R.id.m_login_password_clear) { // 清楚密码
            passwordEdit.setText("");
        } else if (viewId == R.id.m_login_login_forget_password) { // 忘记密码
            Router.route2(this, "native://login/findPassword");
        } else if (viewId == R.id.m_login_account_clear) { // 清楚账号
            accountEdit.setText("");
        } else if (viewId == R.id.m_login_password_show) { // 密码可见性
            togglePasswordVisibility(v);
        } else if (viewId == R.id.m_login_code_clear) { // 清除验证码
            codeEdit.setText("");
        } else if (viewId == R.id.ll_login_by_face) { // 面部登录
            ToastUtils.show("暂不支持面部登录");
        } else if (viewId == R.id.ll_login_by_fingerprint || viewId == R.id.tv_fingerprint_login) {
            startFingerprintLogin();
        } else if (viewId == R.id.tv_login_more) {
            showMorePopup(v);
        }
    }


    private void startFingerprintLogin() {
        // Fingerprint login runs only when the stored quick-login config has login_code "0".
        // Success dismisses the dialog and signs in with the stored token; a blank failure reason
        // falls back to a generic retry message.
        if (SPHelper.getQueckLogin() != null && SPHelper.getQueckLogin().get("login_code").equals("0")) {
            FingerprintUtils.create(LoginActivity.this, new FingerprintUtils.FingerprintCallback() {
                @Override
                public void onSuccess() {
                    if (fingerprintDialog.isShowing()) {
                        fingerprintDialog.dismiss();
                    }
                    ToastUtils.show("指纹识别成功");
                    loginWithToken();
                }

                @Override
                public void onFailed(String errorReason) {
                    String msg = StringUtil.isBlank(errorReason) ? "指纹识别失败，请再试一次" : errorReason;
                    ToastUtils.show(msg);
                }

                @Override
                public void onNoneEnrolled() {
                    super.onNoneEnrolled();
                    ToastUtils.show("未添加指纹，请前往手机设置添加指纹功能");
                }
            }).setDialog(createFingerprintDialog()).authenticate();
        } else {
            ToastUtils.show("您尚未开启指纹登录");
        }
    }

    /**
     * 创建指纹登录弹框
     */
    private AlertDialog createFingerprintDialog() {
        // Built at most once. The cancel button cancels the same instance that FingerprintUtils is
        // given.
        if (fingerprintDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.m_login_fingerprint_dialog, null);
            builder.setView(view);
            fingerprintDialog = builder.create();
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show("用户取消");
                    fingerprintDialog.cancel();
                }
            });
        }
        return fingerprintDialog;
    }

    private void loginWithToken() {
        // Reloads the config when this path is reached with the field still null. The stored
        // login_name and login_token are sent in place of credentials.
        if (loginConfig == null) {
            loginConfig = SPHelper.getQueckLogin();
        }
        new TokenLoginRequest(
                this,
                loginConfig.get("login_name"),
                loginConfig.get("login_token")
        ).execute(this, new ApiCallback<Token>() {
            @Override
            public void onSuccess(JsonObject json, Token token) {
                LogUtils.error("http", "token login succeeded");
                saveToken(token);
                fetchAccountInfo();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Same failure handling as every other step of the login chain: log out through
                // the user service, then allow a new attempt.
                super.onFailure(throwable);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.logout();
                isSubmitting = false;
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * Puts the screen in account/password mode. The active tab grows to 22 and loses its top
     * padding, while the inactive tab drops to 16 with a 6 dp top padding. The account and
     * password fields are shown, and the phone and code fields are hidden.
     */
    private void switchToPasswordLogin() {
        loginMode = 0;
        passwordLoginText.setTextSize(22);
        passwordLoginText.setTextColor(getResources().getColor(R.color.color_303133));
        passwordLoginText.setPadding(0, 0, 0, DensityUtils.dp2px(this, 8));
        passwordLoginIndicator.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);

        codeLoginText.setTextSize(16);
        codeLoginText.setTextColor(getResources().getColor(R.color.color_909399));
        codeLoginText.setPadding(0, DensityUtils.dp2px(this, 6), 0, DensityUtils.dp2px(this, 8));
        codeLoginIndicator.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        accountEdit.requestFocus();
        registerText.setVisibility(View.VISIBLE);
    }

    /**
     * login_code "0" shows the quick-login panel and starts fingerprint authentication
     * immediately. "1" leaves the layouts as they are. Any other code, or a missing config, shows
     * the normal form and the register link.
     */
    private void initQuickLogin() {
        loginConfig = SPHelper.getQueckLogin();
        if (loginConfig != null) {
            switch (loginConfig.get("login_code")) {
                case "0":
                    quickLoginLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    registerText.setVisibility(View.GONE);
                    startFingerprintLogin();
                    break;
                case "1":
                    break;
                default:
                    loginLayout.setVisibility(View.VISIBLE);
                    quickLoginLayout.setVisibility(View.GONE);
                    registerText.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            quickLoginLayout.setVisibility(View.GONE);
            registerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of switchToPasswordLogin. It also hides the register link while code login is
     * shown.
     */
    private void switchToCodeLogin() {
        loginMode = 1;
        passwordLoginText.setTextSize(16);
        passwordLoginText.setTextColor(getResources().getColor(R.color.color_909399));
        passwordLoginText.setPadding(0, DensityUtils.dp2px(this, 6), 0, DensityUtils.dp2px(this, 8));
        passwordLoginIndicator.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);

        codeLoginText.setTextSize(22);
        codeLoginText.setTextColor(getResources().getColor(R.color.color_303133));
        codeLoginText.setPadding(0, 0, 0, DensityUtils.dp2px(this, 8));
        codeLoginIndicator.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        phoneEdit.requestFocus();
        registerText.setVisibility(View.GONE);
    }


    private void showMorePopup(View view) {
        // The listener and the window are built on first use. Later calls only dim the screen and
        // show the cached window again.
        if (popupClickListener == null) {
            popupClickListener = new PopupClickListener();
        }
        if (popupWindow == null) {
            View popupView = View.inflate(this, R.layout.m_login_popuwind_view, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupView.findViewById(R.id.tv_popu_cancel).setOnClickListener(popupClickListener);
            popupView.findViewById(R.id.tv_popu_mse_login).setOnClickListener(popupClickListener);
            popupView.findViewById(R.id.tv_popu_pwd_login).setOnClickListener(popupClickListener);
            popupView.findViewById(R.id.tv_popu_register).setOnClickListener(popupClickListener);
            // setOutsideTouchable(false) keeps the popup open when the user taps outside it. It
            // closes through one of its own options.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        // The whole activity window's alpha is changed, which gives the faded backdrop behind the
        // bottom popup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 改变密码可见性
     */
    private void togglePasswordVisibility(View v) {
        Object tag = v.getTag();
        // The view's tag is the source of truth when present. On the first tap there is no tag, so
        // the current field value, initially false, is used.
        if (tag != null && tag instanceof Boolean) {
            passwordVisible = (boolean) v.getTag();
        }
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text in both branches.
            passwordEdit.setSelection(passwordEdit.getText().length());
            v.setTag(false);
            passwordToggleView.setImageResource(R.drawable.m_login_password_close);
        } else {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().length());
            v.setTag(true);
            passwordToggleView.setImageResource(R.drawable.m_login_password_show);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before the default back handling finishes the activity, so a
        // caller waiting for a result sees a cancel.
        setResult(RESULT_CANCELED);
        if (loginMode == 0) {
            HSAKeyBoardUtils.closeKeybord(accountEdit, this);
        } else {
            HSAKeyBoardUtils.closeKeybord(phoneEdit, this);
        }
        super.onBackPressed();
    }


    private void loginWithPassword() {
        // The push device token identifies the device in the request. When it is empty, a UUID
        // from UuidHelper is used instead.
        String deviceToken = SPHelper.getPushDeviceToken();
        if (StringUtils.isEmpty(deviceToken)) {
            deviceToken = UuidHelper.obtainUUID(this);
        }
        // The password goes through HsaSignManager's sha256, and only that result, not the raw
        // text, is passed to PasswordLoginRequest.
        String sha256String = HsaSignManager.getInstance().sha256(passwordText);
        // The button is disabled and the submitting flag is set before the request, so watcher
        // updates cannot re-enable it mid-flight.
        loginButton.setEnabled(false);
        isSubmitting = true;
        new PasswordLoginRequest(accountText, deviceToken, sha256String).execute(this, new ApiCallback<Token>() {
            @Override
            public void onSuccess(JsonObject json, Token token) {
                saveToken(token);
                fetchAccountInfo();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.logout();
                isSubmitting = false;
                loginButton.setEnabled(true);
            }
        });
    }

    private void loginWithCode() {
        String deviceToken = SPHelper.getPushDeviceToken();
        if (StringUtils.isEmpty(deviceToken)) {
            deviceToken = UuidHelper.obtainUUID(this);
        }
        // Returns without sending when the button is already disabled, for example while a request
        // is in progress or a field is empty.
        if (!loginButton.isEnabled()) {
            return;
        }
        loginButton.setEnabled(false);
        isSubmitting = true;
        new PhoneCodeLoginRequest(phoneText, codeText, deviceToken).execute(this, new ApiCallback<Token>() {
            @Override
            public void onSuccess(JsonObject json, Token token) {
                LogUtils.error("login", "code login succeeded");
                saveToken(token);
                fetchAccountInfo();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.logout();
                isSubmitting = false;
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * Second step of the chain. It runs only after a token has been saved, and on success it moves
     * to the personal-info step.
     */
    private void fetchAccountInfo() {
        new AccountInfoRequest().execute(this, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject json, AccountInfo accountInfo) {
                saveAccountInfo(accountInfo);
                fetchPersonalInfo();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.logout();
                isSubmitting = false;
                loginButton.setEnabled(true);
            }
        });
    }

    private void fetchPersonalInfo() {
        new PersonalInfoRequest().execute(this, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject json, PersonalInfo personalInfo) {
                // Success resets the submitting state first, then stores the entered account or
                // phone and posts PushBindEvent before deciding where to navigate.
                savePersonalInfo(personalInfo);
                Log.d("login", "login");
                isSubmitting = false;
                loginButton.setEnabled(true);
                savePhoneAccount();
                EventBus.getDefault().post(new PushBindEvent());
                // the signed-in user's voucher state, which the pages read from its cache
                UserLogin.login(null, true);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                // A needFirstSetPwd of 1 from the saved token sends the user to password setup. In
                // that case this activity is not finished and no LoginCheckEvent is posted.
                if (userService.getUserData().needFirstSetPwd == 1) {
                    Router.route2(LoginActivity.this, "native://login/setPassword");
                } else {
                    ToastUtils.show("登录成功");
                    // targetPage is an Integer here, so the comparison unboxes it. 101 returns to
                    // the caller with RESULT_OK; any other value, including the default 0, opens
                    // home first.
                    if (targetPage == TARGET_PAGE_RESULT) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        navigateToHome();
                        finish();
                    }
                    // Reports success for the routeTraceId this screen was opened with, or "" when
                    // none was passed.
                    EventBus.getDefault().post(new LoginCheckEvent(getParamValue("routeTraceId", true, ""), SuccessCode.SUCCESS));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.logout();
                isSubmitting = false;
                loginButton.setEnabled(true);
            }
        });
    }


    private void savePersonalInfo(PersonalInfo personalInfo) {
        // 更新用户个人信息
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        userService.setPersonalInfo(personalInfo);
    }

    private void navigateToHome() {
        ExtParams extParams = new ExtParams();
        // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP reuses an existing home
        // instance and removes the activities above it instead of stacking a new copy.
        extParams.putInt("targetPage", targetPage);
        Router.route(this, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void saveAccountInfo(AccountInfo accountInfo) {
        // 存储用户信息
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        userService.setAccountInfo(accountInfo);
    }

    private void saveToken(Token token) {
        // 存储 token
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        // The token fields are written into the existing UserData object, and saveUserData then
        // persists it. needFirstSetPwd is copied here for the check made after personal info
        // loads.
        UserData userData = userService.getUserData();
        userData.token = token.accessToken;
        userData.refreshToken = token.refreshToken;
        userData.secureToken = token.secureToken;
        userData.needFirstSetPwd = token.needFirstSetPwd;
        // 存储过期时间
        userData.expiresIn = System.currentTimeMillis();
        // 存储 session
        userService.saveUserData();
    }

    private void savePhoneAccount() {
        SharePreferenceManager cache = SharePreferenceManager.getInstance(this);
        // Merges into the cached record instead of replacing it. Only the field for the current
        // mode is updated. For example, a password login keeps the phone saved from an earlier
        // code login.
        AccountPhone accountPhone = cache.getAccountOrPhone();
        if (accountPhone == null) {
            accountPhone = new AccountPhone();
        }
        if (loginMode == 0) {
            if (StringUtils.isNotEmpty(accountText)) {
                accountPhone.account = accountText;
            }
        }
        if (loginMode == 1) {
            if (StringUtils.isNotEmpty(phoneText)) {
                accountPhone.phone = phoneText;
            }
        }
        SharePreferenceManager.getInstance(this).saveAccountOrPhone(accountPhone);
    }

    private void sendVerificationCode() {
        // The button is disabled before the request so repeated taps cannot send several codes.
        // Failure re-enables it; success keeps it disabled and starts the countdown.
        if (!sendCodeButton.isEnabled()) {
            return;
        }
        sendCodeButton.setEnabled(false);
        new SendCodeRequest(phoneText).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject json, Boolean data) {
                // Focus moves to the code field so the user can type the received code straight
                // away.
                codeEdit.requestFocus();
                sendCodeButton.setEnabled(false);
                sendCodeButton.start();
            }

            @Override
            public void onFailure(Throwable throwable) {
                sendCodeButton.setEnabled(true);
                super.onFailure(throwable);
            }
        });
    }

    /**
     * 弹框点击事件
     */
    private class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Dismissing first also restores the window alpha through the dismiss listener. After
            // that, the chosen option is handled.
            popupWindow.dismiss();
            if (viewId == R.id.tv_popu_mse_login) {
                // Choosing a mode from the popup leaves quick login entirely by showing the normal
                // form and hiding the fingerprint panel.
                loginLayout.setVisibility(View.VISIBLE);
                quickLoginLayout.setVisibility(View.GONE);
                switchToCodeLogin();
                updateLoginButton();
            } else if (viewId == R.id.tv_popu_pwd_login) {
                loginLayout.setVisibility(View.VISIBLE);
                quickLoginLayout.setVisibility(View.GONE);
                switchToPasswordLogin();
                updateLoginButton();
            } else if (viewId == R.id.tv_popu_register) {
                Router.route2(LoginActivity.this, "native://login/register");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the layout whose ids onContentReady looks up.
        setContentView(R.layout.m_login_activity_login);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing parameter gives 0, which is not TARGET_PAGE_RESULT, so a finished login then
        // goes to home.
        targetPage = getParamValue("targetPage", true, 0);
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    @Override
    protected boolean shouldUpdateStatusBarColor(int color) {
        return true;
    }

    @Override
    protected void onContentReady() {
        phoneEdit = findView(R.id.m_login_phone_edit);
        codeEdit = findView(R.id.m_login_verification_code_edit_tv);
        sendCodeButton = findView(R.id.m_login_receive_verification_code_tv);
        loginButton = findView(R.id.m_login_login_btn);
        closeButton = findView(R.id.m_login_close_page);
        tipsText = findView(R.id.m_login_login_tips_tv);
        registerText = findView(R.id.m_login_register);
        passwordLoginText = findView(R.id.m_login_with_password);
        codeLoginText = findView(R.id.m_login_with_code);
        codeLoginIndicator = findView(R.id.m_login_with_code_blue);
        passwordLoginIndicator = findView(R.id.m_login_with_password_blue);
        passwordLayout = findView(R.id.m_login_password_RLayout);
        passwordEdit = findView(R.id.m_login_password_Et);

        passwordClearView = findView(R.id.m_login_password_clear);
        codeLayout = findView(R.id.m_login_verification_code_RLayout);
        phoneClearView = findView(R.id.m_login_phone_clear);
        forgetPasswordText = findView(R.id.m_login_login_forget_password);
        accountLayout = findView(R.id.m_login_account_layout);
        accountEdit = findView(R.id.m_login_account_edit);
        accountClearView = findView(R.id.m_login_account_clear);
        passwordToggleView = findView(R.id.m_login_password_show);
        phoneLayout = findView(R.id.m_login_phone_layout);
        codeClearView = findView(R.id.m_login_code_clear);
        fingerprintLoginLayout = findView(R.id.ll_login_by_fingerprint);
        faceLoginLayout = findView(R.id.ll_login_by_face);
        loginLayout = findView(R.id.layout_login_view);
        quickLoginLayout = findView(R.id.layout_queck_login);
        // Sets the default mode to password, with the account field shown and focused. This is why
        // onCreate normally sees loginMode 0.
        switchToPasswordLogin();
    }
}
