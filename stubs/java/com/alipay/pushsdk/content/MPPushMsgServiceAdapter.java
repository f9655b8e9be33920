// Stand-in for the mPaaS push SDK's message service: the SDK starts it with an intent carrying a
// token or a message, and it calls the matching callback. Nothing is pushed on its own; a start
// command (from a test or the start) delivers each token or message.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

public abstract class MPPushMsgServiceAdapter extends Service {
    public static final String ACTION_TOKEN = "com.alipay.pushsdk.action.TOKEN";
    public static final String ACTION_MESSAGE = "com.alipay.pushsdk.action.MESSAGE";
    public static final String ACTION_CHANNEL_CLICK = "com.alipay.pushsdk.action.CHANNEL_CLICK";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_TOKEN:
                    onTokenReceive(intent.getStringExtra(EXTRA_TOKEN));
                    break;
                case ACTION_MESSAGE:
                    onMessageReceive(message(intent));
                    break;
                case ACTION_CHANNEL_CLICK:
                    onChannelMessageClick(message(intent));
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    private static MPPushMsg message(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(EXTRA_MESSAGE, MPPushMsg.class);
        }
        return intent.getParcelableExtra(EXTRA_MESSAGE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenReceive(String token) {
    }

    public abstract boolean onMessageReceive(MPPushMsg msg);

    public abstract boolean onChannelMessageClick(MPPushMsg msg);

    public void onChannelTokenReceive(String token, PushOsType osType) {
    }

    public void onChannelTokenReport(ResultBean resultBean) {
    }
}
