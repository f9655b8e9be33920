/*
 * Lets the main account reset a family member's insurance code password by entering the main
 * password and the new password twice. The member comes from the EXTRA_FAMILY extra, and a missing
 * member closes the screen. A shared TextWatcher enables submit only when all three fields hold
 * six characters after trimming. Submit checks that the two new entries match, digests the old and
 * new passwords, and sends them with the member's user id. Each eye icon toggles its own field
 * between masked and plain text, with the state kept in the icon's tag.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.melreza.app.baseui.BaseSafeKeyboardActivity;
import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.FamilyPwdResetResult;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import pwdreset.PwdResetRequest;

import keyboard.SafeKeyboardHelper;

@RouterTarget(desc = "修改子账号凭证密码", match = "/member_pwd_change", tag = "member_pwd_change")
public class FamilyPasswordEditActivity extends BaseSafeKeyboardActivity implements View.OnClickListener, TextWatcher {
	public static final String EXTRA_FAMILY_KEY = "EXTRA_FAMILY";
	
	public Family family;
	public View rootView;
	public TextView tagText;
	public ClearEditText mainPwdEdit;
	public ClearEditText familyPwdEdit;
	public ClearEditText familyPwdConfirmEdit;
	public ImageView eyesMainView;
	public ImageView eyesFamilyView;
	public ImageView eyesFamilyConfirmView;
	public Button submitButton;
	
	@Override
	public void injectMembers() {
		super.injectMembers();
		family = bindExtra(EXTRA_FAMILY_KEY, true, null);

		// finish() doesn't stop injectViews from running, which is why later code checks family
		// for null before using it.
		if (family == null){
			HSALogUtils.e("修改子展码医保码密码传参extraFamily = null");
			finish();
		}
	}
	
	@Override
	public void injectViews() {
		rootView = bindView(R.id.rootView);
		tagText = (TextView) bindView(R.id.tvTag2);
		if (family != null) {
			String tag2String = "请输入" +family.getName()+ "的医保码新密码";
			SpannableStringBuilder builder = new SpannableStringBuilder(tag2String);
			ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.color_3B71E8));
			// 高亮成员姓名（位于前缀“请输入”之后）
			builder.setSpan(redForegroundColorSpan, 3, 3 + family.getName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tagText.setText(builder);
		}
		mainPwdEdit = (ClearEditText) bindView(R.id.etMainPwd);
		mainPwdEdit.addTextChangedListener(this);
		familyPwdEdit = (ClearEditText) bindView(R.id.etFamilyPwd);
		familyPwdEdit.addTextChangedListener(this);
		familyPwdConfirmEdit = (ClearEditText) bindView(R.id.etFamilyPwdConfirm);
		familyPwdConfirmEdit.addTextChangedListener(this);
		
		eyesMainView = (ImageView) bindView(R.id.ivEyesMain);
		eyesFamilyView = (ImageView) bindView(R.id.ivEyesFamily);
		eyesFamilyConfirmView = (ImageView) bindView(R.id.ivEyesFamilyConfirm);
		
		eyesMainView.setOnClickListener(this);
		eyesFamilyView.setOnClickListener(this);
		eyesFamilyConfirmView.setOnClickListener(this);
		
		submitButton = (Button) bindView(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		
		familyPwdEdit.addTextChangedListener(this);
		familyPwdConfirmEdit.addTextChangedListener(this);

		// The base injectViews is called last, after the fields it may use for keyboard setup are
		// bound.
		super.injectViews();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_personal_activity_family_pwd_reset);
		ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "",
                R.drawable.back2, "医保码密码重置");
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.actionbar_home_btn) {
			finish();
		} else if (id == R.id.ivEyesMain) {
			togglePasswordVisibility(mainPwdEdit, eyesMainView);
		} else if (id == R.id.ivEyesFamily) {
			togglePasswordVisibility(familyPwdEdit, eyesFamilyView);
		} else if (id == R.id.ivEyesFamilyConfirm) {
			togglePasswordVisibility(familyPwdConfirmEdit, eyesFamilyConfirmView);
		} else if (id == R.id.btnSubmit) {
			submitPasswordReset();
		}
	}
	
	/**
	 * Each field must be exactly six characters after trimming; for example, "12345" or "1234567"
	 * keeps submit disabled. The match between the two new entries is checked only at submit time.
	 */
	private boolean isFormValid() {
		String mainPwd = mainPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mainPwd) || mainPwd.length() != 6) {
			return false;
		}
		String familyPwd = familyPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(familyPwd) || familyPwd.length() != 6) {
			return false;
		}
		String familyPwdConfirm = familyPwdConfirmEdit.getText().toString().trim();
		if (TextUtils.isEmpty(familyPwdConfirm) || familyPwdConfirm.length() != 6) {
			return false;
		}
		return true;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is attached to mainPwdEdit before submitButton is bound, so a text change
		// during binding must not dereference null.
		if (submitButton != null) {
			submitButton.setEnabled(isFormValid());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 不需要实现
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 不需要实现
	}
	
	@Override
	public View[] getKeyboardHideViews() {
		return  new View[]{
				mainPwdEdit,
				familyPwdEdit,
				familyPwdConfirmEdit,
		};
	}
	
	@Override
	public void setupKeyboard() {
		// 为三个密码输入框初始化安全键盘
		keyboard = new SafeKeyboardHelper(this, rootView);
		// The three password fields share one SafeKeyboardHelper attached to rootView.
		keyboard.bindInputs(5, mainPwdEdit, familyPwdEdit, familyPwdConfirmEdit);
	}

	@Override
	public View[] getInputViews() {
		return new View[0];
	}
	
	private void submitPasswordReset() {
		String oldPwd = mainPwdEdit.getText().toString().trim();
		// The new password and its confirmation are compared without trimming, so a trailing space
		// makes them differ.
		String newPwd = familyPwdEdit.getText().toString();
		String confirmPwd = familyPwdConfirmEdit.getText().toString();
		if (!TextUtils.equals(newPwd, confirmPwd)) {
			HSAToastUtils.show("两次密码不一致");
			return;
		}

		showLoading();
		// Both passwords pass through EasyDigestUtils.sm3Hex before the request is built; the
		// member's user id selects the sub-account to reset.
		new PwdResetRequest(EasyDigestUtils.sm3Hex(oldPwd), EasyDigestUtils.sm3Hex(newPwd), family.getUserId())
				.schedule(this, new ApiCallback<FamilyPwdResetResult>() {
					@Override
					public void onSuccess(JsonObject json, FamilyPwdResetResult bean) {
						dismissLoading();
						// A code of "0" means success: the server message is shown and the screen
						// closes. Any other code shows the server message, and a null bean or
						// empty message shows a generic failure toast.
						if (bean != null && TextUtils.equals("0", bean.getCode())){
							HSAToastUtils.show(bean.getMessage());
							FamilyPasswordEditActivity.this.finish();
						}else if (bean != null && !TextUtils.isEmpty(bean.getMessage())){
							HSAToastUtils.show(bean.getMessage());
						}else {
							HSAToastUtils.show("修改失败");
						}
					}

					@Override
					public void onFailed(Throwable throwable) {
						super.onFailed(throwable);
						dismissLoading();
						// The throwable's message is shown as is; a null message gives an empty
						// toast, depending on HSAToastUtils.
						HSAToastUtils.show(throwable.getMessage());
					}
				});
	}
	
	private void togglePasswordVisibility(EditText editText, ImageView toggleButton) {
		// A missing or non-Boolean tag counts as masked, so the first tap on an icon always
		// reveals its field.
		boolean isVisible = (toggleButton.getTag() != null && toggleButton.getTag() instanceof Boolean)
				? ((boolean) toggleButton.getTag()) : false;

		if (isVisible) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// The cursor is moved back to the end after each change of transformation method, so
			// typing continues after the last character.
			editText.setSelection(editText.getText().length());
			toggleButton.setTag(false);
			toggleButton.setImageResource(R.drawable.m_login_password_close);
		} else {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			editText.setSelection(editText.getText().length());
			toggleButton.setTag(true);
			toggleButton.setImageResource(R.drawable.m_login_password_show);
		}
	}
	
}
