/*
 * Verifies the user's password before a phone change. When the PasswordView reports a complete
 * entry, the password is encrypted and sent in a check request, with a loading indicator shown
 * until the request returns. If the check passes, the change-phone screen opens and this one
 * finishes, so Back does not return to it. If it fails, or the request errors, the password view
 * is cleared for another try.
 */
package cn.melreza.app.personal.ui.account;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import request.PasswordCheckRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/edit_account_phone_by_voucher", group = "edit_account_phone_by_voucher", host = "")
public class EditAccountPhoneByVoucherActivity extends BaseActivity implements View.OnClickListener, PasswordView
        .PasswordListener {
    private PasswordView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_family_unbind_by_voucher);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        passwordView = (PasswordView) findView(R.id.passwordView);
        passwordView.setPasswordListener(this);
        // Focus goes to the password view at once, so entry can start without a tap.
        passwordView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cn.melreza.app.personal.R.id.actionbar_home_btn) {// 返回按钮
            this.finish();
        }
    }

    @Override
    public void onPasswordChange(String password) {

    }

    @Override
    public void onPasswordComplete() {
        // Reads the whole password from the view instead of tracking per-key callbacks, which is
        // why onPasswordChange and onPasswordInput are empty.
        String password = passwordView.getPassword();
        verifyPassword(password);
    }

    @Override
    public void onPasswordInput(String password, boolean isEffective) {
    }

    /**
     * The password is encrypted before it is placed in the request. Loading is hidden on both the
     * success and error paths, so the indicator doesn't stay up after a failure.
     */
    public void verifyPassword(final String password) {
        showLoading();
        PasswordCheckRequest pwdCheckRequest = new PasswordCheckRequest(EncryptUtils.encrypt(password));
        pwdCheckRequest.execute(this, new ApiCallback<PwdCheckResult>() {
            @Override
            public void onSuccess(JsonObject response, PwdCheckResult pwdCheckResult) {
                hideLoading();
                if (pwdCheckResult.isOk()) {
                    Router.route(EditAccountPhoneByVoucherActivity.this, "native://personal/changephone");
                    finish();
                } else {
                    HSAToastUtils.show("");
                    // Clearing the view lets the user type again. The next complete entry triggers
                    // another check.
                    passwordView.clear();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                hideLoading();
                passwordView.clear();
            }
        });
    }
}
