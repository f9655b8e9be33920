/*
 * Shows a centered popup for recovering a password by phone. It fills the phone field from the
 * passed bean, sends an SMS code through SendSmsRequest and checks the typed code through
 * VerifyCodeRequest. The phone field's watcher writes each edit back into phoneCheckBean, so the
 * requests and the final callback read the bean rather than the field. The code field's watcher
 * toggles the submit button, and both the submit button and the keyboard's done action run
 * verifyCode. Only a successful check calls posListener with the bean and code and then dismisses;
 * failures are reported to the tracker under trackingPage.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.FindPasswordPhoneCheckBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;

import com.google.gson.JsonObject;
import com.lxj.xpopup.core.CenterPopupView;

import org.jetbrains.annotations.NotNull;

import request.SendSmsRequest;
import request.VerifyCodeRequest;

/**
 * 找回密码弹框
 */
public class FindPwdByPhoneCodeDialog extends CenterPopupView implements
        View.OnClickListener {
    public TextView btnPos;
    public ImageView ivClose;
    public ClearEditText phoneEdit;
    public ClearEditText codeEdit;
    public CountDownButton codeButton;
    public boolean visible = true;
    public FindPasswordPhoneCheckBean phoneCheckBean;
    /**
     * Page label passed to every tracker event; only the first constructor sets it, so it stays
     * null with the other two.
     */
    public String trackingPage;
    /**
     * Only the third constructor sets this; otherwise it keeps the default false and the phone
     * field stays editable.
     */
    public boolean phoneReadOnly;//true 不可编辑

    /**
     * Called once the code is confirmed, before the dialog is dismissed; may be null, in which
     * case a confirmed code only closes the dialog.
     */
    public PosClickListener posListener;

    public FindPwdByPhoneCodeDialog(@NonNull @NotNull Context context, FindPasswordPhoneCheckBean phone
            , String trackingPage, PosClickListener onListener) {
        super(context);
        this.trackingPage = trackingPage;
        this.phoneCheckBean = phone;
        this.posListener = onListener;
    }

    public FindPwdByPhoneCodeDialog(@NonNull @NotNull Context context, FindPasswordPhoneCheckBean phone
            , PosClickListener onListener) {
        super(context);
        this.phoneCheckBean = phone;
        this.posListener = onListener;
    }

    public FindPwdByPhoneCodeDialog(@NonNull @NotNull Context context, FindPasswordPhoneCheckBean phone
            , PosClickListener onListener, boolean phoneReadOnly) {
        super(context);
        this.phoneReadOnly = phoneReadOnly;
        this.phoneCheckBean = phone;
        this.posListener = onListener;
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.m_login_layout_find_phone;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ivClose = findViewById(R.id.iv_close);
        phoneEdit = findViewById(R.id.et_find_password_phone);
        phoneEdit.setEnabled(true);
        codeEdit = findViewById(R.id.et_verify_code);
        codeButton = findViewById(R.id.countdownbtn_verify_code);
        btnPos = findViewById(R.id.btn_pos);
        // Read-only mode hides the clear icon, disables the phone field and also switches the code
        // field to numeric input; editable mode only shows the clear icon.
        if (phoneReadOnly) {//编辑框不可编辑
            phoneEdit.setClearIconVisible(false);
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneEdit.setEnabled(false);
        } else {
            phoneEdit.setClearIconVisible(true);
        }
        // The text is set before the watchers are attached below, so this first fill does not
        // write back into the bean; a null bean or an empty mobile gives an empty field.
        if (phoneCheckBean != null && !TextUtils.isEmpty(phoneCheckBean.getMobile())) {
            phoneEdit.setText(phoneCheckBean.getMobile());
        } else {
            phoneEdit.setText("");
        }

        ivClose.setOnClickListener(this);
        btnPos.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit replaces the bean's mobile with the trimmed text, so clearing the
                // field makes verifyCode reject the input; with a null bean the edits stay only in
                // the view.
                if (phoneCheckBean != null && phoneEdit != null && phoneEdit.getText() != null) {
                    phoneCheckBean.setMobile(phoneEdit.getText().toString().trim());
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
            public void afterTextChanged(Editable editable) {
                // The submit button's state is recomputed only from edits to the code field.
                updateSubmitButton();
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; other actions return false so the default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //验证码
                    verifyCode();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any exception thrown while handling a click, such as one from a null phoneCheckBean in
        // sendSmsCode, is printed rather than passed on.
        try {
            int id = view.getId();
            if (id == R.id.iv_close) {
                //关闭
                HSATracker.antEventAccount("field", "confirm", "modify", "", 1007, "universal_form_failed", trackingPage);
                dismiss();
            } else if (id == R.id.btn_pos) {
                //校验验证吗
                verifyCode();
            } else if (id == R.id.countdownbtn_verify_code) {
                //发送短信验证码
                sendSmsCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Focus and keyboard move to the code field before the request is sent, so the user can
        // type the code once it arrives.
        codeEdit.requestFocus();
        HSAKeyBoardUtils.openKeybord(codeEdit, getContext());
        // Mobile, cert type, cert number and serial number all come from the bean. The code button
        // is disabled and its countdown started only when the server returns true, so a false
        // result or a failure leaves it clickable for a retry.
        new SendSmsRequest(phoneCheckBean.getMobile(), phoneCheckBean.getCertType(),
                phoneCheckBean.getCertNo(), phoneCheckBean.getSerialNum()).schedule(null, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean data) {
                if (data) {
                    codeButton.setEnabled(false);
                    codeButton.start();
                    HSAToastUtils.show("短信验证码已发送");
                } else {
                    HSAToastUtils.show("短信验证码发送失败，请重试！");
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                // Only a RequestException carries a code to log; other errors get just the base
                // callback handling.
                if (error instanceof RequestException) {
                    HSATracker.antEventAccount("base/api/sms/findBackPhone/sendMobileBySerialNum", ((RequestException) error).getCode(), error.getMessage(),
                            "modify", "", 1001, "univeral_request_failed", trackingPage);
                }
            }
        });
    }


    /**
     * 刷新提交按钮
     */
    private void updateSubmitButton() {
        // Example: a non-empty phone with a code of "  " trims to an empty code and disables the
        // button; the button is enabled only when both trimmed values are non-empty.
        String phoneNum = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(code)) {
            btnPos.setEnabled(true);
        } else {
            btnPos.setEnabled(false);
        }
    }

    /**
     * 校验验证码
     */
    public final void verifyCode() {
        HSAKeyBoardUtils.closeKeybord(codeEdit, getContext());
        // A null bean and an empty mobile both log the same form failure and show the same prompt
        // before any request is made.
        if (phoneCheckBean == null) {
            HSATracker.antEventAccount("field", "phoneNumber", "modify", "", 1007, "universal_form_failed", trackingPage);
            HSAToastUtils.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(phoneCheckBean.getMobile())) {
            HSATracker.antEventAccount("field", "phoneNumber", "modify", "", 1007, "universal_form_failed", trackingPage);
            HSAToastUtils.show("请输入手机号");
            return;
        }
        // The mobile is only checked above and is not part of this request; the code is read from
        // the field at call time and trimmed.
        new VerifyCodeRequest(phoneCheckBean.getCertType(),
                phoneCheckBean.getCertNo(),
                phoneCheckBean.getSerialNum(),
                codeEdit.getText().toString().trim()).schedule(null, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsobj, Boolean isOk) {
                // A false result leaves the dialog open and shows no message here.
                if (isOk) {
                    if (posListener != null) {
                        HSAKeyBoardUtils.closeKeybord(codeEdit, FindPwdByPhoneCodeDialog.this.getContext());
                        // The listener runs before dismiss, so the caller acts while the dialog is
                        // still showing; the code field is read again here, so it is the text
                        // present when the response arrives.
                        posListener.onPosClick(phoneCheckBean,
                                codeEdit.getText().toString().trim()); //执行弹框消失之前的操作
                    }
                    FindPwdByPhoneCodeDialog.this.dismiss();
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                if (error instanceof RequestException) {
                    HSATracker.antEventAccount("base/api/sms/findBackPhone/verifyCode",
                            ((RequestException) error).getCode(), error.getMessage(),
                            "modify", "", 1003, "universal_captcha_failed", trackingPage);
                }
            }
        });
    }


    /**
     * 设置确定取消监听 确定
     */
    public interface PosClickListener {
        /**
         * Receives the bean holding the checked mobile and the trimmed code that passed
         * verification.
         */
        void onPosClick(FindPasswordPhoneCheckBean phone, String code);
    }
}
