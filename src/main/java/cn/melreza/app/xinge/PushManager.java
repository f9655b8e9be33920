package cn.melreza.app.xinge;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.pushsdk.badge.BadgeOperator;

import appstate.MessageCounter;

/**
 * The push message the user opened last, kept until the screen it opened has read it (getMessage,
 * getPushMessage) and stops (clearPushMessage and the onStop hooks).
 */
public final class PushManager {
    private static final String STORE = "hsa_push_message";
    private static final String KEY_MESSAGE = "message";

    private PushManager() {
    }

    public static void savePushMessage(Context context, String message) {
        store(context).edit().putString(KEY_MESSAGE, message).apply();
    }

    /** The opened message as JSON text, or "" when there is none. */
    public static String getPushMessage(Context context) {
        return store(context).getString(KEY_MESSAGE, "");
    }

    public static String getMessage(Context context) {
        return getPushMessage(context);
    }

    public static void clearPushMessage(Context context) {
        store(context).edit().remove(KEY_MESSAGE).apply();
    }

    /** The user is back in the app: the unread badge is cleared. */
    public static void onActivityResumed(Context context) {
        MessageCounter.count = 0;
        BadgeOperator.getInstance().setBadgeNumber(context, 0, "cn.melreza.app.login.ui.SplashActivity");
    }

    /** The screen that read the opened message is gone: the message is done with. */
    public static void onActivityStopped(Context context) {
        clearPushMessage(context);
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
