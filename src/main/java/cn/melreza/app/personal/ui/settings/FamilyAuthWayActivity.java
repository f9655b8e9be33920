/*
 * Lets the user turn the family-account code check on or off, and choose password or face as the
 * check. onCreate gets the current account from the router-provided UserService. loadAuthState
 * then restores the switch from a per-account preference and restores the chosen way from
 * SPHelper. The switch is stored inverted: opened means the face-remind flag is false, and the way
 * chooser is visible only while the switch is opened. Taps on a row or its tick go through
 * selectWay, and updateWayViews both redraws the ticks and saves the way it shows.
 */
package cn.melreza.app.personal.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.widget.SwitchView;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "亲情账户展码验证操作", match = "/family_auth_way", tag = "family_auth_way")
public class FamilyAuthWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its opened state is the inverse of the stored face-remind flag and decides whether wayLayout
     * is visible.
     */
    public SwitchView switchFingerprintLogin;
    public AccountInfo accountInfo;
    public LinearLayout wayLayout;
    public LinearLayout pwdLayout;
    public ImageView pwdCheck;
    public LinearLayout faceLayout;
    public ImageView faceCheck;
    // true 密码认证，false 人脸认证
    public boolean usePwdWay = true;

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_personal_activity_family_auth_way);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        switchFingerprintLogin = (SwitchView) bindView(R.id.sv_fingerprint_login);
        wayLayout = (LinearLayout) bindView(R.id.ll_way);
        pwdLayout = (LinearLayout) bindView(R.id.pwd_layout);
        pwdCheck = (ImageView) bindView(R.id.pwd_check);
        faceLayout = (LinearLayout) bindView(R.id.face_layout);
        faceCheck = (ImageView) bindView(R.id.face_check);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        // accountInfo must be set before loadAuthState, because both loading and toggling key the
        // face-remind preference by its account id.
        accountInfo = userService.getUser().accountInfo;
        configActionBar();
        bindClickListeners();
        loadAuthState();
    }

    private void bindClickListeners() {
        switchFingerprintLogin.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        pwdCheck.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        faceCheck.setOnClickListener(this);
    }

    private void loadAuthState() {
        // 获取是否需要人脸识别提醒状态（true 需要人脸提醒，false 不用人脸提醒）
        boolean faceRemind = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getFamilyCodeNeedFaceRemind(accountInfo.getAccountId());
        // A stored true (remind needed) closes the switch and hides the chooser, while false opens
        // it and shows the chooser.
        switchFingerprintLogin.setOpened(!faceRemind);
        wayLayout.setVisibility(switchFingerprintLogin.isOpened() ? View.VISIBLE : View.GONE);
        // 获取亲情账户认证方式（人脸、密码）
        String authWay = SPHelper.getFamilyAuthWay();
        // A null or empty value counts as password, and any value other than "pwd" selects face.
        usePwdWay = TextUtils.isEmpty(authWay) || TextUtils.equals(authWay, "pwd");
        // This also writes the way back, so an empty stored value is saved as "pwd" the first time
        // the page opens.
        updateWayViews();
    }

    private void configActionBar() {
        Drawable drawable = getResources().getDrawable(R.drawable.back2);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "",
                drawable, getResources().getString(R.string.m_personal_family_auth_way), null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (v.getId() == R.id.sv_fingerprint_login) {
            toggleFaceRemind();
        } else if (v.getId() == R.id.pwd_layout || v.getId() == R.id.pwd_check) {
            // The row and its tick both pick the same way, so either can be tapped.
            selectWay(true);
        } else if (v.getId() == R.id.face_layout || v.getId() == R.id.face_check) {
            selectWay(false);
        }
    }

    public final boolean isFastClick() {
        return HSAClickUtils.isFastClick();
    }

    public final void toggleFaceRemind() {
        // Flips the switch first and then saves the inverse of its new state; for example, going
        // from closed to opened saves remind = false and shows the chooser.
        switchFingerprintLogin.setOpened(!switchFingerprintLogin.isOpened());
        SharePreferenceManager.getInstance(HSACoreUtils.getApp()).setFamilyCodeNeedFaceRemind(accountInfo.getAccountId(), !switchFingerprintLogin.isOpened());
        wayLayout.setVisibility(switchFingerprintLogin.isOpened() ? View.VISIBLE : View.GONE);
    }

    public final void selectWay(boolean selectPwd) {
        // Rapid repeated taps are dropped here, while the switch toggle has no such guard.
        if (isFastClick()) {
            return;
        }
        usePwdWay = selectPwd;
        updateWayViews();
    }

    /**
     * Sets the selected tick on one row and the unselected tick on the other, then persists "pwd"
     * or "face" to match.
     */
    public final void updateWayViews() {
        if (usePwdWay) {
            faceCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_check);
            SPHelper.setFamilyAuthWay("pwd");
        } else {
            pwdCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
            faceCheck.setImageResource(R.drawable.m_base_family_assist_check);
            SPHelper.setFamilyAuthWay("face");
        }
    }
}
