/*
 * Collects a phone number and an SMS verification code during password recovery, then moves on to
 * the success page. The identity extras read in injectMembers are shown masked in the header and
 * passed on unchanged once the server accepts the phone. Text watchers enable the send-code and
 * confirm buttons only while the fields they depend on hold text. sendVerifyCode and
 * submitPhoneVerify then repeat a stricter 11-character check before issuing AddPhoneCodeRequest
 * or AddPhoneRequest. The header text reads certNo, so injectMembers has to have run before
 * injectViews.
 */
package cn.melreza.app.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SensitiveDeal;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.AddPhoneCodeRequest;
import request.AddPhoneRequest;

/**
 * Description：找回密码完善信息页
 */
@RouterTarget(desc = "找回密码完善信息页", match = "/findPasswordAddPhone", tag = "findPasswordAddPhone")
public class FindPasswordAddPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Identity number from the CERT_NO extra; it is masked for the header and forwarded to the
     * success page.
     */
    public String certNo;

    /**
     * Read from SERIAL_NUM; it is sent with AddPhoneRequest and also forwarded to the success
     * page.
     */
    public String serialNum;

    /**
     * Not used on this page; it is only forwarded to the success page with the other extras.
     */
    public String certType;

    public String routeTraceId;

    public TextView phoneTagView;
    public ClearEditText phoneEditText;
    public ClearEditText verifyCodeEditText;
    public CountDownButton countDownButton;
    public Button confirmButton;

    public ImageView backButton;

    /**
     * Checks only that both trimmed fields are non-empty, not the phone length. A phone of "   "
     * trims to "" and disables the button, while a 5-digit phone enables it; submitPhoneVerify
     * then rejects it.
     */
    private void updateConfirmButton() {
        String phone = phoneEditText.getText().toString().trim();
        String code = verifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Validates in order: phone present, phone exactly 11 characters, code present. The first
     * failure shows a toast and returns without a request. For example, "1380013800" (10
     * characters) stops at the length check.
     */
    public final void submitPhoneVerify() {
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HSAToastUtils.show("请输入手机号");
            return;
        } else if (phone.length() != 11) {
            HSAToastUtils.show("请输入有效手机号");
            return;
        }
        String code = verifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            HSAToastUtils.show("请输入验证码");
            return;
        }
        // Disabled while the request is pending so a second tap cannot submit twice; both
        // callbacks enable it again.
        confirmButton.setEnabled(false);
        showLoading();
        new AddPhoneRequest(phone, serialNum, code).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject result, Boolean data) {
                dismissLoading();
                confirmButton.setEnabled(true);
                // Only a true result moves on; a false result keeps the user here to resubmit.
                if (data) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("CERT_NO", certNo);
                    extParams.putString("CERT_TYPE", certType);
                    extParams.putString("SERIAL_NUM", serialNum);
                    extParams.putString("routeTraceId", routeTraceId);
                    // The same four extras received by this page are handed to the success page,
                    // and this page is then finished so back navigation skips it.
                    Router.openWithParams(FindPasswordAddPhoneActivity.this, "native://login/findPasswordSuc", extParams);
                    finish();
                } else {
                    HSAToastUtils.show("完善信息失败，请重新提交");
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
                confirmButton.setEnabled(true);
            }
        });
    }

    public final void bindTextWatchers() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(HSAStringUtils.isNotNull(s.toString().trim())) {
                    // While a countdown is running, typing in the phone field does not re-enable
                    // the send button; clearing the field disables it either way.
                    if(!countDownButton.running) {
                        countDownButton.setEnabled(true);
                    }
                } else {
                    countDownButton.setEnabled(false);
                }
                updateConfirmButton();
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
                updateConfirmButton();
            }
        });
    }

    /**
     * Same phone checks as submitPhoneVerify, then requests a code for that number.
     */
    public final void sendVerifyCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HSAToastUtils.show("请输入手机号");
            return;
        } else if (phone.length() != 11) {
            HSAToastUtils.show("请输入有效手机号");
            return;
        }
        // Moves focus to the code field straight away, so the user can type the code as soon as it
        // arrives.
        verifyCodeEditText.requestFocus();
        showLoading();
        new AddPhoneCodeRequest(phone).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject result, Boolean data) {
                dismissLoading();
                // Any successful response starts the countdown; the Boolean payload is not checked
                // here.
                countDownButton.setEnabled(false);
                countDownButton.start();
            }

            @Override
            public void onFailed(Throwable e) {
                // Leaves error reporting to ApiCallback's default handling, then hides the loading
                // indicator.
                super.onFailed(e);
                dismissLoading();
            }
        });
    }

    @Override
    public void injectContentView() {
        setContentView(R.layout.m_login_activity_find_password_no_phone);
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // The four route extras are stored in fields so they can be shown and forwarded later.
        certNo = bindExtra("CERT_NO", true, "");
        serialNum = bindExtra("SERIAL_NUM", true, "");
        certType = bindExtra("CERT_TYPE", true, "");
        routeTraceId = bindExtra("routeTraceId", true, "");
    }

    @Override
    public void injectViews() {
        backButton = bindView(R.id.m_login_find_password_back);
        backButton.setOnClickListener(this);
        phoneTagView = bindView(R.id.tvSetPhoneTag);
        phoneEditText = bindView(R.id.m_login_find_password_phone);
        verifyCodeEditText = bindView(R.id.etVerifyCode);
        countDownButton = bindView(R.id.btnCountdown);
        countDownButton.setOnClickListener(this);
        confirmButton = bindView(R.id.m_login_find_password_confirm);
        confirmButton.setOnClickListener(this);
        // Header text with the identity number passed through SensitiveDeal.sensitiveIdNo before
        // display.
        phoneTagView.setText(new StringBuilder("当前正在为 ").append(SensitiveDeal.sensitiveIdNo(certNo)).append(" 账号完善信息").toString());
        // Bound after every field is assigned, because the watchers read phoneEditText,
        // verifyCodeEditText, countDownButton and confirmButton.
        bindTextWatchers();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.m_login_find_password_back) {
            finish();
        } else if(v.getId() == R.id.btnCountdown) {
            sendVerifyCode();
        } else if(v.getId() == R.id.m_login_find_password_confirm) {
            submitPhoneVerify();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden; the layout's own back view, handled in onClick, closes the
        // page.
        ActionBarUtils.hideActionBar(this);
    }
}
