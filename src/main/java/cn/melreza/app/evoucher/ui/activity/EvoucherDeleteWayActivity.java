/*
 * Page where the user chooses how to confirm cancelling the medical insurance code: face
 * authentication or the voucher password. The face route opens the router's face auth page with
 * purpose 21, and its result comes back by local broadcast to a receiver that is registered in
 * onCreate and removed in onDestroy. The password route comes back through onActivityResult with
 * request code 1001. Both routes end in deleteVoucher, which sends the delete request and finishes
 * with RESULT_OK on success, or only hides the loading view on failure.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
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
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.EvoucherDeleteResultBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.VoucherDeleteRequest;

/**
 * 电子凭证注销方式选择页
 */
@RouterTarget(desc = "电子凭证注销选择方式页",
        match = "/evoucher_delete_way",
        tag = "evoucher_delete_way")
public class EvoucherDeleteWayActivity extends BaseSelectWayActivity {

    /**
     * Handles the plain and the liveness result actions the same way; deletion runs only for
     * purpose 21, the value set in onFaceWaySelected, so results from other auth flows are
     * ignored.
     */
    public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (21 == params.getPurpose()) {
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + params.toString());
                    //收到认证结果，走注销凭证流程
                    onAuthPassed(EvoucherDeleteWayActivity.this);
                }
            } else if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT", intent.getAction())) {
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (21 == params.getPurpose()) {
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + params.toString());
                    //收到认证结果，走注销凭证流程
                    onAuthPassed(EvoucherDeleteWayActivity.this);
                }
            }
        }
    };

    /**
     * Forwards to deleteVoucher on the given activity; the receiver passes in its enclosing
     * instance.
     */
    public static void onAuthPassed(EvoucherDeleteWayActivity activity) {
        activity.deleteVoucher();
    }

    /**
     * A failure here is printed and swallowed, so the page still opens, but face results would
     * then never reach it.
     */
    private void registerAuthReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and swallowed, so onDestroy still goes on to call super.
     */
    private void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRemindTips() {
        return " 医保码注销后，您将无法在任何渠道上使用医保码相关的查询和医保支付服务：";
    }

    @Override
    public String getPageTitle() {
        return "医保码注销";
    }

    @Override
    public void onFaceWaySelected() {
        // Name, certificate number, nationality and certificate type all come from the logged-in
        // account; getUserInfo() is called and dereferenced once for each value.
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        ExtParams extParams = new ExtParams();
        extParams.putString("extra_real_name", userService.getUserInfo().accountInfo.getName());
        extParams.putString("extra_card_no", userService.getUserInfo().accountInfo.getCertNo());
        extParams.putString("extra_cert_country", userService.getUserInfo().accountInfo.getNtly());
        extParams.putString("extra_cert_type", userService.getUserInfo().accountInfo.getCertType());
        //不启用备用方案
        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
        extParams.putInt("extra_auth_sence", 1);
        // Purpose 21 tags this request so authResultReceiver can pick out its result.
        extParams.putInt("EXTRA_PURPOSE", 21);
        Router.open(this, "native://personal/faceauth", extParams);
    }

    @Override
    public void onPwdWaySelected() {
        // Request code 1001 must match the check in onActivityResult, or a passed password never
        // leads to deletion.
        Router.openForResult(EvoucherDeleteWayActivity.this, "native://evoucher/evoucher_delete_by_voucher", 1001);
    }

    /**
     * 注销凭证
     */
    public final void deleteVoucher() {
        // Loading stays visible until a callback runs, and both callbacks dismiss it.
        showLoading();
        new VoucherDeleteRequest("10").schedule(EvoucherDeleteWayActivity.this,
                new ApiCallback<EvoucherDeleteResultBean>() {
                    @Override
                    public void onSuccess(JsonObject json, EvoucherDeleteResultBean response) {
                        dismissLoading();
                        // RESULT_OK tells the screen that opened this page that cancellation
                        // succeeded.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable cause) {
                        // The base callback's failure handling runs first; the activity is not
                        // finished, so the user stays on the selection page.
                        super.onFailed(cause);
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or non-OK result from the password screen does nothing.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            deleteVoucher();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as the page is created, before the user can start face auth, so its result
        // broadcast is not missed.
        registerAuthReceiver();
        findViewById(R.id.tvContentTips).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep holding the receiver, and through it this destroyed activity.
        unregisterAuthReceiver();
        super.onDestroy();
    }
}
