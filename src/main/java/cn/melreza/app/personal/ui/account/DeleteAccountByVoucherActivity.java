/*
 * Screen that deletes the account once the voucher password is verified. The SM3 hex digest of the
 * password is sent in an AuthRequest. A true result logs out, clears quick-login and user data,
 * opens home and finishes the screen. A false result only dismisses loading. Failures show the
 * 600707 tip dialog or fall to default handling, and any RequestException is also reported to
 * HSATracker. Opening home records a success event, and the action bar home button records a click
 * event.
 */
package cn.melreza.app.personal.ui.account;

import android.content.Intent;
import android.view.View;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import cn.melreza.app.request.AuthRequest;

import dialog.TipDialog;

/**
 * 输入密码注销账户
 *
 */
@RouterTarget(desc = "输入凭证密码删除账户", match = "/delete_account_by_voucher", tag = "delete_account_by_voucher")
public class DeleteAccountByVoucherActivity extends EditBusinessByVoucherActivity implements View.OnClickListener, PasswordView.PasswordListener {
    @Override
    public void onPasswordVerified(String password) {
        // The password check itself is done by the base class; this method only forwards the
        // verified password to the request.
        deleteAccount(password);
    }

    //注销账户
    private void deleteAccount(String password) {
        new AuthRequest(12, 2, "", EasyDigestUtils.sm3Hex(password))
                .schedule(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject responseData, Boolean result) {
                        // Only a true result clears the session; false keeps the user on this
                        // screen with loading dismissed.
                        if(result){
                            RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                            UserHelper.getInstance().logout("logoff");
                            // Quick-login data is cleared here as well, which the real-name
                            // cancellation paths in the other screens do not do.
                            SPHelper.clearQuickLogin();
                            UserDataManager.get().deleteUserData(HSACoreUtils.getApp());

                            // Home is opened before finish, so the cleared-top home screen takes
                            // the place of this one.
                            returnHome(DeleteAccountByVoucherActivity.this);
                            finish();
                        }
                        else  dismissLoading();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        dismissLoading();
                        if (e instanceof RequestException && ((RequestException) e).getCode() == 600707) {
                            TipDialog.create(DeleteAccountByVoucherActivity.this, true, "温馨提示", "当前证件类型证件号码在数据库中对应的姓名和入参姓名不一致，如需使用当前功能，请到线下医保经办机构注销账号后，再重新注册使用。", "知道了", true, null).show();
                        } else {
                            super.onFailed(e);
                        }
                        // Tracking runs after the dialog or the default handling for every
                        // RequestException, including 600707, with code 1001; other throwables are
                        // not tracked.
                        if (e instanceof RequestException) {
                            HSATracker.antEventAccount("pss_cfc/pss_cfc/api/cancel_account",((RequestException) e).getCode(), e.getMessage(), "cancel", "", 1001, "univeral_request_failed" );
                        }
                    }
                });
    }

    @Override
    public String getTipsText() {
        return "账号注销后，平台将清除您账号的所有信息，您将无法登录原账号，请谨慎操作。";
    }


    @Override
    public String getActionBarTitle() {
        return "";
    }

    public static void returnHome(DeleteAccountByVoucherActivity activity) {
        activity.navigateHome();
    }

    public final void navigateHome() {
        ExtParams params = new ExtParams();

        params.putInt("targetPage", 0);
        Router.openWithFlags(this, "native://home/home",
                params, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Within this file navigateHome is reached only through the true-result branch, so this
        // success event with code 1000 fires only after an actual deletion.
        HSATracker.antEventAccount("", 0, "", "cancel", "", 1000, "universal_success" );
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class still handles the click; only the action bar
        // home button adds a tracking event, with code 1008.
        super.onClick(view);
        if (view.getId() == R.id.actionbar_home_btn) {
            HSATracker.antEventAccount("page", "DeleteAccountByVoucherActivity", "cancel", "", 1008, "universal_click_back" );
        }
    }
}
