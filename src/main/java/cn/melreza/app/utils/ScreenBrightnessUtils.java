/*
 * Raises an activity window's brightness to full and later restores it; callers must keep the
 * value setBrightnessMax returns and pass it to restoreBrightness.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenBrightnessUtils {

    /**
     * Returns the previous window brightness, or -1 for a null activity. Restoring -1 means the
     * window follows the system setting.
     */
    public static float setBrightnessMax(Activity activity) {
        if (activity == null)
            return -1;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float brightness = params.screenBrightness;
        params.screenBrightness = 1;
        activity.getWindow().setAttributes(params);
        return brightness;
    }

    public static void restoreBrightness(Activity activity, float brightness) {
        if (activity == null)
            return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
