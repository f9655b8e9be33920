/*
 * Shows a form for resetting the signed-in user's password with an SMS verification code, then
 * signs the user out and returns to the home page. The countdown button asks the server to send a
 * code to the account's mobile number. The three text watchers keep the submit button enabled only
 * while every field has text. On submit, toNext checks the code and both passwords locally and
 * sends a SHA-256 hash of the password. A successful reset chains straight into logout, and a
 * successful logout clears local login data and opens the home route.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import loginrequest.SendVerifyCodeRequest;
import cn.melreza.app.login.request.ResetPasswordRequest;

import cn.melreza.app.request.LogoutRequest;

@RouterTarget(tag = "resetPasswordByPhone", match = "/resetPasswordByPhone", desc = "通过手机号修改密码页")
public class ResetPasswordByPhoneActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvPhone;
    public EditText etVerifyCode;
    public CountDownButton btnCountDown;
    public EditText etSetPassword;
    public EditText etSetPasswordAgain;
    public ImageView ivSetPasswordShow;
    public ImageView ivSetPasswordAgainShow;
    public Button btnCompleted;

    /**
     * Each flag is true while its field shows its text in plain form; it starts false, and each
     * click flips it right after the matching toShow method has applied the new look.
     */
    public boolean showPassword = false;
    public boolean showPasswordAgain = false;

    /**
     * Looked up once when the activity is built; the phone label, the code request and the reset
     * request all read the account from this service.
     */
    public UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    /**
     * Switches the first password field by its transformation method, based on the flag value from
     * before the click; with the flag false the text is made visible and the icon changes to
     * m_login_password_show. The cursor is moved to the end because swapping the transformation
     * resets the selection.
     */
    private void toShow() {
        if (showPassword) {
            etSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Editable etable = etSetPassword.getText();
            Selection.setSelection(etable, etable.length());
            ivSetPasswordShow.setImageResource(R.drawable.m_login_password_close);
            ivSetPasswordShow.setContentDescription(getResources().getString(R.string.string_talk_show_pwd));
        } else {
            etSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Editable etable = etSetPassword.getText();
            Selection.setSelection(etable, etable.length());
            ivSetPasswordShow.setImageResource(R.drawable.m_login_password_show);
            ivSetPasswordShow.setContentDescription(getResources().getString(R.string.string_talk_hide_pwd));
        }
    }

    /**
     * Does the same for the confirm field, but by changing the input type between password and
     * visible-password variations rather than by a transformation method; the cursor is again
     * moved to the end after the switch.
     */
    private void toShowAgain() {
        if (showPasswordAgain) {
            etSetPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable etable = etSetPasswordAgain.getText();
            Selection.setSelection(etable, etable.length());
            ivSetPasswordAgainShow.setImageResource(R.drawable.m_login_password_close);
            ivSetPasswordAgainShow.setContentDescription(getResources().getString(R.string.string_talk_show_pwd));
        } else {
            etSetPasswordAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            Editable etable = etSetPasswordAgain.getText();
            Selection.setSelection(etable, etable.length());
            ivSetPasswordAgainShow.setImageResource(R.drawable.m_login_password_show);
            ivSetPasswordAgainShow.setContentDescription(getResources().getString(R.string.string_talk_hide_pwd));
        }
    }

    @Override
    public void injectViews() {

        tvPhone = bindView(R.id.tvPhone);
        // Only the value from getDesenMmobile is shown here, while the code and reset requests
        // send the value from getMobile.
        String mobile = userService.getUserInfo().accountInfo.getDesenMmobile();
        tvPhone.setText("手机号: " + mobile);
        etVerifyCode = bindView(R.id.etVerifyCode);
        btnCountDown = bindView(R.id.btnCountdown);
        btnCountDown.setOnClickListener(this);

        etSetPassword = bindView(R.id.etSetPassword);
        etSetPasswordAgain = bindView(R.id.etSetPasswordAgain);
        ivSetPasswordShow = bindView(R.id.ivSetPasswordShow);
        ivSetPasswordShow.setOnClickListener(this);
        ivSetPasswordAgainShow = bindView(R.id.ivSetPasswordShowAgain);
        ivSetPasswordAgainShow.setOnClickListener(this);
        btnCompleted = bindView(R.id.btnCompleted);
        btnCompleted.setOnClickListener(this);

        // Each of the three watchers re-runs refreshBtn after every edit, so the submit button
        // follows the current contents of the fields.
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtn();
            }
        });
        etSetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtn();
            }
        });
        etSetPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtn();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves every clickable view, and the branches are chosen by view id.
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.btnCountdown) {
            requestVerifyCode();
        } else if (id == R.id.ivSetPasswordShow) {
            toShow();
            showPassword = !showPassword;
        } else if (id == R.id.ivSetPasswordShowAgain) {
            toShowAgain();
            showPasswordAgain = !showPasswordAgain;
        } else if (id == R.id.btnCompleted) {
            toNext();
        }
    }

    /**
     * 下一步按钮点击事件 --> 请求网络
     */
    private void toNext() {
        // Checks run in a fixed order and stop at the first failure with a toast. The code must be
        // non-empty, the trimmed password must be 8 to 16 characters long and must pass the
        // HSAPasswordUtils checks, and the confirm entry must match it. For example, "  abc12345
        // " trims to 8 characters and passes the length check, while a 17-character entry stops
        // there.
        String mobile = userService.getUserInfo().accountInfo.getMobile();
        String verCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            HSAToastUtils.show("请输入验证码");
            return;
        }
        String passwordFirstInput = etSetPassword.getText().toString().trim();
        if (passwordFirstInput.length() > 16 || passwordFirstInput.length() < 8) {
            HSAToastUtils.show("密码需要8-16位");
            return;
        }
        if (HSAPasswordUtils.isAllNumber(passwordFirstInput) || HSAPasswordUtils.isAllLETTER(passwordFirstInput)) {
            HSAToastUtils.show("密码需要包含数字和字母");
            return;
        }
        if (!HSAPasswordUtils.isPassword(passwordFirstInput)) {
            HSAToastUtils.show("密码不能为特殊符号");
            return;
        }
        String passwordSecondInput = etSetPasswordAgain.getText().toString().trim();
        if (!TextUtils.equals(passwordFirstInput, passwordSecondInput)) {
            HSAToastUtils.show("两次密码输入不一致");
            return;
        }

        // The certificate number is read from the account fetched at this point, while the mobile
        // number comes from the one fetched at the top of the method.
        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;

        showLoading();
        // The submit button is disabled for the duration of the request to prevent double
        // submission. It is turned back on only in onFailed; on success it stays off until the
        // logout finishes.
        btnCompleted.setEnabled(false);
        // Only this SHA-256 digest of the trimmed password is sent to the server, never the typed
        // text.
        String md = HsaSignManager.getInstance().sha256(passwordFirstInput);
        new ResetPasswordRequest(accountInfo.getCertNo(), mobile, verCode, md).
                schedule(this, new ApiCallback<Boolean>() {

                    @Override
                    public void onSuccess(JsonObject jsonObject, Boolean aBoolean) {
                        dismissLoading();
                        // A successful reset does not finish the screen by itself; it hands off to
                        // logout, which performs the final navigation.
                        logout();
                    }

                    @Override
                    public void onFailed(Throwable reason) {
                        dismissLoading();
                        btnCompleted.setEnabled(true);
                        super.onFailed(reason);
                    }
                });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Runs after a successful reset. Only when the logout request also succeeds are local
        // login data cleared, the user sent home and this screen finished; if it fails, the button
        // is re-enabled and the user stays on this page.
        new LogoutRequest().schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean aBoolean) {
                // Sets a shared flag that tells other screens to reload user info.
                RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                HSAToastUtils.show("密码修改成功");
                btnCompleted.setEnabled(true);
                UserHelper.clearLoginDataCommon("changepwd");
                gotoHome();
                finish();
            }

            @Override
            public void onFailed(Throwable reason) {
                super.onFailed(reason);
                btnCompleted.setEnabled(true);
            }
        });
    }

    private void gotoHome() {
        ExtParams extParams = new ExtParams();
        // The extras open the home route at target page 0 and ask for login. CLEAR_TOP together
        // with SINGLE_TOP reuses an existing home activity and drops the screens above it.
        extParams.putInt("targetPage", 0);
        extParams.putBoolean("needLogin", true);
        Router.navigate(ResetPasswordByPhoneActivity.this, "native://home/home", extParams,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_login_activity_reset_password_by_phone);
        // Installs an action bar with a back icon and a title that reads "reset password".
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "重置密码");
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Sends a code to the full mobile number and moves focus to the code field. Only a
        // successful send disables the countdown button and starts its timer; after a failure the
        // button stays usable for another try.
        String mobile = userService.getUserInfo().accountInfo.getMobile();

        etVerifyCode.requestFocus();
        showLoading();
        new SendVerifyCodeRequest(mobile).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean aBoolean) {
                dismissLoading();
                btnCountDown.setEnabled(false);
                btnCountDown.start();

            }

            @Override
            public void onFailed(Throwable reason) {
                super.onFailed(reason);
                dismissLoading();
            }
        });
    }

    /**
     * 刷新按钮状态
     */
    private void refreshBtn() {
        // The phone label always carries its text prefix, so the button state in practice depends
        // on the code field and the two password fields; any whitespace-only field keeps the
        // button disabled.
        String mobile = tvPhone.getText().toString().trim();
        String verCode = etVerifyCode.getText().toString().trim();
        String password = etSetPassword.getText().toString().trim();
        String passwordAgain = etSetPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) ||
                TextUtils.isEmpty(verCode) ||
                TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(passwordAgain)) {
            btnCompleted.setEnabled(false);
        } else {
            btnCompleted.setEnabled(true);
        }
    }
}
