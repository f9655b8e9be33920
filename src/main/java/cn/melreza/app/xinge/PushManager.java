package cn.melreza.app.xinge;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows which page is in front, so a push that arrives meanwhile can go to it instead of the
 * notification bar.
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
}
