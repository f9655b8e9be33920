/*
 * Screen where the user types a new six-character voucher password twice and submits it.
 * afterTextChanged enables the submit button only while both fields hold exactly six characters,
 * and the click handler compares the two entries before calling resetPassword. resetPassword
 * encrypts the new entry with EncryptUtils and sends it in a PwdChangeRequest; on a success code
 * the screen returns RESULT_OK to its caller and closes. The views are looked up in
 * onContentReady, and the watcher and click handler are attached there too.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.request.PwdChangeRequest;
import cn.melreza.app.evoucher.request.PwdResetRequest;
import cn.melreza.app.evoucher.bean.PwdChangeResult;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

@RouterTarget(name = "/pwd_reset", group = "pwd_reset", host = "重置密码")
public class PwdResetActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * 校验填写框
     */
    EditText newPwdInput;
    EditText confirmPwdInput;
    /**
     * Stays null until onContentReady assigns it; afterTextChanged checks it, so a text event
     * before the lookup changes nothing.
     */
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_pwd_reset);
        // 初始化actionbar
        setupActionBar();
        getStorageErrorMessage();
    }
    /**
     * 初始化actionbar
     */
    private void setupActionBar() {
        String actionBarTitle = getString(R.string.m_voucher_title_pwd_reset);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2,
                actionBarTitle);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        newPwdInput = (EditText) findView(R.id.m_voucher_pwd_new);
        confirmPwdInput = (EditText) findView(R.id.m_voucher_pwd_confirm);
        submitButton = (Button) findView(R.id.m_voucher_submit);
        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // isInputValid only checks lengths, so equality is checked here at click time; for
                // example 123456 and 123465 both enable the button but stop here with a mismatch
                // toast.
                if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                    HSAToastUtils.show("两次密码不一致");
                    return ;
                }
                // Only the new entry is sent, since it equals the confirmation once this line is
                // reached.
                resetPassword();
            }
        });
        // One watcher serves both fields, so editing either one re-evaluates both lengths.
        newPwdInput.addTextChangedListener(this);
        confirmPwdInput.addTextChangedListener(this);
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
    }

    private void sendPwdResetRequest() {
        new PwdResetRequest("reset_pwd").execute(this, new ApiCallback<Object>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                HSAToastUtils.show(t.getMessage());
            }
            @Override
            public void onSuccess(JsonObject jsonObject, Object o) {


            }
        });
    }

    /**
     * The plain text is passed through EncryptUtils.encrypt before it is placed in the change
     * request.
     */
    private void resetPassword() {
        // 提交
        new PwdChangeRequest(EncryptUtils.encrypt(newPwdInput.getText().toString())).execute(this, new ApiCallback<PwdChangeResult>() {
            @Override
            public void onSuccess(JsonObject jsonObject, PwdChangeResult pwdChangeResult) {
                // Success requires a non-null result whose code is the string "0". Otherwise its
                // message is shown when StringUtil.isBlank returns false for it, else a generic failure
                // toast.
                if (pwdChangeResult != null && "0".equals(pwdChangeResult.getCode())) {
                    HSAToastUtils.show("重置密码成功");
                    // RESULT_OK is set before finish so the caller's onActivityResult can see the
                    // success.
                    setResult(RESULT_OK);
                    finish();
                } else if (pwdChangeResult != null && !StringUtil.isBlank(pwdChangeResult.getMessage())){
                    HSAToastUtils.show(pwdChangeResult.getMessage());
                } else {
                    HSAToastUtils.show("修改失败");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The entries are kept on error, so the user can submit again without retyping.
                HSAToastUtils.show(t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) { // actionbar回退键
            finish();
        }
    }


    private void getStorageErrorMessage() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int end, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (submitButton != null) {
            // The button follows the current text on every edit; for example five characters in
            // one field disable it, and a sixth re-enables it only if the other field also holds
            // six.
            if (isInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }


    private boolean isInputValid() {
        // Length is counted in characters, so any six characters pass this check.
        if (newPwdInput.getText() == null || newPwdInput.getText().toString().length() != 6) {
            return false;
        }
        if (confirmPwdInput.getText() == null || confirmPwdInput.getText().toString().length() != 6) {
            return false;
        }
        return true;
    }
}
