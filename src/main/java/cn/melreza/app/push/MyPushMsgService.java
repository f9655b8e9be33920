/*
 * Handles the push SDK's callbacks: taps on messages from vendor channels, messages arriving on
 * the self-built channel, and new device tokens. A tapped vendor message is dispatched here
 * directly. A self-built message becomes a local notification whose tap starts
 * SelfBuildDealPushService with the message attached. A changed token is saved, sent to the
 * backend and bound to the logged-in user, unless remote config turns this supplementary binding
 * off. The shared MessageCounter.count sets the launcher badge, the notification number, the
 * notification id and the PendingIntent request code.
 */
package cn.melreza.app.push;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.R;
import cn.melreza.app.common.baseclass.ActivityLifeCycle;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSANotificationUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.xinge.receiver.DataSaveManager;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.pushsdk.badge.BadgeOperator;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;
import com.mpaas.mps.adapter.api.MPPush;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.Subject;
import io.reactivex.subjects.BehaviorSubject;

import dispatch.PushDispatcher;

import appstate.AppStateUtils;
import appstate.MessageCounter;

import request.UpdatePushTokenRequest;

public class MyPushMsgService extends MPPushMsgServiceAdapter implements ActivityLifeCycle {
    public static final String TAG = "MyPushMsgService";
    /**
     * Handed out through the ActivityLifeCycle contract by provideLifecycleSubject.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    public final UserService userService = Router
            .getService("PersonalModule", "userService", UserService.class);

    /**
     * Built with the no-argument constructor, so it posts to the looper of the constructing
     * thread, which for a service is the main thread.
     */
    public Handler handler = new Handler();

    @Override
    public boolean onChannelMessageClick(MPPushMsg mpPushMsg) {
        try {
            // Foreground state is read before launchApp, so the later delay can tell whether the
            // app had to be started.
            boolean isForeground = AppStateUtils.isAppRunning(this);
            HSALogUtils.d(TAG, "从厂商通道到的消息被点击：" + mpPushMsg.toString() + " " + isForeground);
            MPPush.reportPushOpen(mpPushMsg);
            if (!isForeground) {
                AppStateUtils.launchApp(this);
            }
            // Params are parsed as JSON. Its custom field goes to dispatchCustom, possibly
            // delayed, while the whole object goes to handleMessage at once. A parse or dispatch
            // error is only logged, and the method still returns true.
            JSONObject jo = JSON.parseObject(mpPushMsg.getParams());
            dispatchDelayed(isForeground, jo.getString("custom"));
            PushDispatcher.handleMessage(jo);
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }
        return true;
    }

    public final void dispatchDelayed(boolean isForeground, String message) {
        // A running app gets the custom content immediately; a freshly launched one gets it after
        // 5000 ms, once launchApp has had time to bring it up.
        handler.postDelayed(() -> dispatchCustomMessage(message), isForeground ? 0 : 5000);
    }

    /**
     * 点击厂商通道的通知
     */
    public static void dispatchCustomMessage(String content) {
        PushDispatcher.dispatchCustom(content);
    }


    @Override
    public void onChannelTokenReceive(String s, PushOsType pushOsType) {
        // The adapter's own handling runs first; this override and the next only add a log line.
        super.onChannelTokenReceive(s, pushOsType);
        HSALogUtils.d(TAG, "onChannelTokenReceive: channelToken=" + s + ", channel=" + pushOsType);
    }

    @Override
    public void onChannelTokenReport(ResultBean resultBean) {
        super.onChannelTokenReport(resultBean);
        HSALogUtils.d(TAG, "onChannelTokenReport: result=" + resultBean);
    }

    @Override
    public boolean onMessageReceive(MPPushMsg mpPushMsg) {
        try {
            // The static counter rises once per message, and neither service here resets it. After
            // three messages the badge shows 3, the request code is 3 and the notification id is
            // 1003.
            MessageCounter.count++;
            HSALogUtils.d(TAG, "从自建通道收到消息：" + mpPushMsg.toString() + " " + MessageCounter.count);
            BadgeOperator.getInstance().setBadgeNumber(this, MessageCounter.count, "cn.melreza.app.login.ui.SplashActivity");
            // 获取通知管理器实例
            HSANotificationUtils notificationUtils = HSANotificationUtils.getInstance(this);
            // The channel must exist before anything is posted to HSA_CHANNEL on Android 8 and
            // later.
            notificationUtils
                    .createNotificationChannel("HSA_CHANNEL", "国家医保服务平台通知", 3);

            Intent mIntent = new Intent(this, SelfBuildDealPushService.class);
            // The message travels as a Parcelable extra and is read back under the same key in
            // SelfBuildDealPushService.onStartCommand.
            mIntent.putExtra(SelfBuildDealPushService.EXTRA_PUSH_MSG, mpPushMsg);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Using the counter as request code gives each message its own PendingIntent. With one
            // fixed code, FLAG_UPDATE_CURRENT would overwrite the extra of an older notification,
            // so tapping it would open the newest message. Android 12 and later require
            // FLAG_IMMUTABLE or FLAG_MUTABLE.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                    "HSA_CHANNEL")
                    .setContentTitle(mpPushMsg.getTitle())
                    .setContentText(mpPushMsg.getContent())
                    .setContentIntent(PendingIntent.getService(this, MessageCounter.count, mIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setNumber(MessageCounter.count) //角标数字,必须大于零才显示
                    .setAutoCancel(true);//当用户单击面板就可以让通知将自动取消

            // The offset id differs per message, so each message posts a new notification rather
            // than replacing the previous one.
            notificationUtils.sendCustomNotify(MessageCounter.count + 1000, notificationBuilder);
            return true;
        } catch (Exception e) {
            HSALogUtils.d(TAG, e.getMessage());
        }
        // Reached only when building or sending the notification threw; the exception message is
        // logged at debug level.
        return false;
    }

    /**
     * 收到推送 token 的回调
     */
    @Override
    public void onTokenReceive(String token) {
        try {
            super.onTokenReceive(token);
            // When the token equals the saved one, saving, the config check, the backend update
            // and the bind are all skipped.
            String deviceToken = SPHelper.getPushDeviceToken();
            HSALogUtils.d(TAG, "onTokenReceive: token=" + token);
            if (!TextUtils.equals(token, deviceToken)) {
                DataSaveManager.getInstance().setDeviceToken(token);
                SPHelper.setPushDeviceToken(token);

                boolean bind = true;
                // Binding is turned off only when the config value is exactly the string false; a
                // missing value or a failed lookup leaves bind true.
                try {
                    String hsa_push_bind_supply_enable = MPConfigService
                            .getConfig("hsa_push_bind_supply_enable");
                    if (TextUtils.equals(hsa_push_bind_supply_enable, "false")) {
                        bind = false;
                    }
                } catch (Exception e) {
                    HSALogUtils.e(TAG, e.getMessage());
                }
                if (!bind) {
                    return;
                }
                // Without a logged-in user the new token stays saved, and BindPushService can bind
                // it later on a PushBindEvent.
                if (userService == null || !userService.isLoggedIn()) {
                    return;
                }
                try {

                    // The backend update is queued and the SDK bind runs straight after, without
                    // waiting for it. Either a failed bind or the request's onFailed blanks the
                    // saved token, so the same token arriving again counts as a change and is
                    // retried.
                    updateToken(token);
                    ResultPbPB pb = MPPush.bind(this, userService.getUserId(), token);
                    if (!pb.success) {
                        SPHelper.setPushDeviceToken("");
                    }
                    HSALogUtils.d(TAG, "onTokenReceive: token=" + token
                            + "; userid :" + userService.getUserId()
                            + " " + pb.success + " " + pb.code);
                } catch (Throwable throwable) {
                    HSALogUtils.e(TAG, "push_bind", throwable);
                    LogUtils.reportError("PUSH", "PUSH_BIND", "exception", throwable.getMessage(), "");
                }
            }
        } catch (Throwable throwable) {
            // This outer catch keeps any failure, including one from super.onTokenReceive, inside
            // the callback.
            HSALogUtils.e(TAG, "onTokenReceive failed", throwable);
        }
    }

    public final void updateToken(String token) {
        UpdatePushTokenRequest updatePushToken = new UpdatePushTokenRequest(token);
        updatePushToken.schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean data) {
                HSALogUtils.d("updateToken success:" + data);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                HSALogUtils.e(TAG, e.getMessage());
                SPHelper.setPushDeviceToken("");
            }
        });
    }

    @NonNull
    @Override
    public Subject<ActivityEvent> provideLifecycleSubject() {
        return lifecycleSubject;
    }

    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
}
