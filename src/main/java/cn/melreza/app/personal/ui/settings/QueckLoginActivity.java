/*
 * Lets the user turn fingerprint quick login on or off. initView sets the layout, and
 * onContentReady finds the switch. onCreate then sets the action bar, registers the click listener
 * and restores the switch from the quick-login map returned by SPHelper.getQueckLogin. A tap
 * starts fingerprint authentication through FingerprintUtils. The switch only changes in
 * onSuccess, which saves the account id, mobile, secure token and a login code: "0" for on and
 * "-1" for off.
 */
package cn.melreza.app.personal.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.common.widget.SwitchView;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.FingerprintUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import java.util.Map;

import org.jsoup.helper.StringUtil;

/**
 * 便捷登录
 *
 */
@RouterTarget(name = "/queckLoginsettings", group = "queckLoginsettings",host = "便捷登录")
public class QueckLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its state is read and written only after onContentReady has assigned it.
     */
    private SwitchView fingerprintSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setClickListeners();
        restoreFingerprintSwitch();
    }

    private void restoreFingerprintSwitch(){
        Map<String, String> loginInfo = SPHelper.getQueckLogin();
        if (loginInfo != null) {
            String loginCode = loginInfo.get("login_code");
            // Only login_code "0" opens the switch. Any other code, such as the "-1" saved when
            // the user turned it off, leaves the switch in its layout state.
            switch (loginCode) {
                case "0":
                    fingerprintSwitch.setOpened(true);
                    break;
            }
        }
    }

    private void setupActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.back2);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", back, getResources().getString(R.string.m_personal_settings), null, null);
    }

    private void setClickListeners() {
        fingerprintSwitch.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_quekc_login_setting);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        fingerprintSwitch = (SwitchView) findView(R.id.sv_fingerprint_login);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sv_fingerprint_login) {
            // A tap leaves the switch as it is; onSuccess flips it and saves the new state.


            FingerprintUtils.create(this, new FingerprintUtils.FingerprintCallback() {


                @Override
                public void onFailed(String errMsg) {

                    // A blank or null message from the fingerprint helper gets a generic failure
                    // toast; otherwise the helper's own text is shown.
                    if (StringUtil.isBlank(errMsg)) {
                        ToastUtils.show("指纹识别失败");
                    } else {
                        ToastUtils.show(errMsg);
                    }
                }


                @Override
                public void onSuccess() {

                    {
                        // Flipped first, so isOpened below reflects the new choice. For example, a
                        // switch that was off becomes opened and the save uses code "0".
                        fingerprintSwitch.setOpened(!fingerprintSwitch.isOpened());
                        // The user service is looked up through the router on each success, and
                        // the current user data must include personalInfo before anything is
                        // saved.
                        UserService userServiceImpl = Router.getService("PersonalModule", "userService", UserService.class);
                        if (userServiceImpl.getUserData() !=null && userServiceImpl.getUserData().personalInfo != null) {
                            ToastUtils.show("指纹认证成功");
                            UserData userData = userServiceImpl.getUserData();
                            if (fingerprintSwitch.isOpened()) {
                                // Stores accountInfo.accountId, personalInfo.mobile and
                                // secureToken together with the code for the new switch state.
                                SPHelper.setQueckLogion(userData.accountInfo.accountId, userData.personalInfo.mobile, userData.secureToken, "0");
                            } else {
                                SPHelper.setQueckLogion(userData.accountInfo.accountId, userData.personalInfo.mobile, userData.secureToken, "-1");
                            }

                        } else {
                            ToastUtils.show("设置失败，找不到用户信息");
                        }
                    }


                }

                @Override
                public void onNoneEnrolled() {
                    // Runs the callback's default handling, then tells the user to add a
                    // fingerprint in the phone's settings.
                    super.onNoneEnrolled();
                    ToastUtils.show("未添加指纹，请前往手机设置添加指纹功能");
                }
            }).authenticate();


        } else if (id == R.id.actionbar_home_btn) {
            finish();

        }

    }






}
