/*
 * Lets the user pick how to verify before editing: voucher password (selectedWay 0) or face
 * recognition (selectedWay 1). injectContentView sets the layout, so it must run before
 * injectViews, which looks up the views, shows the tips and hides any option the user can't use.
 * Tapping an option layout calls selectPwdWay or selectFaceWay, which keep selectedWay and the two
 * check icons in step. The edit button, guarded against fast repeat taps, calls handleSelectedWay,
 * which passes control to the subclass hooks. The password path first checks that a password has
 * been set and shows a set-up dialog if it has not.
 */
package cn.melreza.app.baseui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.router.Router;

/**
 * 选择医保验证方式页面基类
 */
public abstract class BaseSelectWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 提示信息
     */
    public TextView remindTipsView;
    /**
     * 验证标识
     */
    public TextView wayTagView;
    /**
     * 凭证布局
     */
    public LinearLayout pwdLayout;
    /**
     * 人脸布局
     */
    public LinearLayout faceLayout;
    /**
     * 凭证验证标识
     */
    public ImageView pwdCheckIcon;
    /**
     * 人脸验证标识
     */
    public ImageView faceCheckIcon;
    /**
     * 人脸切换控件
     */
    public TextView faceTabView;
    /**
     * 凭证切换控件
     */
    public TextView voucherTabView;
    /**
     * 立即编辑控件
     */
    public TextView editButton;

    /**
     * 当前选择类型（0：凭证密码，1：人脸识别）
     */
    @EditBusinessByVoucherActivity.PasswordMode
    public int selectedWay = 0;

    /**
     * 获取提示信息
     *
     * @return 提示信息
     */
    public abstract String getRemindTips();

    /**
     * 获取页面标题
     *
     * @return 标题信息
     */
    public abstract String getPageTitle();

    /**
     * 凭证方式选择后操作
     */
    public abstract void onPwdWaySelected();

    /**
     * 人脸识别方式选择后操作
     */
    public abstract void onFaceWaySelected();

    /**
     * 处理选择方式，根据设置弹窗或者跳转到编辑
     */
    public final void handleSelectedWay() {
        // Any value other than 0 or 1 does nothing.
        if (selectedWay == 0) {
            // When this returns false it has already shown the set-password dialog, so the
            // subclass hook is skipped.
            if (hasPasswordSet()) {
                onPwdWaySelected();
            }
        } else if (selectedWay == 1) {
            onFaceWaySelected();
        }
    }

    /**
     * 是否认证通过
     *
     * @return 领取认证标识
     */
    public boolean isUserAuthenticated() {
        return UserHelper.getInstance().isAuth();
    }

    /**
     * 是否有人脸认证信息
     *
     * @return 是否人脸验证
     */
    public boolean hasFaceAuth() {
        // Any exception while reading the account info, such as a NullPointerException on a
        // missing object in the chain, counts as having no face auth. In that case injectViews
        // hides the face option.
        try {
            return UserDataManager.get().getUserData(HSACoreUtils.getApp()).accountInfo.isFaceAuth();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否离线注册
     *
     * @return 是否离线注册
     */
    public boolean isRegisterCertOffline() {
        // Any exception here counts as not registered offline, so this check alone does not hide
        // the face option.
        try {
            return UserDataManager.get().getUserData(HSACoreUtils.getApp()).accountInfo.isRegisterCertOfflineYn();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否设置过凭证密码
     *
     * @return 是否设置过
     */
    public final boolean hasPasswordSet() {
        UserAuth userAuth = UserHelper.getInstance().getUserAuth();
        // A password counts as set only when auth data exists and its status is not "0". A null
        // status also counts as set, because it does not equal "0".
        if (userAuth != null && !TextUtils.equals("0", userAuth.getPwdStatus())) {
            return true;
        }
        showSetPasswordDialog();
        return false;
    }

    /**
     * 选择人脸方式时操作
     */
    public final void selectFaceWay() {
        selectedWay = 1;
        pwdCheckIcon.setImageResource(R.drawable.m_base_family_assist_uncheck);
        faceCheckIcon.setImageResource(R.drawable.m_base_family_assist_check);
    }

    /**
     * 选择凭证样式时操作
     */
    public final void selectPwdWay() {
        selectedWay = 0;
        pwdCheckIcon.setImageResource(R.drawable.m_base_family_assist_check);
        faceCheckIcon.setImageResource(R.drawable.m_base_family_assist_uncheck);
    }

    /**
     * 显示设置密码弹框
     */
    public final void showSetPasswordDialog() {
        // The positive button routes to the password-setting page and the negative button does
        // nothing.
        CommonUpDownDialog.showWithOptions(
                this, true, "温馨提示",
                "您还未设置医保码密码，请先设置", "去设置", "取消", true,
                new CommonUpDownDialog.ItemClickListener() {

                    @Override
                    public void onPosClick() {
                        Router.navigate(BaseSelectWayActivity.this, "native://evoucher/pwd_setting");
                    }

                    @Override
                    public void onNegClick() {
                    }
                }
        );
    }


    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_base_activity_select_way);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, getPageTitle());
        // A tap on the home button reaches onClick, which finishes the activity.
        findViewById(R.id.actionbar_home_btn).setOnClickListener(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        remindTipsView = bindView(R.id.tvRemindTips);
        wayTagView = bindView(R.id.tvWayTag);
        pwdLayout = findViewById(R.id.pwd_layout);
        faceLayout = findViewById(R.id.face_layout);
        faceCheckIcon = findViewById(R.id.face_check);
        pwdCheckIcon = findViewById(R.id.pwd_check);
        voucherTabView = findViewById(R.id.m_base_tv_by_voucher);
        faceTabView = findViewById(R.id.m_base_tv_by_face);
        editButton = bindView(R.id.btn_edit);
        editButton.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);

        remindTipsView.setText(getRemindTips());

        // The face check runs last, so it wins. Example: an unauthenticated user with no face auth
        // gets both layouts hidden, and selectedWay ends as 0.
        if (!isUserAuthenticated()) {
            pwdLayout.setVisibility(View.GONE);
            selectFaceWay();
        }
        if (!hasFaceAuth() || isRegisterCertOffline()) {
            faceLayout.setVisibility(View.GONE);
            selectPwdWay();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (view.getId() == R.id.pwd_layout) {
            selectPwdWay();
        } else if (view.getId() == R.id.face_layout) {
            selectFaceWay();
        } else if (view.getId() == R.id.btn_edit) {
            // Rapid repeat taps are dropped, so the dialog or the subclass action is not triggered
            // twice.
            if (!HSAClickUtils.isFastClick()) {
                handleSelectedWay();
            }
        }
    }
}
