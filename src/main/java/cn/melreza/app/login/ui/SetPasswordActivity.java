/*
 * Asks the user to set a first password and records on the user profile that this was done. The
 * single input copies its trimmed text into passwordString; the clear icon shows and confirm is
 * enabled while that text is non-empty and no submission is running. Confirm hides the keyboard,
 * checks the password with the same rules as the reset page minus the repeat entry, and sends its
 * sha256 digest in SetPasswordRequest. On success needFirstSetPwd is set to 0 and saved, then home
 * opens. The back key is intercepted, so it cannot leave this page.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.login.request.SetPasswordRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/setPassword", group = "setPassword", host = "设置密码页")
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordEditText;
    private ImageView clearButton;
    private ImageView showIv;
    private Button confirmButton;
    private TextView subtitle;
    /**
     * Fallback state, read only before the toggle view has a Boolean tag; its default false makes
     * the first click reveal the text.
     */
    private boolean isPasswordVisible;
    /**
     * Trimmed input, null until the first edit. isSubmitting is true while SetPasswordRequest
     * runs, and the text watcher then keeps confirm disabled.
     */
    private String passwordString;
    private boolean isSubmitting;

    @Override
    protected void initView() {
        setContentView(R.layout.m_login_activity_set_password);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        passwordEditText = findView(R.id.m_login_set_password);

        clearButton = findView(R.id.m_login_set_password_clear);
        showIv = findView(R.id.m_login_set_password_show);
        confirmButton = findView(R.id.m_login_set_password_confirm);
        subtitle = findView(R.id.m_login_set_password_subtitle);
    }

    /**
     * bindInputListeners binds listeners to views assigned in onContentReady, so it must run
     * after those fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
        bindInputListeners();
        // The subtitle is formatted with accountInfo.account. The subtitle field is assigned in
        // onContentReady, so this line also depends on that method having run.
        String account = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo.account;
        subtitle.setText(getResources().getString(R.string.m_login_set_password_subtitle, account));
    }

    /**
     * 绑定点击和输入监听
     */
    private void bindInputListeners() {

        clearButton.setOnClickListener(this);
        showIv.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordString = s.toString().trim();

                // The button state is set here directly, not through a helper. An entry made only
                // of spaces trims to empty and disables confirm, and while isSubmitting is true
                // even a non-empty entry leaves it disabled.
                if (StringUtils.isNotEmpty(passwordString)) {
                    clearButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(!isSubmitting);
                } else {
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.m_login_set_password_clear) {
            passwordEditText.setText("");
        } else if (resId == R.id.m_login_set_password_show) {
            onPasswordVisibleClick(v);
        } else if (resId == R.id.m_login_set_password_confirm) {
            // The keyboard is hidden before the checks run, so it closes even when a check fails
            // and a toast appears.
            HSAKeyBoardUtils.closeKeybord(passwordEditText, SetPasswordActivity.this);
            // passwordString is non-null here because confirm is enabled only after a non-empty
            // entry. Checks run in order and the first failure toasts and returns: length 8..16
            // inclusive on the trimmed text, then the digit/letter check, then the character
            // check.
            if (passwordString.length() > 16 || passwordString.length() < 8) {
                ToastUtils.show("密码需要8-16位");
                return;
            }
            if (HSAPasswordUtils.isAllNumber(passwordString) || HSAPasswordUtils.isAllLETTER(passwordString)) {
                ToastUtils.show("密码需要包含数字和字母");
                return;
            }
            //检测密码是否含有特殊符号
            if (!HSAPasswordUtils.isPassword(passwordString)) {
                ToastUtils.show("密码不能为特殊符号");
                return;
            }

            // 防止过快点击
            if (!HSAClickUtils.isFastClick()) {
                submitPassword();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only a toast is shown, so it never closes this page; all
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtils.show("请设置密码");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 密码明文/密文模式切换
     */
    private void onPasswordVisibleClick(View v) {
        // Same tag-based toggle as on the reset page: the view's Boolean tag records whether the
        // text is showing, and isPasswordVisible is used only until the first tag is set.
        Object visible = v.getTag();
        if (visible != null && visible instanceof Boolean) {
            isPasswordVisible = ((boolean) v.getTag());
        }
        if (isPasswordVisible) {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().length());// 光标回到末尾
            //切换标志位
            v.setTag(false);
            showIv.setImageResource(R.drawable.m_login_password_close);//闭眼
        } else {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().length());// 光标回到末尾
            v.setTag(true);
            showIv.setImageResource(R.drawable.m_login_password_show);//睁眼
        }
    }


    /**
     * 提交设置密码请求
     */
    private void submitPassword() {
        // Guards against a second submission while one is still pending.
        if (!confirmButton.isEnabled()) {
            return;
        }
        confirmButton.setEnabled(false);
        isSubmitting = true;

        String password = HsaSignManager.getInstance().sha256(passwordString);
        SetPasswordRequest request = new SetPasswordRequest(password);

        request.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject req, Boolean result) {
                isSubmitting = false;
                confirmButton.setEnabled(true);
                // needFirstSetPwd is cleared and saved before routing, so the stored profile no
                // longer asks for a first password. Home opens with targetPage 0 and the same
                // reuse flags as the reset page, but without needLogin.
                UserService service = Router.getService("PersonalModule", "userService", UserService.class);
                service.getUserInfo().needFirstSetPwd = 0;
                service.saveUserInfo();
                ExtParams params = new ExtParams();
                params.putInt("targetPage", 0);
                Router.route(SetPasswordActivity.this, "native://home/home", params, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure restores both flags so the user can retry.
                isSubmitting = false;
                confirmButton.setEnabled(true);
                super.onFailure(t);
            }
        });

    }
}
