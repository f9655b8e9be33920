/*
 * Runs the change-phone flow in three steps. First, once a new number is typed, the user can
 * request a verification code for it. Second, a six-digit code plus the number that code was sent
 * to can be submitted as the new mobile. Third, on success the returned access token is stored, an
 * account check runs, and the user is logged out locally and sent to the home screen with login
 * required. The new number is held in newPhone between the code request and the submit, and each
 * step starts from the success callback of the one before.
 */
package cn.melreza.app.personal.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.NewPhoneNum;
import cn.melreza.app.personal.request.GetVerifyCodeRequest;
import cn.melreza.app.personal.request.ModifyMobileRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.IsFhUserRequest;
import cn.melreza.app.request.LogoutRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.ApiResultCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/changephone", group = "changephone", host = "")
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private CountDownButton codeButton;
    private Button changeButton;
    private TextView tipsText;

    /**
     * Set only when a code request succeeds, so it holds the number the code was sent to. It is
     * null until then, and editing the phone field afterwards does not change it.
     */
    private String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        bindListeners();
        // Both calls use views that are assigned in onContentReady, so those fields must already
        // be set when super.onCreate returns.
        showCurrentPhone();
    }

    // Shows the current account in the tips text
    private void showCurrentPhone() {
        UserService userService = Router.getService("PersonalModule",
                "userService", UserService.class);
        String mobile = userService.getUserInfo().accountInfo.account;
        tipsText.setText(getResources().getString(R.string.m_personal_change_phone_tips, mobile));
    }

    // Sets up the action bar with the back icon and title
    private void setupActionBar() {
        ActionBarUtils.wrapCustomActionBarAll(this,
                getSupportActionBar(),
                "",
                getDrawable(R.drawable.back2), getString(R.string.m_personal_title_change_phone),
                null,
                null);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_change_phone);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        phoneEdit = (EditText) findView(R.id.m_personal_phone_edit_tv);
        codeEdit = (EditText) findView(R.id.m_personal_verification_code_edit_tv);
        codeButton = (CountDownButton) findView(R.id.m_personal_receive_verification_code_tv);
        changeButton = (Button) findView(R.id.m_personal_change_phone_btn);
        tipsText = (TextView) findView(R.id.m_personal_phone_tips_tv);

    }

    // Wires the click listeners and the input watchers
    private void bindListeners() {
        changeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field with only spaces trims to empty and disables the code button. While the
                // countdown is running, typing does not re-enable the button, so a second request
                // can't be fired mid-countdown.
                if (HSAStringUtils.isNotNull(s.toString().trim())) {
                    if (!codeButton.running) {
                        codeButton.setEnabled(true);
                    }
                } else {
                    codeButton.setEnabled(false);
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
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                // Worked cases: "123456" after a successful code request enables submit. "12345"
                // disables it. "123456" typed before any code was sent also disables it, because
                // newPhone is still null.
                if (!HSAStringUtils.isNotNull(code) || code.length() != 6 || !HSAStringUtils.isNotNull(newPhone)) {
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setEnabled(true);
                }
            }
        });

    }

    // Requests a verification code for the entered new phone number
    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (HSAStringUtils.isNull(phone)) {
            HSAToastUtils.show("请输入手机号");
            return;
        }
        // Rejects a number equal to the profile's current mobile before any network call, with the
        // toast asking for a new number.
        if (phone.equals(Router.getService("PersonalModule",
                "userService", UserService.class).getUserInfo().personalInfo.mobile)) {
            HSAToastUtils.show("请输入新手机号");
            return;
        }

        // Focus moves to the code field as soon as the request is sent, before its result arrives.
        codeEdit.requestFocus();
        GetVerifyCodeRequest request = new GetVerifyCodeRequest(phone);
        request.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean aBoolean) {
                // Recording the number here, and not at click time, ties the later submit to the
                // number that actually received the code.
                newPhone = phone;
                codeButton.setEnabled(false);
                codeButton.start();
            }
        });
    }

    /**
     * Submits the code with the stored newPhone, not the current text of the phone field. The
     * submit button is only enabled once newPhone is set, and an empty code stops here with a
     * toast.
     */
    private void submitNewPhone() {
        String code = codeEdit.getText().toString().trim();
        if (HSAStringUtils.isNull(code)) {
            HSAToastUtils.show("");
            return;
        }

        ModifyMobileRequest request = new ModifyMobileRequest(
                newPhone, code, 1);
        request.execute(this, new ApiCallback<NewPhoneNum>() {
            @Override
            public void onSuccess(JsonObject response, NewPhoneNum aBoolean) {
                // The access token returned for the changed mobile replaces the stored one before
                // the follow-up account check, so that request runs with the new token.
                Router.getService("PersonalModule",
                        "userService", UserService.class).setAccessToken(aBoolean.accessToken);
                checkAccountStatus();
            }
        });
    }

    // Logs out afterwards whether the request succeeds or fails
    private void checkAccountStatus() {
        IsFhUserRequest request = new IsFhUserRequest("");
        // The Boolean result is not read. Success and error both lead to logoutUser, so the flow
        // always ends in a logout attempt.
        request.execute(this, new ApiResultCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean aBoolean) {
                logoutUser();
            }

            @Override
            public void onError(Throwable t) {
                logoutUser();
            }
        });
    }

    private void logoutUser() {
        LogoutRequest logoutRequest = new LogoutRequest();
        // Local logout, deletion of stored user data, navigation home and finishing this screen
        // happen only in onSuccess. If the logout request fails, the user stays on this screen.
        logoutRequest.execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean aBoolean) {
                UserHelper.getInstance().logout();
                UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                goToHome();
                ChangePhoneActivity.this.finish();
            }
        });
    }

    private void goToHome() {
        ExtParams extParams = new ExtParams();
        extParams.putInt("targetPage", 0);
        extParams.putBoolean("needLogin", true); // 是否需要登录
        // CLEAR_TOP with SINGLE_TOP brings an existing home activity to the front and removes the
        // activities above it. Together with needLogin true, the user lands on the first home tab
        // and must sign in again.
        Router.route((Context) this, "native://home/home", extParams, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The submit button and the code button are wired in bindListeners. The action-bar home id
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_personal_change_phone_btn) {
            submitNewPhone();
        } else if (v.getId() == R.id.m_personal_receive_verification_code_tv) {
            requestVerifyCode();
        } else if (v.getId() == cn.melreza.app.personal.R.id.actionbar_home_btn) {// 返回按钮
            this.finish();
        }
    }
}
