/*
 * Ties the saved push device token to the signed-in user's id through the push SDK, and removes
 * that tie, when events arrive on the default EventBus. The service registers in onCreate and
 * unregisters in onDestroy, so its handlers receive events only while it is alive. Each handler
 * runs on the main thread and passes the SDK call to the shared thread pool. The bind task reads
 * the user id when it runs, while the unbind handler captures it before queuing. A failed bind
 * blanks the saved token, so later bind events do nothing until a new token is saved.
 */
package cn.melreza.app.push;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.Router;

import com.mpaas.mps.adapter.api.MPPush;

import events.PushBindEvent;
import events.PushUnbindEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPushService extends Service {
    public static final String TAG = "BindPushService";

    /**
     * Returning null refuses binding, so the service works only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        HSALogUtils.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HSALogUtils.d(TAG, "onCreate");
        // Without this registration the two subscriber methods below never receive PushBindEvent
        // or PushUnbindEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        HSALogUtils.d(TAG, "onDestroy");
        // Unregistering stops EventBus from keeping the destroyed service and calling its handlers
        // afterwards.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定推送token
     */
    public final void bindPushToken() {
        // Both the saved token and the user id must be non-empty, or the method returns without
        // calling the SDK; right after a failed bind the token is empty, so this returns at once.
        String deviceToken = SPHelper.getPushDeviceToken();
        HSALogUtils.d(TAG, "deviceToken:" + deviceToken);
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        if (TextUtils.isEmpty(userService.getUserId())) {
            return;
        }
        HSALogUtils.d(TAG, "需要绑定 " + userService.getUserId());
        try {
            ResultPbPB pb = MPPush.bind(this,
                    userService.getUserId(), deviceToken);
            // An unsuccessful result blanks the saved token, so the next call returns at the token
            // check until a new token is stored.
            if (!pb.success) {
                SPHelper.setPushDeviceToken("");
            }
            HSALogUtils.d(TAG, "绑定结果是:" + pb.success + " " + pb.code);
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "push_bind", throwable);
            LogUtils.reportError("PUSH", "PUSH_BIND", "exception", throwable.getMessage(), "");
        }
    }


    /**
     * Resolved once per service instance through the router by module and service name.
     */
    public final UserService userService = Router
            .getService("PersonalModule", "userService", UserService.class);


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushBindEvent event) {
        // MPPush.bind returns its result synchronously, so the call is moved off the main thread.
        ThreadPoolManager.getInstance().execute(() -> {
            bindPushToken();
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushUnbindEvent event) {
        // read now: the logout that posts this clears the user right after
        final String userId = userService.getUserId();
        // The task keeps the captured userId but still rereads the saved token when it runs.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String deviceToken = SPHelper.getPushDeviceToken();
                if (TextUtils.isEmpty(deviceToken)) {
                    return;
                }
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                try {
                    HSALogUtils.d(TAG, "需要解绑 " + userId);
                    // Unlike bind, an unsuccessful unbind leaves the saved token unchanged; only
                    // the result is logged.
                    ResultPbPB unbind = MPPush
                            .unbind(BindPushService.this, userId, deviceToken);
                    HSALogUtils.d(TAG, "解绑结果是:" + unbind.success);
                } catch (Throwable throwable) {
                    HSALogUtils.e(TAG, "push_unBind", throwable);
                    LogUtils.reportError("PUSH", "PUSH_UNBIND", "exception", throwable.getMessage(), "");
                }
            }
        });
    }
}
