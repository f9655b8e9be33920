/*
 * Shows a screen that offers to turn on fingerprint quick login, then routes to the home page.
 * initParams stores the targetPage extra, which navigateHome forwards to home. The Skip button
 * saves the "don't remind again" choice kept in isIgnore, then goes home. The Set button runs
 * fingerprint authentication. On success it saves quick-login details taken from the personal
 * module's user data, goes home and finishes.
 */
package cn.melreza.app.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.login.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.FingerprintUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import org.jsoup.helper.StringUtil;

@RouterTarget(path = "/fingerprintGuide", name = "fingerprintGuide", desc = "指纹引导设置页")
public class FingerprintGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "targetPage" extra with a default of 0. navigateHome unboxes it with intValue,
     * so it must be set before any click.
     */
    private Integer targetPage;
    private ImageView ivIgnore;
    /**
     * Tracks the check icon's state. It is flipped only by toggleIgnore and saved only on skip.
     */
    private boolean isIgnore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.m_login_activity_finger_guide);
    }

    @Override
    protected void initParams() {
        super.initParams();
        targetPage = getExtra("targetPage", true, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        findView(R.id.tvSkip).setOnClickListener(this);
        findView(R.id.tvSet).setOnClickListener(this);
        findView(R.id.llIgnore).setOnClickListener(this);
        ivIgnore = findView(R.id.ivIgnore);
    }

    @Override
    public void onClick(View v) {
        // Taps that HSAClickUtils reports as fast clicks are dropped, so rapid taps don't start a
        // second authentication or navigation.
        if (HSAClickUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.tvSkip) {
            skip();
        } else if (id == R.id.tvSet) {
            verifyFingerprint();
        } else if (id == R.id.llIgnore) {
            toggleIgnore();
        }
    }

    /**
     * The flag is written whether true or false, so a later skip overwrites an earlier saved
     * choice. This path neither sets a result nor finishes.
     */
    private void skip() {
        // 跳过，保存是否勾选了不再提示
        SPHelper.setIgnoreFingerGuide(isIgnore);
        // 跳转到首页
        navigateHome();
    }

    private void toggleIgnore() {  // 切换勾选状态
        // The icon is picked from the old value before flipping. For example, a false value shows
        // the check icon and then becomes true.
        if (isIgnore) {
            ivIgnore.setImageResource(R.drawable.m_base_family_assist_uncheck);
        } else {
            ivIgnore.setImageResource(R.drawable.m_base_family_assist_check);
        }
        isIgnore = !isIgnore;
    }

    private void verifyFingerprint() {
        FingerprintUtils.create(this, new FingerprintUtils.FingerprintCallback() {
            @Override
            public void onSuccess() {
                // 设置本地缓存Login信息
                UserService service = Router.getService("PersonalModule",
                        "userService", UserService.class);
                // User data, personalInfo and accountInfo must all be non-null. Otherwise only a
                // toast is shown and the screen stays open.
                if (service.getUserData() != null && service.getUserData().personalInfo != null
                        && service.getUserData().accountInfo != null) {
                    UserData userData = service.getUserData();
                    String loginName = userData.accountInfo.accountId;
                    String phoneNo = userData.personalInfo.mobile;
                    // When mobile is null or empty, certNo is stored in its place.
                    if (TextUtils.isEmpty(phoneNo)) {
                        phoneNo = userData.personalInfo.certNo;
                    }
                    SPHelper.setQueckLogion(loginName, phoneNo, userData.secureToken, "0");
                    // RESULT_OK is set before finish so that a caller which started this screen
                    // for a result sees success.
                    setResult(Activity.RESULT_OK);
                    navigateHome();
                    finish();
                } else {
                    ToastUtils.show("设置失败，找不到用户信息");
                }
            }

            @Override
            public void onFailed(String reason) {
                // A null, empty or whitespace-only reason falls back to a generic message.
                if (StringUtil.isBlank(reason)) {
                    ToastUtils.show("指纹识别失败");
                } else {
                    ToastUtils.show(reason);
                }
            }

            @Override
            public void onNoneEnrolled() {
                super.onNoneEnrolled();
                ToastUtils.show("未添加指纹，请前往手机设置添加指纹功能");
            }
        }).authenticate();
    }

    private void navigateHome() {
        ExtParams extParams = new ExtParams();
        extParams.putInt("targetPage", targetPage.intValue());
        // With CLEAR_TOP plus SINGLE_TOP, an existing home activity in the task is reused, and the
        // activities above it are cleared.
        Router.openWithFlags(FingerprintGuideActivity.this, "native://home/home", extParams,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

}
