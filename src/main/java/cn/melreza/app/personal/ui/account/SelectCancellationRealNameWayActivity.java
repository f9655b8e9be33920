/*
 * Screen offering two ways to cancel real-person verification. The password route opens the
 * voucher password screen. The face route opens face authentication with the user's name,
 * certificate number, nationality, certificate type and purpose 13. The face result comes back as
 * a local broadcast; the receiver, registered in onCreate and removed in onDestroy, passes
 * purpose-13 results to reportAuthResult. That method sends the certifyId in an AuthRequest, then
 * either logs out and goes home, or posts AuthEvent(1) and closes. The screen also subscribes to
 * AuthEvent on EventBus, so type 1, whether posted by itself or by the password screen, finishes
 * it.
 */
package cn.melreza.app.personal.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.baseui.BaseSelectWayActivity;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import cn.melreza.app.request.AuthRequest;

import dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.AuthEvent;

import org.greenrobot.eventbus.ThreadMode;

//选择注销方式，包含去面部认证和去密码认证
@RouterTarget(desc = "选择注销方式", match = "/select_cancellation_real_name_way", tag = "select_cancellation_real_name_way")
public class SelectCancellationRealNameWayActivity extends BaseSelectWayActivity {

    @Override
    public String getRemindTips() {
        // The tip text comes from string resources rather than being built here.
        return getString(R.string.cancellation_account_tips);
    }

    @Override
    public String getPageTitle() {
        return "认证身份注销";
    }

    @Override
    public void onFaceWaySelected() {
        // Each extra below is read from the user service's current accountInfo at the moment this
        // route is chosen.
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", userService.getUserInfo().accountInfo.getName());
        params.putString("extra_card_no", userService.getUserInfo().accountInfo.getCertNo());
        params.putString("extra_cert_country", userService.getUserInfo().accountInfo.getNtly());
        params.putString("extra_cert_type", userService.getUserInfo().accountInfo.getCertType());
        params.putBoolean("EnableRealNameAuthWhenFaceAuthFailed",false);
        params.putInt("extra_auth_sence",1);
        // Purpose 13 is the value the receiver filters on, so only results of this request are
        // acted on here.
        params.putInt("EXTRA_PURPOSE", 13);
        Router.openWithParams(this, "native://personal/faceauth", params);
    }

    @Override
    public void onPwdWaySelected() {
        // No result is awaited from the password screen; on its non-logout path it posts
        // AuthEvent(1), which onEvent here turns into finish.
        Router.open(this, "native://personal/cancellation_realname_by_voucher");
    }

    // 监听LocalBroadcast发来的"实人认证结果"通知
    // 只需监听当前界面关注的注销实人的结果
    public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                // The extra is cast straight to AuthParams; the null and purpose checks below
                // decide whether it is used.
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (params != null && params.getPurpose() == 13) {
                    // 仅需处理注销实人的认证结果
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + params.toString());
                    handleAuthResult(SelectCancellationRealNameWayActivity.this, params);
                }
            } else if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT", intent.getAction())){
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (params != null && params.getPurpose() == 13) {
                    // 仅需处理注销实人的认证结果
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + params.toString());
                    handleAuthResult(SelectCancellationRealNameWayActivity.this, params);
                }
            }
        }
    };

    /**
     * Static helper called from the anonymous receiver; it only forwards to the private
     * reportAuthResult.
     */
    public static void handleAuthResult(SelectCancellationRealNameWayActivity activity, AuthParams params) {
        activity.reportAuthResult(params);
    }

    public static void returnHome(SelectCancellationRealNameWayActivity activity) {
        activity.navigateHome();
    }

    private void navigateHome() {
        ExtParams params = new ExtParams();

        params.putInt("targetPage", 0);
        Router.openWithFlags(this, "native://home/home",
                params, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    // 上报认证结果
    private void reportAuthResult(AuthParams params) {
        // A null params returns without showing loading or sending anything.
        if (params == null) {
            return;
        }

        showLoading();
        // The face flow's certifyId is sent and the password digest is an empty string; the
        // purpose comes from params, so it is 13 whenever the receiver calls this.
        new AuthRequest(params.getPurpose(), 1, params.certifyId, "")
                .schedule(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject responseData, Boolean result) {
                        dismissLoading();
                        HSALogUtils.d("REAL_NAME", "上报认证结果:" + result);
                        // As in the password screen, the account read after success picks the
                        // branch. An empty or non-11-character account logs out, deletes user data
                        // and returns home; otherwise AuthEvent(1) is posted and the screen
                        // finishes.
                        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;
                        if (TextUtils.isEmpty(accountInfo.account) || accountInfo.account.length() != 11) {
                            RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                            UserHelper.getInstance().logout("logoff");
                            UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                            returnHome(SelectCancellationRealNameWayActivity.this);
                        } else {
                            // 实人注销成功，通知凭证界面刷新
                            RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                            // 发送注销完成事件
                            EventBus.getDefault().post(new AuthEvent(1));
                            finish();
                        }

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        dismissLoading();
                        // Code 600707 gets the dedicated tip dialog and the screen stays open;
                        // other errors use the callback's default handling.
                        if (e instanceof RequestException && ((RequestException) e).getCode() == 600707) {
                            TipDialog.create(SelectCancellationRealNameWayActivity.this, true, "温馨提示", "当前证件类型证件号码在数据库中对应的姓名和入参姓名不一致，如需使用当前功能，请到线下医保经办机构注销账号后，再重新注册使用。", "知道了", true, null).show();
                        } else {
                            super.onFailed(e);
                        }
                    }
                });
    }

    /**
     * 注册认证结果接收器
     */
    public void registerAuthReceiver() {
        // Registration errors are caught and printed, so onCreate carries on even if the receiver
        // cannot be registered.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(authResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unregisterAuthReceiver() {
        try {
            // Mirrors registerAuthReceiver; any exception is printed rather than interrupting
            // onDestroy.
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // The base class's editButton is relabelled and restyled after super.injectViews has set
        // it up.
        editButton.setText("立即注销");
        editButton.setBackgroundResource(R.drawable.m_voucher_shape_white_stroken_red_radius_22);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and removing in onDestroy means results are received for as long
        // as this activity exists, including while the face screen sits on top of it.
        registerAuthReceiver();
        // 订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The receiver and the EventBus subscription are removed before super.onDestroy; left
        // registered, they would keep a reference to the destroyed activity.
        unregisterAuthReceiver();
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread; event types other than
     * 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthEvent event) {
        if (event.getType() == 1) {
            finish();
        }
    }
}
