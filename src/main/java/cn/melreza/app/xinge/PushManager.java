package cn.melreza.app.xinge;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Knows which page is in front, so a push that arrives meanwhile can go to it instead of the
 * notification bar, and keeps the last push message a page is opened for.
 */
public class PushManager {

    private static WeakReference<Activity> foreground = new WeakReference<>(null);

    public static void onActivityResumed(Activity activity) {
        foreground = new WeakReference<>(activity);
    }

    public static void onActivityStopped(Activity activity) {
        if (foreground.get() == activity) {
            foreground = new WeakReference<>(null);
        }
    }

    /** The last push message (JSON text with its msgId), or null. */
    public static String getMessage(Context context) {
        return context.getSharedPreferences("hsa_push_message", Context.MODE_PRIVATE).getString("message", null);
    }
}
