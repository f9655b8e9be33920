package appstate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.melreza.app.utils.ActivityMonitor;

/**
 * Whether the app has a screen up, and bringing it up from a push.
 */
public final class AppStateUtils {

    private AppStateUtils() {
    }

    /** True while one of the app's screens is alive. */
    public static boolean isAppRunning(Context context) {
        Activity top = ActivityMonitor.getInstance().getTopActivity();
        return top != null && !top.isFinishing() && !top.isDestroyed();
    }

    /** Starts the app as its launcher icon does. */
    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
