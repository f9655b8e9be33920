/*
 * Lets a signed-in user reset their password with an SMS code and then signs them out. Three
 * inputs (code, new password, repeat entry) copy their trimmed text into string fields, and each
 * change re-runs updateConfirmButton, which enables confirm only when all three are non-empty and
 * no submission is running. Confirm checks the new password locally, then chains
 * ResetPasswordRequest, an UpdatePushTokenRequest with an empty token, and LogoutRequest. Only a
 * successful logout clears local user data and opens home. isSubmitting and the confirm button's
 * enabled state are shared across these callbacks so the reset cannot be sent twice while the
 * chain runs.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.request.LogoutRequest;
import request.UpdatePushTokenRequest;
import cn.melreza.app.login.R;
import cn.melreza.app.login.request.GetSmsCodeRequest;
import cn.melreza.app.login.request.ResetPasswordRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

/**
 * 重置密码页面
 */
@RouterTarget(name = "/resetPassword", group = "resetPassword", host = "重置密码页")
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView subtitleView;
    private Button confirmButton;
    private EditText reSmsCodeEditText;
    private CountDownButton getCodeButton;
    private ImageView clearButton;
    private EditText rePasswordEditText;
    private ImageView clearButtonNew;
    private ImageView reShowIv;
    private EditText reAgainPwdEditText;
    private ImageView clearButtonAgain;
    private ImageView reAgainShowIv;
    /**
     * Trimmed copies of the three inputs, written only by the text watchers below; each stays null
     * until its field first changes.
     */
    private String reSmsCodeString;
    private String rePasswordString;
    private String reAgainPwdString;
    /**
     * True from the moment submitResetPassword sends the request until a request in the chain
     * fails or the logout succeeds. While it is true, updateConfirmButton keeps confirm disabled
     * even when every input is filled.
     */
    private boolean isSubmitting;

    /**
     * Fallback states, read only when a toggle view has no Boolean tag, which is the case before
     * its first click. Their default false makes the first click reveal the text.
     */
    private boolean isPasswordVisible;
    private boolean isReAgainVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two calls below dereference view fields assigned in onContentReady, so that method
        // must have run by the time super.onCreate returns; otherwise they throw a
        // NullPointerException.
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
        showAccountSubtitle();
        bindInputListeners();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_login_activity_reset_password);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {

        // Only the back view gets its listener here; the other clickable views are wired in
        // bindInputListeners.
        subtitleView = findView(R.id.m_login_reset_password_subtitle);
        confirmButton = findView(R.id.m_login_reset_password_confirm);
        reSmsCodeEditText = findView(R.id.m_login_reset_password_code);
        getCodeButton = findView(R.id.m_login_reset_password_get_code);
        clearButton = findView(R.id.m_login_reset_password_code_clear);
        rePasswordEditText = findView(R.id.m_login_reset_password);
        clearButtonNew = findView(R.id.m_login_reset_password_clear);
        reShowIv = findView(R.id.m_login_reset_password_show);
        reAgainPwdEditText = findView(R.id.m_login_reset_password_again);
        clearButtonAgain = findView(R.id.m_login_reset_password_again_clear);
        reAgainShowIv = findView(R.id.m_login_reset_password_again_show);

        findView(R.id.m_login_reset_password_back).setOnClickListener(this);
    }

    /**
     * 显示当前账号的副标题
     */
    private void showAccountSubtitle() {
        // The subtitle shows accountInfo.account. The code request and the reset itself use
        // personalInfo.mobile instead.
        String account = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo.account;
        subtitleView.setText(getResources().getString(R.string.m_login_reset_password_subtitle, account));
    }

    /**
     * 绑定点击和输入监听
     */
    private void bindInputListeners() {
        confirmButton.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearButtonAgain.setOnClickListener(this);
        reShowIv.setOnClickListener(this);
        reAgainShowIv.setOnClickListener(this);

        clearButtonNew.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Each watcher below follows the same pattern: store the trimmed text, show the clear icon
        // only when that text is non-empty, then recompute the confirm state.
        reSmsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of trimming, input made only of spaces is stored as an empty string.
                reSmsCodeString = s.toString().trim();

                if (StringUtils.isNotEmpty(reSmsCodeString)) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);
                }

                updateConfirmButton();
            }
        });

        // The clear icon shows only while this field has focus and holds text. Losing focus always
        // hides it, and regaining focus restores it from the stored string rather than from the
        // view.
        reSmsCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (StringUtils.isNotEmpty(reSmsCodeString)) {
                        clearButton.setVisibility(View.VISIBLE);

                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        rePasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm checks and hashes this trimmed value, so leading or trailing spaces
                // never reach the length check or the request; for example, " abc12345 " counts as
                // 8 characters.
                rePasswordString = s.toString().trim();

                if (StringUtils.isNotEmpty(rePasswordString)) {
                    clearButtonNew.setVisibility(View.VISIBLE);
                } else {
                    clearButtonNew.setVisibility(View.GONE);
                }

                updateConfirmButton();
            }
        });

        rePasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (StringUtils.isNotEmpty(rePasswordString)) {
                        clearButtonNew.setVisibility(View.VISIBLE);
                    } else {
                        clearButtonNew.setVisibility(View.GONE);
                    }
                } else {
                    clearButtonNew.setVisibility(View.GONE);
                }
            }
        });

        reAgainPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reAgainPwdString = s.toString().trim();

                if (StringUtils.isNotEmpty(reAgainPwdString)) {

                    clearButtonAgain.setVisibility(View.VISIBLE);

                } else {
                    clearButtonAgain.setVisibility(View.GONE);
                }

                updateConfirmButton();
            }
        });

        reAgainPwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (StringUtils.isNotEmpty(reAgainPwdString)) {
                        clearButtonAgain.setVisibility(View.VISIBLE);
                    } else {
                        clearButtonAgain.setVisibility(View.GONE);
                    }
                } else {
                    clearButtonAgain.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 三项输入均不为空时启用确认按钮
     */
    private void updateConfirmButton() {
        // All three inputs must be non-empty. For example, with code and password filled but the
        // repeat entry empty, the else branch disables confirm. While isSubmitting is true the
        // button stays off even when all are filled, so typing during a request cannot re-enable
        // it.
        if (StringUtils.isNotEmpty(reAgainPwdString) && StringUtils.isNotEmpty(rePasswordString) && StringUtils.isNotEmpty(reSmsCodeString)) {
            confirmButton.setEnabled(!isSubmitting);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Setting empty text fires the field's watcher, so the stored string, the clear icon and
        // the confirm state all update without extra code here.
        if (resId == R.id.m_login_reset_password_code_clear) {
            reSmsCodeEditText.setText("");
        } else if (resId == R.id.m_login_reset_password_clear) {
            rePasswordEditText.setText("");
        } else if (resId == R.id.m_login_reset_password_again_clear) {
            reAgainPwdEditText.setText("");
        } else if (resId == R.id.m_login_reset_password_show) {
            onPasswordVisibleClick(v);
        } else if (resId == R.id.m_login_reset_password_again_show) {
            onReAgainVisibleClick(v);
        } else if (resId == R.id.m_login_reset_password_confirm) {
            // Confirm is enabled only after all three strings are non-empty, so rePasswordString
            // is set here. Checks run in order, and the first failure shows a toast and stops:
            // length outside 8..16 inclusive (7 or 17 characters fail, 8 and 16 pass), then the
            // digit/letter check, then the character check, then equality with the repeated entry.
            if (rePasswordString.length() > 16 || rePasswordString.length() < 8) {
                ToastUtils.show("密码需要8-16位");
                return;
            }
            if (HSAPasswordUtils.isAllNumber(rePasswordString) || HSAPasswordUtils.isAllLETTER(rePasswordString)) {
                ToastUtils.show("密码需要包含数字和字母");
                return;
            }
            //检测密码是否含有特殊符号
            if (!HSAPasswordUtils.isPassword(rePasswordString)) {
                ToastUtils.show("密码不能为特殊符号");
                return;
            }
            if (!rePasswordString.equals(reAgainPwdString)) {
                ToastUtils.show("两次密码不一致");
                return;
            }
            // 防止过快点击
            if (!HSAClickUtils.isFastClick()) {
                // When isFastClick returns true the tap is dropped silently, with no toast.
                submitResetPassword();
            }
        } else if (resId == R.id.m_login_reset_password_get_code) {
            requestSmsCode();
        } else if (resId == R.id.m_login_reset_password_back) {
            finish();
        }
    }

    /**
     * 密码明文/密文模式切换
     *
     * @param v 点击View
     */
    private void onPasswordVisibleClick(View v) {
        // The view's tag records the state set by the previous click; when it is absent or not a
        // Boolean, the last value of isPasswordVisible is used. Trace: no tag gives false, so the
        // text is shown and the tag becomes true; the next click reads true, masks the text and
        // sets the tag to false.
        Object visible = v.getTag();
        if (visible != null && visible instanceof Boolean) {
            isPasswordVisible = ((boolean) v.getTag());
        }
        if (isPasswordVisible) {
            // True means the text was showing, so this branch masks it again and switches to the
            // closed-eye icon.
            rePasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            rePasswordEditText.setSelection(rePasswordEditText.getText().length());// 光标回到末尾
            //切换标志位
            v.setTag(false);
            reShowIv.setImageResource(R.drawable.m_login_password_close);//闭眼
        } else {
            rePasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            rePasswordEditText.setSelection(rePasswordEditText.getText().length());// 光标回到末尾
            v.setTag(true);
            reShowIv.setImageResource(R.drawable.m_login_password_show);//睁眼
        }
    }

    /**
     * 密码明文/密文模式切换
     *
     * @param v 点击View
     */
    private void onReAgainVisibleClick(View v) {
        Object visible = v.getTag();
        if (visible != null && visible instanceof Boolean) {
            isReAgainVisible = ((boolean) v.getTag());
        }
        if (isReAgainVisible) {
            // Unlike the first password field, this toggle changes the input type instead of the
            // transformation method. TYPE_TEXT_VARIATION_PASSWORD masks the text, and
            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD in the other branch shows it.
            reAgainPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            reAgainPwdEditText.setSelection(reAgainPwdEditText.getText().length());// 光标回到末尾
            //切换标志位
            v.setTag(false);
            reAgainShowIv.setImageResource(R.drawable.m_login_password_close);//闭眼
        } else {
            reAgainPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            reAgainPwdEditText.setSelection(reAgainPwdEditText.getText().length());// 光标回到末尾
            v.setTag(true);
            reAgainShowIv.setImageResource(R.drawable.m_login_password_show);//睁眼
        }
    }

    /**
     * 提交重置密码请求
     */
    private void submitResetPassword() {
        //判断按钮状态
        if (!confirmButton.isEnabled()) {
            // Returns when confirm is already disabled, for example while an earlier submission is
            // still running, so a second tap cannot send another request.
            return;
        }
        // Disabling the button and setting isSubmitting keeps confirm off until a callback in this
        // chain resets both; text changes in the meantime cannot turn it back on.
        confirmButton.setEnabled(false);
        isSubmitting = true;

        // The reset uses the stored mobile number, the same one requestSmsCode sends the code to.
        // The password is sent only as the sha256 digest of the trimmed input.
        String phoneNumber = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().personalInfo.mobile;
        String secret = HsaSignManager.getInstance().sha256(rePasswordString);
        ResetPasswordRequest request = new ResetPasswordRequest(phoneNumber, reSmsCodeString, 0, secret);

        request.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject req, Boolean result) {
                // Success does not clear isSubmitting, so the button stays disabled while the push
                // token is cleared and the user is logged out.
                clearPushToken();
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure both flags are restored so the user can correct the input and submit
                // again.
                super.onFailure(t);
                isSubmitting = false;
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * 无论成功与否都继续退出登录
     */
    private void clearPushToken() {
        UpdatePushTokenRequest request = new UpdatePushTokenRequest("");
        request.execute(this, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject req, Boolean result) {
                logout();

            }

            @Override
            public void onFailure(Throwable t) {
                logout();
            }
        });
    }

    private void logout() {
        // 退出登录
        LogoutRequest request = new LogoutRequest();
        // Local sign-out happens only after the server logout succeeds. If logout fails, the reset
        // has already been accepted, but the user stays signed in here and confirm is re-enabled,
        // so pressing it again runs the whole chain, ResetPasswordRequest included, once more.
        request.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject req, Boolean result) {
                isSubmitting = false;
                confirmButton.setEnabled(true);
                // In-memory user state is cleared first, then the application's stored user data,
                // and only after that is home opened and this page finished.
                UserHelper.getInstance().logout();
                UserDataManager.get().deleteUserData((android.app.Application) AppContextHolder.getContext());
                goHome();
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                isSubmitting = false;
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * 跳转到首页
     */
    private void goHome() {
        ExtParams params = new ExtParams();
        params.putInt("targetPage", 0);
        // FLAG_ACTIVITY_CLEAR_TOP combined with SINGLE_TOP makes Android reuse a home instance
        // already in the task and remove the activities above it, instead of stacking a new home
        // screen.
        params.putBoolean("needLogin", true);
        Router.route(this, "native://home/home", params, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // The get-code button is disabled before the request so repeated taps cannot ask for
        // several codes. Only a failure re-enables it here; on success the button is handed to its
        // countdown instead.
        getCodeButton.setEnabled(false);
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        // Both values are read once before the request, and the success callback uses the captured
        // account.
        String account = userService.getUserInfo().accountInfo.account;
        String phoneNumber = userService.getUserInfo().personalInfo.mobile;

        GetSmsCodeRequest request = new GetSmsCodeRequest(phoneNumber);
        request.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject req, Boolean result) {
                // Once a code has been sent, the subtitle switches to the second string resource,
                // still formatted with the account.
                subtitleView.setText(getResources().getString(R.string.m_login_reset_password_subtitle1, account));
                getCodeButton.setEnabled(false);
                getCodeButton.start();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                getCodeButton.setEnabled(true);
            }
        });
    }
}
