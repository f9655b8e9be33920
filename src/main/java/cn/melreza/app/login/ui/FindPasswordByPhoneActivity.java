/*
 * Resets a forgotten password after verifying a phone number by SMS code. The tip text and a
 * negative send-code response both open a dialog that sends users without a bound phone to
 * registration. Four text watchers enable the complete button once every field has text.
 * submitResetPassword applies the full phone and password rules, takes the identity number from
 * the logged-in user data, and sends only a SHA-256 hash of the new password. After a successful
 * reset the page opens login and finishes. The two visibility flags are read by the toggle methods
 * before onClick flips them.
 */
package cn.melreza.app.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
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

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.login.R;
import cn.melreza.app.login.bean.GetPhoneCodeBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SpanUtils;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.FindPasswordCodeRequest;
import cn.melreza.app.login.request.ResetPasswordRequest;

@RouterTarget(desc = "通过手机号找回密码页", match = "/findPasswordByPhone", tag = "findPasswordByPhone")
public class FindPasswordByPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the explanatory tip, whose trailing link opens the unbound-phone dialog.
     */
    public TextView tipTextView;

    public EditText phoneEditText;
    public EditText verifyCodeEditText;
    public CountDownButton countDownButton;
    public EditText passwordEditText;
    public EditText passwordAgainEditText;
    public ImageView passwordShowIcon;
    public ImageView passwordAgainShowIcon;
    public Button completeButton;

    /**
     * True while the password field shows plain text. The toggle reads it before onClick flips it,
     * so on the first tap it is false, the text becomes visible, and then it turns true.
     */
    public boolean passwordVisible = false;
    public boolean passwordAgainVisible = false;

    /**
     * The else-if chain stops at the first empty field, checking phone, code, password and
     * confirmation in that order. Length and matching passwords are checked only on submit.
     */
    private void updateCompleteButton() {
        boolean canConfirm = true;
        String phone = phoneEditText.getText().toString().trim();
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String secondPassword = passwordAgainEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            canConfirm = false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            canConfirm = false;
        } else if (TextUtils.isEmpty(password)) {
            canConfirm = false;
        } else if (TextUtils.isEmpty(secondPassword)) {
            canConfirm = false;
        }
        if(canConfirm) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
    }

    private void bindTextWatchers() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button follows the phone field: it is enabled when there is text,
                // unless a countdown is running, and disabled when the field is cleared.
                if(HSAStringUtils.isNotNull(s.toString().trim())) {
                    if(!countDownButton.running) {
                        countDownButton.setEnabled(true);
                    }
                } else {
                    countDownButton.setEnabled(false);
                }
                updateCompleteButton();
            }
        });
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteButton();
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
                updateCompleteButton();
            }
        });
        passwordAgainEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteButton();
            }
        });
    }

    /**
     * Builds the tip from two appended segments, with a click span on the second segment only.
     */
    public final void initTipText() {
        SpanUtils spanUtils = new SpanUtils().append("为了保证您的账号安全，需先通过手机号验证您的身份，验证成功后即可重置密码。")
                .append("没有绑定手机号？").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        showUnboundPhoneDialog();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Link colour with no underline, drawn by the span itself instead of the
                        // default link style.
                        ds.setColor(getResources().getColor(R.color.color_3B71E8));
                        ds.setUnderlineText(false);
                    }
                });
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.setText(spanUtils.create());
        // A transparent highlight stops the tapped span from flashing a background colour.
        tipTextView.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Checks that the phone is present and exactly 11 characters before requesting a code for it.
     */
    private void requestVerifyCode() {
        String phone = phoneEditText.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            HSAToastUtils.show("请输入手机号");
            return;
        } else if(phone.length() != 11) {
            HSAToastUtils.show("请输入有效手机号");
            return;
        }
        verifyCodeEditText.requestFocus();
        showLoading();
        new FindPasswordCodeRequest(phone).schedule(this, new ApiCallback<GetPhoneCodeBean>() {
            @Override
            public void onSuccess(JsonObject result, GetPhoneCodeBean data) {
                dismissLoading();
                // A true payload means a code was sent, so the countdown starts. False means the
                // number cannot be used for recovery, and the unbound-phone dialog is shown
                // instead.
                if(data.getData()) {
                    countDownButton.setEnabled(false);
                    countDownButton.start();
                } else {
                    showUnboundPhoneDialog();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
            }
        });
    }

    /**
     * Validation runs top to bottom and stops at the first failing rule with a toast: phone, code,
     * password length 8–16, not all digits or all letters, isPassword, then the confirmation
     * matching. For example, "abcd123" fails on length (7), and "12345678" fails the all-digits
     * rule.
     */
    public final void submitResetPassword() {
        String phone = phoneEditText.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            HSAToastUtils.show("请输入手机号");
            return;
        } else if(phone.length() != 11) {
            HSAToastUtils.show("请输入有效手机号");
            return;
        }
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        if(TextUtils.isEmpty(verifyCode)) {
            HSAToastUtils.show("请输入验证码");
            return;
        }
        String password = passwordEditText.getText().toString().trim();
        // The length is measured after trimming, so surrounding spaces do not count toward the
        // 8–16 range.
        if(password.length() > 16 || password.length() < 8) {
            HSAToastUtils.show("密码需要8-16位");
            return;
        }
        if(HSAPasswordUtils.isAllNumber(password) || HSAPasswordUtils.isAllLETTER(password)) {
            HSAToastUtils.show("密码需要包含数字和字母");
            return;
        }
        if(!HSAPasswordUtils.isPassword(password)) {
            HSAToastUtils.show("密码不能为特殊符号");
            return;
        }
        String secondPassword = passwordAgainEditText.getText().toString().trim();
        if(!TextUtils.equals(password, secondPassword)) {
            HSAToastUtils.show("两次密码输入不一致");
            return;
        }
        // The identity number sent with the reset comes from the current user's account info, not
        // from anything typed on this page.
        UserData userData = Router.getService("PersonalModule", "userService", UserService.class).getUserData();
        AccountInfo accountInfo = userData.accountInfo;
        // Disabled before the request so it cannot be resubmitted; both callbacks enable it again.
        completeButton.setEnabled(false);
        // Only the SHA-256 result from HsaSignManager is sent, never the plain password.
        String encodePassword = HsaSignManager.getInstance().sha256(password);
        new ResetPasswordRequest(accountInfo.getCertNo(), phone, verifyCode, encodePassword).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject result, Boolean data) {
                // The toast depends on whether the stored user data has a secureToken. Either way
                // the login page opens and this page finishes.
                if(TextUtils.isEmpty(userData.secureToken)) {
                    HSAToastUtils.show("密码已重置,请重试");
                } else {
                    HSAToastUtils.show("请重新登录");
                }
                completeButton.setEnabled(true);
                Router.open(FindPasswordByPhoneActivity.this, "native://login/login");
                finish();
            }

            @Override
            public void onFailed(Throwable e) {
                // Enables the button again before the default failure handling so the user can
                // retry.
                completeButton.setEnabled(true);
                super.onFailed(e);
            }
        });
    }

    private void showUnboundPhoneDialog() {
        // Dialog with a register option and a cancel option. Register opens the registration page
        // and closes this one; cancel only dismisses the dialog.
        CommonUpDownDialog.showWithOptions(this, false, "", HSAStringUtils.wordToSpan("您的账号未绑定手机号，无法进行验证找回密码，可以通过重新注册账号的方式登录APP。是否要注销原账号，清除原账号的所有信息，重新注册？", 41, 25, Color.parseColor("#3B71E8")), "重新注册", "取消", false, new CommonUpDownDialog.ItemClickListener() {
            @Override
            public void onPosClick() {
                Router.open(FindPasswordByPhoneActivity.this, "native://login/register");
                finish();
            }

            @Override
            public void onNegClick() {

            }
        });
    }

    /**
     * Switches on the flag's value before the click. When the text is visible it is masked with
     * PasswordTransformationMethod; otherwise HideReturnsTransformationMethod shows it. The cursor
     * moves to the end because changing the transformation would otherwise reset it.
     */
    public final void togglePasswordVisibility() {
        if(passwordVisible) {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().length());
            passwordShowIcon.setImageResource(R.drawable.m_login_password_close);
        } else {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().length());
            passwordShowIcon.setImageResource(R.drawable.m_login_password_show);
        }
    }

    /**
     * Same toggle for the confirmation field. It works by swapping the input type between password
     * and visible-password variations rather than the transformation method.
     */
    public final void togglePasswordAgainVisibility() {
        if(passwordAgainVisible) {
            // text with password variation (hidden)
            passwordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordAgainEditText.setSelection(passwordAgainEditText.getText().length());
            passwordAgainShowIcon.setImageResource(R.drawable.m_login_password_close);
        } else {
            // text with visible-password variation
            passwordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordAgainEditText.setSelection(passwordAgainEditText.getText().length());
            passwordAgainShowIcon.setImageResource(R.drawable.m_login_password_show);
        }
    }

    /**
     * Each clickable view is registered with this activity, and onClick dispatches on its id.
     */
    @Override
    public void injectViews() {
        tipTextView = bindView(R.id.tvTag);
        phoneEditText = bindView(R.id.etPhone);
        verifyCodeEditText = bindView(R.id.etVerifyCode);
        countDownButton = bindView(R.id.btnCountdown);
        countDownButton.setOnClickListener(this);
        passwordEditText = bindView(R.id.etSetPassword);
        passwordAgainEditText = bindView(R.id.etSetPasswordAgain);
        passwordShowIcon = bindView(R.id.ivSetPasswordShow);
        passwordShowIcon.setOnClickListener(this);
        passwordAgainShowIcon = bindView(R.id.ivSetPasswordShowAgain);
        passwordAgainShowIcon.setOnClickListener(this);
        completeButton = bindView(R.id.btnCompleted);
        completeButton.setOnClickListener(this);

        // Watchers and the tip need every view bound first, so they come after all bindView calls.
        bindTextWatchers();
        initTipText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action bar's home button closes the page.
        if(id == R.id.actionbar_home_btn) {
            finish();
        } else if(id == R.id.btnCountdown) {
            requestVerifyCode();
        } else if(id == R.id.ivSetPasswordShow) {
            // The toggle runs before the flag flips, so each toggle method sees the state shown
            // before the tap.
            togglePasswordVisibility();
            passwordVisible = !passwordVisible;
        } else if(id == R.id.ivSetPasswordShowAgain) {
            togglePasswordAgainVisibility();
            passwordAgainVisible = !passwordAgainVisible;
        } else if(id == R.id.btnCompleted) {
            submitResetPassword();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout, then installs a custom action bar with the back icon and title.
        setContentView(R.layout.m_login_activity_find_password_by_phone);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "找回密码");
    }
}
