/*
 * Screen where the user enters the voucher password to cancel real-person verification. Once the
 * base class reports a verified password, it sends an AuthRequest carrying the SM3 hex digest of
 * that password. On success it reads the current account. If there is no 11-character account, the
 * user is logged out, local user data is deleted and the home page is opened. Otherwise it flags
 * the voucher user info for refresh, posts AuthEvent(1) and closes. A failure with code 600707
 * shows a tip dialog, and other failures go to the callback's default handling.
 */
package cn.melreza.app.personal.ui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import cn.melreza.app.request.AuthRequest;

import dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;

import event.AuthEvent;

@RouterTarget(desc = "输入凭证密码注销实人信息", match = "/cancellation_realname_by_voucher", tag = "cancellation_realname_by_voucher")
public class CancellationRealNameByVoucherActivity extends EditBusinessByVoucherActivity implements View.OnClickListener, PasswordView.PasswordListener {

    @Override
    public void onPasswordVerified(String password) {
        // Loading is shown before the request is scheduled, and both callback paths dismiss it
        // before doing anything else.
        showLoading();
        // 注销实人信息
        new AuthRequest(13, 1, "",
                EasyDigestUtils.sm3Hex(password))
                .schedule(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject responseData, Boolean result) {
                        dismissLoading();
                        // The account is read only after the request succeeds, so the branch below
                        // depends on the account held by the user service at that moment; the
                        // Boolean result is not consulted.
                        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;
                        // An empty account, or one whose length is not exactly 11 (for example 10
                        // characters), takes the logout path; an 11-character account keeps the
                        // session.
                        if (TextUtils.isEmpty(accountInfo.account) || accountInfo.account.length() != 11) {
                            RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                            UserHelper.getInstance().logout("logoff");
                            UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                            returnHome(CancellationRealNameByVoucherActivity.this);
                        } else {
                            // 实人注销成功，通知凭证界面刷新
                            RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                            // 发送注销完成事件
                            EventBus.getDefault().post(new AuthEvent(1));
                            // Posting AuthEvent(1) also reaches
                            // SelectCancellationRealNameWayActivity, whose onEvent finishes on
                            // type 1, so both screens close.
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        dismissLoading();
                        if (e instanceof RequestException && ((RequestException) e).getCode() == 600707) {
                            TipDialog.create(CancellationRealNameByVoucherActivity.this, true, "温馨提示","当前证件类型证件号码在数据库中对应的姓名和入参姓名不一致，如需使用当前功能，请到线下医保经办机构注销账号后，再重新注册使用。","知道了",true,null).show();
                        }
                        else {
                            // Every other error falls through to ApiCallback's own onFailed
                            // handling.
                            super.onFailed(e);
                        }
                    }
                });
    }

    public static void returnHome(CancellationRealNameByVoucherActivity activity) {
        activity.navigateHome();
    }

    public final void navigateHome() {
        ExtParams params = new ExtParams();

        params.putInt("targetPage", 0);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing home activity and removes the
        // screens stacked above it, with targetPage 0 passed along.
        Router.openWithFlags(this, "native://home/home",
                params, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public String getTipsText() {
        return "为了注销实人信息，请您输入医保码使用密码。";
    }

    @Override
    public String getActionBarTitle() {
        // An empty string leaves the action bar without a title.
        return "";
    }

}
