/*
 * Changes the voucher password using three fields: old, new and confirmation. Every text change in
 * any field rechecks isInputComplete and enables submit only when all three hold exactly 6
 * characters. Submitting checks locally that new equals confirmation and differs from old, then
 * sends both passwords encrypted through PwdChangeRequest. A response code of "0" closes the
 * screen with RESULT_OK.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.PwdChangeResult;
import cn.melreza.app.evoucher.request.PwdChangeRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

/**
 * Description: 电子医保-修改密码
 *
 */
@RouterTarget(name ="/pwd_change", group = "pwd_change", host = "修改密码")
public class PwdChangeActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

    /**
     * 提交按钮
     */
    Button submitButton;

    EditText oldPwdEdit;

    EditText newPwdEdit;

    EditText confirmPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_pwd_change);
        // Despite its name, unregisterStorageReceiver does nothing.
        setupActionBar();
        unregisterStorageReceiver();

    }

    private void setupActionBar() {
        String mTitle = getString(R.string.m_voucher_title_pwd_change);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, mTitle);
    }

    private void unregisterStorageReceiver() {
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {

        super.onContentReady();

        submitButton = (Button) findView(R.id.m_voucher_submit_btn);

        oldPwdEdit = (EditText) findView(R.id.m_voucher_old_pwd_et);
        newPwdEdit = (EditText) findView(R.id.m_voucher_new_pwd_et);
        confirmPwdEdit = (EditText) findView(R.id.m_voucher_confirm_pwd_et);

        // One watcher instance serves all three fields, so afterTextChanged cannot tell which
        // field changed and rechecks all of them.
        oldPwdEdit.addTextChangedListener(this);
        newPwdEdit.addTextChangedListener(this);
        confirmPwdEdit.addTextChangedListener(this);

        submitButton.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.m_voucher_submit_btn) {//提交

            // The mismatch check comes first; e.g. old "123456", new "123456", confirm "123456"
            // passes the match test, then hits the same-as-old toast, so no request is sent.
            if(newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
                if(newPwdEdit.getText().toString().equals(oldPwdEdit.getText().toString())){
                    HSAToastUtils.show("新密码不可以和旧密码一样");
                }else{
                    changePassword();
                }
            }else{
                HSAToastUtils.show("两次密码不一致");
            }

        }else if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }

    }

    private boolean isInputComplete() {

        // Length counts characters, so 5 or 7 characters keep the button disabled; the content
        // itself is not checked here.
        if(oldPwdEdit.getText().length() == 6
                && newPwdEdit.getText().length() == 6 && confirmPwdEdit.getText().length() == 6){
            return true;
        };
        return false;
    }

    /**
     * 调用密码修改接口
     */
    public void changePassword() {

        // Old and new passwords are encrypted separately; the confirmation is only compared
        // locally and never sent.
        PwdChangeRequest request = new PwdChangeRequest(EncryptUtils.encrypt(oldPwdEdit.getText().toString()),
                EncryptUtils.encrypt(newPwdEdit.getText().toString()));
        request.execute(this, new ApiCallback<PwdChangeResult>() {
            @Override
            public void onSuccess(JsonObject originalResponse, PwdChangeResult data) {

                // Only code "0" counts as success; for other codes a non-blank server message is
                // shown, and a null response or blank message gets the generic failure toast.
                if(data != null && "0".equals(data.getCode())){
                    HSAToastUtils.show(PwdChangeActivity.this, "医保电子凭证密码更新成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }else if(data!=null && !StringUtil.isBlank(data.getMessage())){
                    HSAToastUtils.show(data.getMessage());
                }else{
                    HSAToastUtils.show("修改失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the base error handling runs; the fields keep what was typed, so the user
                // can submit again.
                super.onError(e);

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after each edit in any of the three fields, so deleting one character disables
        // submit again.
        if(isInputComplete()){
            submitButton.setEnabled(true);
        }else {
            submitButton.setEnabled(false);
        }
    }
}
