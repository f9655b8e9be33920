/*
 * Reads the MPPushMsg attached to a tapped self-built notification, reports the open, and hands
 * the message params to PushDispatcher on a main-thread handler. Deliveries still pending are
 * dropped when the service is destroyed. Delivery clears the launcher badge, then dispatches the
 * custom field and then the whole JSON object.
 */
package cn.melreza.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAStringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.pushsdk.badge.BadgeOperator;
import com.alipay.pushsdk.data.MPPushMsg;
import com.mpaas.mps.adapter.api.MPPush;

import dispatch.PushDispatcher;

import appstate.AppStateUtils;

/**
 * 自建通道使用的服务,如果应用在前台，则直接执行跳转方法，如果不在前台，则先拉起应用,
 * 再延迟执行跳转方法
 */
public class SelfBuildDealPushService extends Service {
    public static final String TAG = "DealPushService";
    /**
     * The same key is used by MyPushMsgService when it attaches the message to the notification
     * intent.
     */
    public static final String EXTRA_PUSH_MSG = "mp_push_msg";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 处理点击的推送消息
     */
    public final void handlePushMsg(MPPushMsg pushMsg) {
        // 上报打开统计
        MPPush.reportPushOpen(pushMsg);
        // Handling stops here for a null message or empty params.
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.getParams())) {
            return;
        }
        boolean isForeground = AppStateUtils.isAppRunning(this);
        if (!isForeground) {
            AppStateUtils.launchApp(this);
        }

        String msg = pushMsg.getParams();
        HSALogUtils.d(TAG, "推送消息是: uri=" + ", msg=" + msg + " " + isForeground);
        // The Runnable captures msg; with the 1000 ms delay a freshly launched app has time to
        // start before dispatch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverMessage(SelfBuildDealPushService.this, msg);
            }
        }, isForeground ? 0 : 1000);
    }

    public Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing every callback with a null token discards a delivery still waiting out its
            // delay.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent, which the system passes when it restarts a sticky service, is
            // ignored.
            return START_STICKY;
        }
        MPPushMsg pushMsg;
        // Android 13 added the typed getParcelableExtra overload and deprecated the untyped one,
        // so the call is chosen by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pushMsg = intent.getParcelableExtra(EXTRA_PUSH_MSG, MPPushMsg.class);
        } else {
            pushMsg = intent.getParcelableExtra(EXTRA_PUSH_MSG);
        }
        HSALogUtils.d(TAG, "pushMsg=" + pushMsg);
        handlePushMsg(pushMsg);
        return START_STICKY;
    }

    public static void deliverMessage(SelfBuildDealPushService pushService, String message) {
        pushService.processMessage(message);
    }


    public final void processMessage(String msgStr) {
        if (HSAStringUtils.isNotNull(msgStr)) {
            try {
                // The badge is reset before parsing, so it is cleared even when the JSON is
                // malformed; parse and dispatch errors are only logged.
                BadgeOperator.getInstance()
                        .setBadgeNumber(this, 0, "cn.melreza.app.login.ui.SplashActivity");
                JSONObject jo = JSON.parseObject(msgStr);
                PushDispatcher.dispatchCustom(jo.getString("custom"));
                PushDispatcher.handleMessage(jo);
            } catch (Exception e) {
                HSALogUtils.d(TAG, "发生异常：" + e.getMessage());
            }
        }
    }
}
