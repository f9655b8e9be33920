/*
 * Converts dp to pixels and reads screen sizes: width and height come from HSADisplayUtils, while
 * the full display height comes from the activity's real metrics.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixels and the screen's size.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return HSADisplayUtils.getLcdWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return HSADisplayUtils.getLcdHeight(context);
    }

    /**
     * The whole display's height, system bars included.
     */
    public static int getLcdHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole physical display, so the status and navigation bars
        // are counted.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the system has no such dimension, and the method then reports
        // 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
