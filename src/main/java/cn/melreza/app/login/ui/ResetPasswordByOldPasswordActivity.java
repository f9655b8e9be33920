/*
 * Lets the user change the password by entering the old one and the new one twice. Text watchers
 * keep the confirm button enabled only while all three fields are non-empty after trimming. On
 * submit the new password is checked locally, both passwords are SHA-256 hashed and sent, and a
 * success triggers a logout request. When that also succeeds, local login data is cleared and home
 * is opened with needLogin set. The button stays disabled while a request is in flight. Each eye
 * icon toggles masking for its field and keeps its state in the icon's view tag.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAPasswordUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import account.ChangePasswordRequest;

import cn.melreza.app.request.LogoutRequest;

/**
 * 通过旧密码重置密码
 */
@RouterTarget(desc = "通过旧密码重置密码页", match = "/resetPasswordByOldPassword", tag = "resetPasswordByOldPassword")
public class ResetPasswordByOldPasswordActivity extends BaseActivity implements View.OnClickListener {
	public EditText oldPasswordInput;
	public ImageView oldPasswordToggle;
	public EditText newPasswordInput;
	public ImageView newPasswordToggle;
	public EditText confirmPasswordInput;
	public ImageView confirmPasswordToggle;
	public Button confirmButton;

	/**
	 * Each flag is overwritten by its toggle's Boolean tag whenever one is set, so the tag is the
	 * real state.
	 */
	public boolean oldPasswordVisible = false;
	public boolean newPasswordVisible = false;
	public boolean confirmPasswordVisible = false;

	@Override
	public void injectViews() {
		oldPasswordInput = bindView(R.id.m_login_old_password);
		oldPasswordToggle = bindView(R.id.m_login_old_password_show);
		oldPasswordToggle.setOnClickListener(this);
		newPasswordInput = bindView(R.id.m_login_reset_password);
		newPasswordToggle = bindView(R.id.m_login_reset_password_show);
		newPasswordToggle.setOnClickListener(this);
		confirmPasswordInput = bindView(R.id.m_login_reset_password_again);
		confirmPasswordToggle = bindView(R.id.m_login_reset_password_again_show);
		confirmPasswordToggle.setOnClickListener(this);
		confirmButton = bindView(R.id.m_login_reset_password_confirm);
		confirmButton.setOnClickListener(this);
		addTextWatchers();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//返回
		if (id == R.id.actionbar_home_btn) {
			finish();
		} else if (id == R.id.m_login_old_password_show) {
			toggleOldPasswordVisibility(v);
		} else if (id == R.id.m_login_reset_password_show) {
			toggleNewPasswordVisibility(v);
		} else if (id == R.id.m_login_reset_password_again_show) {
			toggleConfirmPasswordVisibility(v);
		} else if (id == R.id.m_login_reset_password_confirm) {
			// Fast repeated taps are dropped so one press cannot schedule two change requests.
			if (HSAClickUtils.isFastClick()) {
				return;
			}
			submitReset();
		}
	}

	/**
	 * 监听输入框变化，修改确认按钮的可用状态
	 */
	private void addTextWatchers() {
		// All three watchers do the same thing: recompute the button state after any edit.
		oldPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				refreshConfirmEnabled();
			}
		});
		newPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				refreshConfirmEnabled();
			}
		});
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				refreshConfirmEnabled();
			}
		});
	}

	/**
	 * 检测确认按钮的可用状态
	 */
	public final void refreshConfirmEnabled() {
		// The values are trimmed, so a field holding only spaces counts as empty and keeps the
		// button disabled.
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	/**
	 * 提交
	 */
	public final void submitReset() {
		// The button is also disabled while a request runs, so this check blocks a second submit
		// as well as empty fields.
		if (!confirmButton.isEnabled()) {
			return;
		}
		// Only the new and confirm values are validated. The old password only has to be
		// non-empty.
		if (!isInputValid()) {
			return;
		}
		showLoading();
		confirmButton.setEnabled(false);
		// The trimmed values are the ones hashed, so leading or trailing spaces are never part of
		// either password.
		String oldPwd = oldPasswordInput.getText().toString().trim();
		String newPwd = newPasswordInput.getText().toString().trim();
		// SHA-256 摘要
		String oldPasswordSHA = HsaSignManager.getInstance().sha256(oldPwd);
		String newPasswordSHA = HsaSignManager.getInstance().sha256(newPwd);
		// The Boolean result is not read, so any success goes straight to logout.
		new ChangePasswordRequest(oldPasswordSHA, newPasswordSHA).schedule(this, new ApiCallback<Boolean>() {
			@Override public void onSuccess(JsonObject rawResponse, Boolean noResponse) {
				dismissLoading();
				logoutAfterReset();
			}

			@Override
			public void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				dismissLoading();
				// Re-enabled so the user can correct the input and retry.
				confirmButton.setEnabled(true);
			}
		});
	}

	/**
	 * 密码为8-16位，不能为"特殊" 且数字与字母必须同时存在，否则提示
	 */
	private boolean isInputValid() {
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString().trim();
		// Both bounds are inclusive, so lengths 8 and 16 are accepted.
		if (newPassword.length() > 16 || newPassword.length() < 8) {
			HSAToastUtils.show("密码需要8-16位");
			return false;
		}
		if (HSAPasswordUtils.isAllNumber(newPassword) || HSAPasswordUtils.isAllLETTER(newPassword)) {
			HSAToastUtils.show("密码需要包含数字和字母");
			return false;
		}
		if (!HSAPasswordUtils.isPassword(newPassword)) {
			HSAToastUtils.show("密码不能为特殊符号");
			return false;
		}
		// Both values are trimmed before this comparison, so extra spaces around the confirm entry
		// do not cause a mismatch.
		if (!TextUtils.equals(newPassword, confirmPassword)) {
			HSAToastUtils.show("两次密码不一致");
			return false;
		}
		return true;
	}

	/**
	 * 密码重置成功后，重新登录
	 */
	private void logoutAfterReset() {
		new LogoutRequest().schedule(this, new ApiCallback<Boolean>() {
			@Override public void onSuccess(JsonObject rawResponse, Boolean noResponse) {
				// Success order: flag a user-info refresh, show the toast, clear login data, open
				// home, then close this page.
				RefreshTip.mNeedRefreshEvoucherUserInfo = true;
				HSAToastUtils.show("密码修改成功");
				confirmButton.setEnabled(true);
				UserHelper.clearLoginDataCommon("changepwd");
				gotoHome();
				finish();
			}

			@Override
			public void onFailed(Throwable throwable) {
				// On logout failure the page stays open, local login data is not cleared, and only
				// the button is restored.
				super.onFailed(throwable);
				confirmButton.setEnabled(true);
			}
		});
	}

	private void gotoHome() {
		// Passes targetPage 0 and needLogin true to home. CLEAR_TOP with SINGLE_TOP reuses an
		// existing home instance and removes the activities above it.
		ExtParams extParams = new ExtParams();
		extParams.putInt("targetPage", 0);
		extParams.putBoolean("needLogin", true);
		Router.openWithFlags(this, "native://home/home", extParams,
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_login_activity_reset_password_by_old_password);
		// Installs the custom action bar with the back drawable and the reset-password title.
		ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.m_login_back,
				getResources().getString(R.string.m_login_reset_password_title));
	}

	/**
	 * 切换密码显示状态
	 *
	 */
	public final void toggleOldPasswordVisibility(View view) {
		// The tag holds whether the password is shown right now. On the first tap the tag is null,
		// the field is still false, and the password is revealed with the tag set to true. The
		// next tap reads true, masks it again and stores false.
		Object tagEye = view.getTag();
		if (tagEye != null && tagEye instanceof Boolean) {
			oldPasswordVisible = (boolean) view.getTag();
		}
		if (oldPasswordVisible) {
			oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// The cursor is moved to the end because changing the transformation method would
			// otherwise leave it elsewhere.
			oldPasswordInput.setSelection(oldPasswordInput.getText().length());
			view.setTag(false);
			oldPasswordToggle.setImageResource(R.drawable.m_login_password_close);
			oldPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_show_pwd));
		} else {
			oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			oldPasswordInput.setSelection(oldPasswordInput.getText().length());
			view.setTag(true);
			oldPasswordToggle.setImageResource(R.drawable.m_login_password_show);
			oldPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_hide_pwd));
		}
	}

	/**
	 * 切换密码显示状态
	 *
	 */
	private void toggleNewPasswordVisibility(View view) {
		Object tagEye = view.getTag();
		if (tagEye != null && tagEye instanceof Boolean) {
			newPasswordVisible = (boolean) view.getTag();
		}
		if (newPasswordVisible) {
			newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPasswordInput.setSelection(newPasswordInput.getText().length());
			view.setTag(false);
			newPasswordToggle.setImageResource(R.drawable.m_login_password_close);
			newPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_show_pwd));
		} else {
			newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPasswordInput.setSelection(newPasswordInput.getText().length());
			view.setTag(true);
			newPasswordToggle.setImageResource(R.drawable.m_login_password_show);
			newPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_hide_pwd));
		}
	}

	/**
	 * 切换密码显示状态
	 *
	 */
	private void toggleConfirmPasswordVisibility(View view) {
		Object tagEye = view.getTag();
		if (tagEye != null && tagEye instanceof Boolean) {
			confirmPasswordVisible = (boolean) view.getTag();
		}
		if (confirmPasswordVisible) {
			// Unlike the other two fields, this one switches the input type rather than the
			// transformation method, with the same visible effect.
			confirmPasswordInput.setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
			view.setTag(false);
			confirmPasswordToggle.setImageResource(R.drawable.m_login_password_close);
			confirmPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_show_pwd));
		} else {
			confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
			view.setTag(true);
			confirmPasswordToggle.setImageResource(R.drawable.m_login_password_show);
			confirmPasswordToggle.setContentDescription(getResources().getString(R.string.string_talk_hide_pwd));
		}
	}
}
