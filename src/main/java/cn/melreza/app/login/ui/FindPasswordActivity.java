/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code and types
 * a new password, and the screen resets the password on the server. Three text watchers copy the
 * trimmed input into phoneNumber, verificationCode and newPassword, toggle each field's clear
 * button and re-evaluate which buttons are enabled. onClick validates the password before
 * submitting. The two network requests disable their buttons while in flight and re-enable them
 * from their callbacks. After a successful reset the screen routes to the login page.
 */
package cn.melreza.app.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.login.request.GetSmsCodeRequest;
import cn.melreza.app.login.request.ResetPasswordRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/findPassword", group = "findPassword", host = "忘记密码页")
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private EditText codeInput;
    private CountDownButton getCodeButton;
    private ImageView clearCodeButton;
    private EditText passwordInput;
    private ImageView clearPasswordButton;
    private ImageView togglePasswordButton;
    private Button confirmButton;
    private ImageView backButton; // 返回

    /**
     * Trimmed copies of the three inputs, kept current by the text watchers and null until the
     * first edit of each field.
     */
    private String phoneNumber; // 手机号
    private String verificationCode; // 验证码
    private String newPassword; // 新密码
    /**
     * True while the reset request is in flight; updateConfirmButton reads it so that typing
     * cannot re-enable the confirm button mid-request.
     */
    private boolean isSubmitting;
    /**
     * Mirrors the visibility tag stored on the toggle view; when that tag is a Boolean it
     * overrides this value on each click.
     */
    boolean passwordVisible = false;//默认是关闭的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
        // Uses the views found in onContentReady, so those views must already be assigned when
        // this runs, or the first setOnClickListener throws a NullPointerException.
        bindInputListeners();
        HSAKeyBoardUtils.setupAutoHide(phoneInput, this);
    }

    private void bindInputListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);
        // 手机号输入
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a field holding only spaces counts as empty.
                phoneNumber = s.toString().trim();
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // The code button needs at least 11 characters: a 10-character entry keeps it
                // disabled, and while the countdown is running a complete number does not
                // re-enable it.
                if (StringUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
                    getCodeButton.setEnabled(false);
                } else {
                    if (!getCodeButton.running) {
                        getCodeButton.setEnabled(true);
                    }
                }
                updateConfirmButton();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and text, so moving focus
                // away hides it.
                if (hasFocus && StringUtils.isNotEmpty(phoneNumber)) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        // 验证码输入
        codeInput.addTextChangedListener(new TextWatcher() {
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
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                updateConfirmButton();
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(verificationCode)) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });
        // 密码输入
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString().trim();
                if (StringUtils.isNotEmpty(newPassword)) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                updateConfirmButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && StringUtils.isNotEmpty(newPassword)) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据输入内容控制确认按钮是否可用
     */
    private void updateConfirmButton() {
        // 确认按钮可用：手机号、验证码、新密码都不能为空
        if (StringUtils.isNotEmpty(phoneNumber)
                && StringUtils.isNotEmpty(verificationCode)
                && StringUtils.isNotEmpty(newPassword)) {
            // Even with all three fields filled, the button stays disabled while isSubmitting is
            // true.
            confirmButton.setEnabled(!isSubmitting);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_login_find_password_phone_clear) {
            phoneInput.setText("");
        } else if (id == R.id.m_login_find_password_get_code) {
            requestVerificationCode();
        } else if (id == R.id.m_login_find_password_confirm) {
            HSAKeyBoardUtils.closeKeybord(passwordInput, this);
            // Checks run in order and stop at the first failure: a length of 8 to 16, then not all
            // digits or all letters, then isPassword. For example, 12345678 passes the length
            // check but is rejected as all digits, while abc12345 passes the first two checks.
            if (newPassword.length() > 16 || newPassword.length() < 8) {
                ToastUtils.show("密码需要8-16位");
            } else if (HSAPasswordUtils.isAllNumber(newPassword) ||
                    HSAPasswordUtils.isAllLETTER(newPassword)) {
                ToastUtils.show("密码需要包含数字和字母");
            } else if (!HSAPasswordUtils.isPassword(newPassword)) {
                ToastUtils.show("密码不能为特殊符号");
            } else {
                // isFastClick drops a rapid repeat tap before a second request can start.
                if (HSAClickUtils.isFastClick()) {
                    return;
                }
                submitResetPassword();
            }
        } else if (id == R.id.m_login_find_password_clear) {
            passwordInput.setText("");
        } else if (id == R.id.m_login_find_password_code_clear) {
            codeInput.setText("");
        } else if (id == R.id.m_login_find_password_show) {
            togglePasswordVisibility(v);
        } else if (id == R.id.m_login_find_password_back) {
            finish();
        }
    }

    private void togglePasswordVisibility(View v) {
        // The toggle view's tag holds the current visibility; a missing or non-Boolean tag leaves
        // passwordVisible at its last value, which is false at first.
        Object tag = v.getTag();
        if(tag!=null){
            if(tag instanceof Boolean){
                passwordVisible = (Boolean)v.getTag();
            }
        }
        if(passwordVisible){
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            passwordInput.setSelection(passwordInput.getText().length());
            v.setTag(false);
            togglePasswordButton.setImageResource(R.drawable.m_login_password_close);
        }else{
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
            v.setTag(true);
            togglePasswordButton.setImageResource(R.drawable.m_login_password_show);
        }
    }


    /**
     * 控制请求验证码
     */
    private void requestVerificationCode() {
        // The button is disabled right away on each request, so this check also blocks a second
        // tap while a request is pending.
        if (!getCodeButton.isEnabled()) {
            return;
        }
        getCodeButton.setEnabled(false);
        new GetSmsCodeRequest(phoneNumber).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject result, Boolean value) {
                ToastUtils.show("验证码已通过短信发送，请耐心等待");
                codeInput.requestFocus();
                // The button stays disabled while the countdown runs; the phone watcher skips
                // re-enabling it because running is set.
                getCodeButton.setEnabled(false);
                getCodeButton.start();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the button is enabled again so that the user can retry.
                getCodeButton.setEnabled(true);
            }
        });
    }

    /**
     * 重置密码
     */
    private void submitResetPassword() {
        // The guard, the disabled button and isSubmitting together stop both a second tap and the
        // text watchers from allowing a second submission.
        if (!confirmButton.isEnabled()) {
            return;
        }
        confirmButton.setEnabled(false);
        isSubmitting = true;
        // Only the SHA-256 digest of the new password, computed by HsaSignManager, is sent in the
        // request.
        String encryptedPassword = HsaSignManager.getInstance().sha256(newPassword);
        new ResetPasswordRequest(phoneNumber, verificationCode, 0, encryptedPassword).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject result, Boolean value) {
                // Both callbacks clear isSubmitting and re-enable the button, before routing to
                // the login page or reporting the error.
                isSubmitting = false;
                confirmButton.setEnabled(true);
                Router.route2(FindPasswordActivity.this, "native://login/login");
            }

            @Override
            public void onError(Throwable e) {
                isSubmitting = false;
                confirmButton.setEnabled(true);
                super.onError(e);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.m_login_activity_find_password);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        // Assigns every view field that bindInputListeners and onClick use.
        phoneInput = findView(R.id.m_login_find_password_phone);
        clearPhoneButton = findView(R.id.m_login_find_password_phone_clear);
        codeInput = findView(R.id.m_login_find_password_code);
        getCodeButton = findView(R.id.m_login_find_password_get_code);
        clearCodeButton = findView(R.id.m_login_find_password_code_clear);
        passwordInput = findView(R.id.m_login_find_password_password);
        clearPasswordButton = findView(R.id.m_login_find_password_clear);
        togglePasswordButton = findView(R.id.m_login_find_password_show);
        confirmButton = findView(R.id.m_login_find_password_confirm);
        backButton = findView(R.id.m_login_find_password_back);
    }
}
