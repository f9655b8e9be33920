/*
 * Collects a bank card number, phone number and SMS code for a family member whose name, ID number
 * and relation arrive as route parameters, then sends a bind request for that member. initData
 * reads the parameters and onContentReady shows the name and ID number in read-only text views. A
 * text watcher on the phone field enables the code button, requestSmsCode asks for the SMS, and
 * submitBind validates every field and sends the bind request. A successful bind posts
 * FamilyAddedEvent and closes the screen; a failed one keeps it open so the user can retry.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.bean.GetBindBankCardSmsBean;
import cn.melreza.app.personal.request.BindBankCardSmsRequest;
import cn.melreza.app.personal.request.BindFamilyRequest;
import cn.melreza.app.personal.event.FamilyAddedEvent;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAPhoneUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 添加家庭认证 填写信息
 */
@RouterTarget(
	name = "/family_add_by_bank_card",
	group = "family_add_by_bank_card",
	host = "银行卡认证添加家庭成员"
)
public class FamilyAddByBankCardActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameView;
	private TextView idCardView;
	private EditText bankCardEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private CountDownButton codeButton;
	private Button authButton;

	/**
	 * Route parameters read by initData; each falls back to an empty string when the parameter is
	 * absent.
	 */
	private String realName;
	private String idCardNum;
	private String relationType;
	private String commitment;
	private String ownerBook;
	private String boundBook;


	@Override
	protected boolean shouldUpdateStatusBarColor(int transparent) {
		// The passed value is ignored: the status bar always gets the color_3B71E8 resource, and
		// returning true reports that the color was applied.
		super.shouldUpdateStatusBarColor(getResources().getColor(R.color.color_3B71E8));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.m_personal_activity_family_add_by_bank_card);
		setupActionBar();
	}

	private void setupActionBar() {
		ActionBarUtils.init(this);
		findViewById(cn.melreza.app.personal.R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected boolean isStatusBarDark() {
		return false;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		nameView = (TextView)findView(R.id.m_personal_verified_name_tv);
		idCardView = (TextView)findView(R.id.m_personal_verified_id_card_tv);
		bankCardEdit = (EditText)findView(R.id.m_personal_verified_bank_card_et);
		phoneEdit = (EditText)findView(R.id.m_personal_verified_phone_card_et);
		codeEdit = (EditText)findView(R.id.m_personal_verified_code_et);
		codeButton = (CountDownButton)findView(R.id.m_personal_get_verified_code_btn);
		codeButton.setOnClickListener(this);
		authButton = (Button)findView(R.id.m_personal_start_auth_button);
		authButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The number is trimmed before the mobile check, so leading or trailing spaces do
				// not block enabling the code button.
				if(HSAPhoneUtils.isMobile(s.toString().trim())){
					// While the countdown runs, a valid number must not re-enable the button, or
					// the user could request another SMS before the countdown ends.
					if (!codeButton.running) {
						codeButton.setEnabled(true);
					}
				} else {
					// An invalid number disables the button even during a countdown.
					codeButton.setEnabled(false);
				}
			}
		});

		// submitBind reads the name and ID back from these views, so what is shown here is exactly
		// what gets sent.
		nameView.setText(realName);
		idCardView.setText(idCardNum);
	}

	@Override
	protected void initData() {
		super.initData();
		realName = getParamValue("EXTRA_NAME", true, "");
		idCardNum = getParamValue("EXTRA_ID_CARD_NUM", true, "");
		relationType = getParamValue("EXTRA_RELATION_TYPE", true, "");
		commitment = getParamValue("EXTRA_KEY_COMMITMENT", true,"");
		ownerBook = getParamValue("EXTRA_KEY_OWNER_BOOK", true,"");
		boundBook = getParamValue("EXTRA_KEY_BOUND_BOOK", true,"");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_back){
			finish();
		}else if (id == R.id.m_personal_get_verified_code_btn) {
			requestSmsCode();

		} else if (id == R.id.m_personal_start_auth_button) {
			submitBind();

		}
	}

	/**
	 * 获取验证码
	 */
	private void requestSmsCode() {
		// The button stays clickable even when disabled, so this check stops a request during a
		// countdown or while the phone number is invalid.
		if(!codeButton.isEnabled()){
			return;
		}
		String phone= phoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show("请输入手机号");
			return;
		}

		String bankCard = bankCardEdit.getText().toString().trim();
		if(TextUtils.isEmpty(bankCard)){
			ToastUtils.show("请输入银行卡号");
			return;
		}
		// Disabled before sending so repeated taps cannot queue a second SMS request. onFailure
		// and an unsuccessful response re-enable it; on success the countdown keeps it disabled.
		codeButton.setEnabled(false);
		// The SMS request carries the ID number passed in as a route parameter and the entered
		// bank card, plus two fixed codes.
		new BindBankCardSmsRequest(
				idCardNum,"01",bankCard,"D"
		).send(this, new ApiCallback<GetBindBankCardSmsBean>() {
			@Override
			public void onSuccess(JsonObject jsonObject, GetBindBankCardSmsBean resp) {
				if (resp.isSuccess()){
					codeEdit.requestFocus();
					codeButton.setEnabled(false);
					// start() runs the countdown; while running is true, the phone watcher leaves
					// the button disabled.
					codeButton.start();
				} else {
					codeButton.setEnabled(true);
					ToastUtils.show("请重试");
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				codeButton.setEnabled(true);
				super.onFailure(throwable);
			}
		});
	}





	private void submitBind() {
		String name = nameView.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ToastUtils.show("请输入名字");
			return;
		}
		String idCard = idCardView.getText().toString().trim();
		if(TextUtils.isEmpty(idCard)){
			ToastUtils.show("请输入身份证号");
			return;
		}
		// Only the length is checked: a 15-character ID is rejected here, while any value of 18 or
		// more characters passes.
		if(idCard.length()<18){
			ToastUtils.show("请输入有效的身份证号");
			return;
		}
		String bankCard = bankCardEdit.getText().toString().trim();
		if(TextUtils.isEmpty(bankCard)){
			ToastUtils.show("请输入银行卡号");
			return;
		}
		String phone= phoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show("请输入手机号");
			return;
		}
		String code= codeEdit.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtils.show("请输入验证码");
			return;
		}

		// The org code of the first insured entry is used; an empty string is sent when the user
		// has no insured entries or the list is null.
		String orgCode = "";
		List<InsuredOrgItem> orgList = cn.melreza.app.utils.UserHelper.getInstance().getInsureds();
		if(orgList != null && !orgList.isEmpty()){
			orgCode = orgList.get(0).getOrgCode();
		}

		// Both callbacks hide the loading view, so it never outlives the request.
		showLoading();

		new BindFamilyRequest(
				orgCode,name,idCard,"01","2",
				relationType,bankCard,phone,code,
				ownerBook,boundBook,commitment
		).send(this, new ApiCallback<BindFamilyResultBean>() {
			@Override
			public void onSuccess(JsonObject jsonObject, BindFamilyResultBean resp) {
				hideLoading();
				if(resp.isSuccess()){
					ToastUtils.show("绑定成功");
					// The event is posted before finish so that listeners can refresh before this
					// screen closes.
					EventBus.getDefault().post(new FamilyAddedEvent());
					finish();
				}else{
					// The screen stays open with every field filled, so the user can submit again
					// with the same or a new SMS code.
					ToastUtils.show("绑定失败,请重试");
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				hideLoading();
				super.onFailure(throwable);
			}
		});
	}


}
