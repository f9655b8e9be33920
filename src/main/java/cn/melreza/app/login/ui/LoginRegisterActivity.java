/*
 * Runs the screen that registers a new account with a phone number, an SMS code and a password,
 * then logs the user in. Text watchers copy the trimmed input into fields and enable the submit
 * button only when all three are non-empty and no request is in flight. Submitting validates
 * locally, then chains three requests: login, account info, personal info. Each success stores its
 * result through the user service and starts the next request; the last one broadcasts a push-bind
 * event, marks the user logged in and opens the home screen. Any failure re-enables the button and
 * clears the stored user data.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.config.UuidHelper;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.login.R;
import cn.melreza.app.login.request.SendCodeRequest;
import cn.melreza.app.login.request.LoginRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.SpanUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.UserLogin;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/register", group = "register", host = "注册页")
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEditText;//手机号
    private ImageView phoneClearIcon;//清除手机号
    private EditText codeEditText;//注册验证码
    private CountDownButton getCodeButton;//获取注册验证码
    private EditText passwordEditText;//登录密码
    private ImageView passwordClearIcon;//清除密码
    private ImageView passwordShowIcon;//显示密码
    private ImageView codeClearIcon;//清除验证码
    private Button loginButton;//注册并登录
    private ImageView backIcon;//返回
    private TextView tipsTextView;//阅读并同意......
    private ImageView tipsIcon;//阅读并同意图标

    /**
     * Trimmed copies of the three inputs, written only by the text watchers; they stay null until
     * the matching field is first edited.
     */
    private String phoneNumber;//手机号
    private String verificationCode;//注册验证码
    private String password;//登录密码
    /**
     * Not the source of truth for the toggle: togglePasswordVisibility reloads it from the eye
     * icon's view tag before each use.
     */
    boolean passwordVisible = false;//密码是否显示

    /**
     * Mirrors the agreement icon's tag; submitting is refused while this is false.
     */
    private boolean agreed = false;//同意协议
    /**
     * True from the start of doLogin until the request chain ends; it keeps updateLoginButton from
     * re-enabling the button while requests run.
     */
    private boolean isSubmitting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are assigned only in onContentReady, so that must have run before the
        // next line, or the listener setup throws NullPointerException.
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
        bindInputListeners();//监听输入状态，用于变色
        // Puts focus on the phone field and raises the keyboard as soon as the screen opens.
        HSAKeyBoardUtils.openKeybord(phoneEditText, LoginRegisterActivity.this);
        setupAgreementTips();
    }

    /**
     * Wires the one shared click handler to every tappable view and adds a watcher and a focus
     * listener to each of the three inputs.
     */
    private void bindInputListeners() {
        loginButton.setOnClickListener(LoginRegisterActivity.this);
        phoneClearIcon.setOnClickListener(LoginRegisterActivity.this);
        backIcon.setOnClickListener(LoginRegisterActivity.this);
        getCodeButton.setOnClickListener(LoginRegisterActivity.this);
        passwordClearIcon.setOnClickListener(LoginRegisterActivity.this);
        passwordShowIcon.setOnClickListener(LoginRegisterActivity.this);
        codeClearIcon.setOnClickListener(LoginRegisterActivity.this);
        tipsIcon.setOnClickListener(LoginRegisterActivity.this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "  138 " stores "138", so whitespace alone counts as empty
                // for every check below.
                phoneNumber = s.toString().trim();
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIcon.setVisibility(View.GONE);
                }

                //获取验证码的可点击状态
                if (StringUtils.isEmpty(phoneNumber)) {
                    getCodeButton.setEnabled(false);
                } else {
                    // While the countdown runs, editing the number must not re-enable the button,
                    // or a second code could be requested before the timer ends.
                    if (!getCodeButton.running){
                        getCodeButton.setEnabled(true);
                    }
                }
                updateLoginButton();
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A clear icon shows only while its field has focus and holds text, so at most the
                // focused field shows one; the text watchers can still show it without focus.
                if (hasFocus && StringUtils.isNotEmpty(phoneNumber)) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIcon.setVisibility(View.GONE);
                }
            }
        });


        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verificationCode = s.toString().trim();
                if (StringUtils.isNotEmpty(verificationCode)) {
                    codeClearIcon.setVisibility(View.VISIBLE);
                } else {
                    codeClearIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(verificationCode)) {
                    codeClearIcon.setVisibility(View.VISIBLE);
                } else {
                    codeClearIcon.setVisibility(View.GONE);
                }
            }
        });


        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
                if (StringUtils.isNotEmpty(password)) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(password)) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called after every input change; it ignores the agreement flag, which is checked only at
     * submit time.
     */
    private void updateLoginButton() {
        if (StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(verificationCode) && StringUtils.isNotEmpty(password)) {
            // Keeps the button off during a request even if the user keeps typing.
            loginButton.setEnabled(!isSubmitting);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Builds the agreement line from plain text and two clickable titles, each opening its
     * document in the in-app web view through the router.
     */
    private void setupAgreementTips() {
       SpanUtils stringBuilder = new SpanUtils()
                .append("阅读并同意 ")
                .append("《用户注册协议》")
                .setClickSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ExtParams params = new ExtParams();
                                params.putString("targetUrl", "https://service.example/front/#/common/agreement/user");
                                Router.route(LoginRegisterActivity.this, "native://webview/commonWeb", params);
                            }
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // Draws the link titles in the accent color without underline
                                // instead of the default link style.
                                ds.setColor(getResources().getColor(R.color.color_1B65B9));
                                ds.setUnderlineText(false);
                            }
                        })
                .append(" ").append("《隐私政策》").setClickSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ExtParams params = new ExtParams();
                                params.putString("targetUrl", "https://service.example/front/#/common/agreement/private");
                                Router.route(LoginRegisterActivity.this, "native://webview/commonWeb", params);
                            }
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(getResources().getColor(R.color.color_1B65B9));
                                ds.setUnderlineText(false);
                            }
                        });
        // Without LinkMovementMethod the ClickableSpans get no touch events; the transparent
        // highlight hides the background that would flash on tap.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTextView.setText(stringBuilder.create());
        tipsTextView.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, so each new tappable view needs both a listener in
        // bindInputListeners and a branch here.
        int id = view.getId();
        if (id == R.id.m_login_register_phone_clear) {
            // Clearing the text fires the watcher, which empties the stored value and updates the
            // clear icon and button state.
            phoneEditText.setText("");
        } else if (id == R.id.m_login_register_get_code) {
            //获取验证码
            if (phoneEditText.getText().length() < 11) {
                ToastUtils.show("手机号输入错误");
                return;
            }
            sendVerificationCode();
        } else if (id == R.id.m_login_register_and_login) {
            //注册并登录
            HSAKeyBoardUtils.closeKeybord(passwordEditText, LoginRegisterActivity.this);

            if (phoneEditText.getText().length() < 11){
                ToastUtils.show("手机号输入错误");
                return;
            }

            // For example, a 5-digit code is rejected and a 6-digit one passes; longer codes also
            // pass.
            if (codeEditText.getText().length() < 6) {
                ToastUtils.show("验证码输入错误");
                return;
            }

            // Length bounds are inclusive: 8 and 16 characters pass, 7 or 17 fail. The checks run
            // on the trimmed value.
            if (password.length() > 16 || password.length() < 8) {
                ToastUtils.show("密码需要8-16位");
                return;
            }

            // A password of only digits or only letters is rejected, so at least one of each is
            // needed to get past this point.
            if (HSAPasswordUtils.isAllNumber(password) || HSAPasswordUtils.isAllLETTER(password)){
                ToastUtils.show("密码需要包含数字和字母");
                return;
            }

            if (!HSAPasswordUtils.isPassword(password)){
                ToastUtils.show("密码不能为特殊符号");
                return;
            }

            if (!agreed){
                ToastUtils.show("请阅读并同意协议");
                return;
            }

            // Comes after validation, so quick taps that fail validation still show their message;
            // only valid repeat taps are dropped here.
            if (HSAClickUtils.isFastClick()) {
                return;
            }
            doLogin();
        } else if (id == R.id.m_login_register_password_clear) {
            passwordEditText.setText("");
        } else if (id == R.id.m_login_register_password_show) {
            togglePasswordVisibility(view);
        } else if (id == R.id.m_login_register_code_clear) {
            codeEditText.setText("");
        } else if (id == R.id.m_login_register_tips_iv){
            // The button state is refreshed after toggling, though updateLoginButton does not
            // itself read the agreement flag.
            toggleAgreement(view);
            updateLoginButton();
        } else if (id == R.id.m_login_register_back) {
            finish();
        }
    }

    /**
     * Keeps the agreed state in the icon view's tag; a missing or non-Boolean tag counts as not
     * agreed, so the first tap always turns agreement on.
     */
    private void toggleAgreement(View view) {
        Boolean wasAgreed = false;

        if (view.getTag() != null && view.getTag() instanceof Boolean) {
            wasAgreed = (Boolean) view.getTag();
        }

        if (wasAgreed) {
            tipsIcon.setImageResource(R.drawable.m_base_white_circle);
            view.setTag(false);
            agreed = false;
        } else {
            tipsIcon.setImageResource(R.drawable.m_base_green_circle);
            view.setTag(true);
            agreed = true;
        }
    }

    /**
     * The tag holds whether the password is currently shown; with no tag yet, passwordVisible
     * keeps its last value, false at start, so the first tap reveals the password.
     */
    private void togglePasswordVisibility(View view) {
        if (view.getTag() != null && view.getTag() instanceof Boolean) {
            passwordVisible = (Boolean) view.getTag();
        }
        if (passwordVisible) {
            //隐藏密码
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordEditText.setSelection(passwordEditText.getText().length());
            view.setTag(false);
            passwordShowIcon.setImageResource(R.drawable.m_login_password_close);
        } else {
            //显示密码
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().length());
            view.setTag(true);
            passwordShowIcon.setImageResource(R.drawable.m_login_password_show);
        }
    }

    //获取验证码
    private void sendVerificationCode() {
        // The button is disabled at once so a second tap during the request cannot send a second
        // SMS.
        if (!getCodeButton.isEnabled()){return;}
        getCodeButton.setEnabled(false);
        // Uses the phone number as stored by the watcher (trimmed), not the raw text that onClick
        // checked.
        SendCodeRequest sendCodeRequest = new SendCodeRequest(phoneNumber, SendCodeRequest.REGISTER);
        sendCodeRequest.send(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean sent) {
                //验证码已发送
                ToastUtils.show("验证码已通过短信发送，请耐心等待");
                codeEditText.requestFocus();
                getCodeButton.setEnabled(false);
                // The countdown keeps the button off; the phone watcher checks its running flag so
                // edits during the countdown leave it disabled.
                getCodeButton.start();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // On failure no countdown starts, so the user can request again at once.
                getCodeButton.setEnabled(true);
            }
        });
    }

    private void doLogin() {
        // Guards against re-entry: the button is disabled right below and only re-enabled when the
        // request chain ends.
        if (!loginButton.isEnabled()){return;}
        loginButton.setEnabled(false);
        isSubmitting = true;
        //注册并登录
        String registrationId = SPHelper.getPushDeviceToken();
        // Falls back to a UUID from UuidHelper when no push device token is saved, so the request
        // always carries an identifier.
        if (StringUtils.isEmpty(registrationId)) {
            registrationId = UuidHelper.obtainUUID(this);
        }
        //密码
        String signedPassword = HsaSignManager.getInstance().sha256(password);
        LoginRequest loginRequest = new LoginRequest(phoneNumber, registrationId, signedPassword, verificationCode);
        loginRequest.send(LoginRegisterActivity.this, new ApiCallback<Token>() {
            @Override
            public void onSuccess(JsonObject response, Token token) {
                // The token must be saved before the next request, which asks for the account
                // info.
                saveToken(token);
                fetchAccountInfo();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                isSubmitting = false;
                loginButton.setEnabled(true);
                // Clears whatever user data was saved so far, so a failed chain leaves no
                // half-logged-in state.
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.clearUserData();
            }
        });
    }

    //保存token数据
    private void saveToken(Token token) {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        UserData data = userService.getUserData();
        data.token = token.accessToken;
        data.refreshToken = token.refreshToken;
        data.needFirstSetPwd = token.needFirstSetPwd;
        // Stores the time of saving in milliseconds since the epoch, not a lifetime taken from the
        // token.
        data.expiresIn = System.currentTimeMillis();
        userService.saveUserData();
    }

    /**
     * Second step of the chain: runs only after a successful login, and its success starts the
     * personal-info request.
     */
    private void fetchAccountInfo() {
        AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
        accountInfoRequest.send(LoginRegisterActivity.this, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject response, AccountInfo accountInfo) {
                saveAccountInfo(accountInfo);
                fetchPersonalInfo();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Same cleanup as the login failure, which also wipes the token saved by the step
                // before.
                isSubmitting = false;
                loginButton.setEnabled(true);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.clearUserData();
            }
        });
    }

    private void saveAccountInfo(AccountInfo accountInfo) {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        userService.setAccountInfo(accountInfo);
    }

    /**
     * Last step of the chain; only its success completes login and leaves the screen.
     */
    private void fetchPersonalInfo() {
        PersonalInfoRequest personalInfoRequest = new PersonalInfoRequest();
        personalInfoRequest.send(LoginRegisterActivity.this, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject response, PersonalInfo personalInfo) {
                savePersonalInfo(personalInfo);
                // The push-bind event is posted only once all three responses have been stored.
                org.greenrobot.eventbus.EventBus.getDefault().post(new events.PushBindEvent());
                UserLogin.login(null, true);
                isSubmitting = false;
                loginButton.setEnabled(true);
                // The home screen is opened before this screen finishes, so the stack is not left
                // empty in between.
                navigateToHome();
                finish();
            }

            // A failure here also clears the token and account info saved by the earlier steps.
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                isSubmitting = false;
                loginButton.setEnabled(true);
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                userService.clearUserData();
            }
        });
    }

    private void savePersonalInfo(PersonalInfo personalInfo) {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        userService.setPersonalInfo(personalInfo);
    }

    // 打开首页
    private void navigateToHome() {
        // Opens the first home tab; CLEAR_TOP with SINGLE_TOP reuses a running home screen and
        // removes the screens stacked above it.
        ExtParams params = new ExtParams();
        params.putInt("targetPage", 0);
        Router.route(LoginRegisterActivity.this, "native://home/home", params, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_login_activity_register);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Assigns every view field read by the listeners and helpers; a view id missing from the
     * layout would leave its field null.
     */
    @Override
    protected void onContentReady() {
        phoneEditText = findView(R.id.m_login_register_phone);
        phoneClearIcon = findView(R.id.m_login_register_phone_clear);

        codeEditText = findView(R.id.m_login_register_verification_code);
        getCodeButton = findView(R.id.m_login_register_get_code);
        codeClearIcon = findView(R.id.m_login_register_code_clear);

        passwordEditText = findView(R.id.m_login_register_password);
        passwordClearIcon = findView(R.id.m_login_register_password_clear);
        passwordShowIcon = findView(R.id.m_login_register_password_show);

        loginButton = findView(R.id.m_login_register_and_login);
        backIcon = findView(R.id.m_login_register_back);
        tipsTextView = findView(R.id.m_login_register_tips_tv);
        tipsIcon = findView(R.id.m_login_register_tips_iv);
    }
}
