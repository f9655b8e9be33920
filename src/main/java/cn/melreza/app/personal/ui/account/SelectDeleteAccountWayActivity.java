/*
 * Lets the user confirm account deletion either by a face check or by a voucher page. For the face
 * check it reads the user's identity from the user service and opens the face-auth page with
 * purpose 12. It then waits for a local broadcast carrying the matching purpose, and uses that
 * result's certify id to send the delete request. The receiver is registered in onCreate and
 * unregistered in onDestroy, so a result only arrives while this page is alive. On success all
 * local login data is cleared and the app returns to the home page.
 */
package cn.melreza.app.personal.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.baseui.BaseSelectWayActivity;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import dialog.TipDialog;

import request.DeleteAccountRequest;

/**
 * 描述：删除账号时选择验证方式的页面
 */
@RouterTarget(desc = "删除账户选择方式页", match = "/select_delete_account_way",tag = "select_delete_account_way")
public class SelectDeleteAccountWayActivity extends BaseSelectWayActivity {

    /**
     * 广播来应对实名认证结果
     * 接收认证结果与活体认证结果两种广播，仅处理删除账户用途的结果
     */
    public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        // Both result actions are handled the same way. Results whose purpose is not 12 belong to
        // other auth flows and are ignored, so only the face check started by onFaceWaySelected
        // leads to a delete request.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (12 == authParams.getPurpose()) {
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + authParams.toString());
                    SelectDeleteAccountWayActivity.onAuthResult(SelectDeleteAccountWayActivity.this, authParams);
                }
            } else if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT", intent.getAction())){
                AuthParams authParams = (AuthParams)intent.getSerializableExtra("extra_auth_common_params");
                if (12 == authParams.getPurpose()) {
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + authParams.toString());
                    SelectDeleteAccountWayActivity.onAuthResult(SelectDeleteAccountWayActivity.this, authParams);
                }
            }
        }
    };


    @Override
    public String getRemindTips() {
        return "账号注销后，平台将清除您账号的所有信息，您将无法登录原账号，请谨慎操作。";
    }

    @Override
    public String getPageTitle() {
        return "账号注销";
    }

    @Override
    public void onFaceWaySelected() {
        // Every identity field is read from the user service's current account info, so that info
        // must already be loaded.
        UserService userService = Router.getService("PersonalModule", "userService",UserService.class);
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", userService.getUserInfo().accountInfo.getName());
        params.putString("extra_card_no", userService.getUserInfo().accountInfo.getCertNo());
        params.putString("extra_cert_country",userService.getUserInfo().accountInfo.getNtly());
        params.putString("extra_cert_type",userService.getUserInfo().accountInfo.getCertType());
        // Turns off the fallback to real-name auth when the face check fails, so only a face
        // result can lead to deletion here.
        params.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
        params.putInt("extra_auth_sence", 1);
        // Purpose 12 comes back inside the AuthParams of the result broadcast, and the receiver
        // filters on it.
        params.putInt("EXTRA_PURPOSE", 12);
        Router.openWithParams(SelectDeleteAccountWayActivity.this, "native://personal/faceauth", params);
    }

    @Override
    public void onPwdWaySelected() {
        // The voucher page handles deletion itself; no result comes back to this activity.
        Router.open(SelectDeleteAccountWayActivity.this, "native://personal/delete_account_by_voucher");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAuthReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy so that no result is delivered to a
        // finishing activity.
        unregisterAuthReceiver();
        super.onDestroy();
    }

    /**
     * 注册实名认证的广播来接收结果
     */
    private void registerAuthReceiver() {
        // Failures while registering are only printed; if registration fails, face results are
        // never received and no delete request is sent.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册实名认证的广播来接收结果
     */
    private void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 认证结果
     * 认证成功后，结果会通过广播的方式发送到此，随后提交注销
     */
    public static void onAuthResult(SelectDeleteAccountWayActivity activity, AuthParams authParams) {
        activity.submitDeleteAccount(authParams);
    }

    public final void submitDeleteAccount(AuthParams authParams) {
        // The loading indicator is dismissed in both callbacks, so every outcome clears it.
        showLoading();
        //删除账户是固定的purpose，为12
        new DeleteAccountRequest(12,
                2, authParams.certifyId, "")
                .schedule(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject, Boolean result) {
                        // Local state is cleared in this order: refresh flag, logout, quick-login
                        // data, stored user data. Only then does the app navigate home, so the
                        // home page opens without the deleted account's session.
                        dismissLoading();
                        RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                        UserHelper.getInstance().logout("logoff");
                        SPHelper.clearQuickLogin();
                        UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                        exitToHome(SelectDeleteAccountWayActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        dismissLoading();
                        // Error code 600707 shows a fixed tip about a name mismatch instead of the
                        // default error handling. Every other error goes to the base callback.
                        if (throwable instanceof RequestException && ((RequestException) throwable).getCode() == 600707) {
                            TipDialog.create(SelectDeleteAccountWayActivity.this,true,"温馨提示",
                                    "当前证件类型证件号码在数据库中对应的姓名和入参姓名不一致，如需使用当前功能，请到线下医保经办机构注销账号后，再重新注册使用。",
                                    "知道了",true,null).show();
                        } else{
                            super.onFailed(throwable);
                        }
                        //实际执行取消操作，执行失败
                        if (throwable instanceof RequestException) {
                            HSATracker.antEventAccount("pss_cfc/pss_cfc/api/cancel_account",((RequestException) throwable).getCode(),throwable.getMessage(),"cancel","",1001,"univeral_request_failed");

                        }
                    }
                });
    }

    public static void exitToHome(SelectDeleteAccountWayActivity activity) {
        activity.navigateHome();
    }

    /**
     * Opens home on tab 0 with CLEAR_TOP and SINGLE_TOP. If a home instance already exists, the
     * activities above it are removed and it is reused, then a success event is logged.
     */
    private void navigateHome() {
        ExtParams extParams = new ExtParams();
        extParams.putInt("targetPage", 0);
        Router.openWithFlags(SelectDeleteAccountWayActivity.this, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HSATracker.antEventAccount("",0,"","cancel","",1000,"universal_success");
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; this override only adds a tracking event when
        // the top-left back button is tapped.
        super.onClick(v);
        if (v.getId() == R.id.actionbar_home_btn) {
            // 点击页面左上角的返回
            HSATracker.antEventAccount("page","SelectDeleteAccountWayActivity","cancel","",1008,"universal_click_back");

        }
    }




}
