package cn.melreza.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon style of an activity's window.
 */
public class StatusBarUtils {

    /**
     * darkText true gives dark icons and text, for a light status bar.
     */
    public static void setStatusBarMode(Activity activity, boolean darkText) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setDarkText(Activity activity) {
        setStatusBarMode(activity, true);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * A transparent status bar with the layout drawn behind it.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * transparent true draws the layout behind a transparent status bar.
     */
    public static void setStatusBar(Activity activity, boolean darkText, boolean transparent) {
        if (transparent) {
            setTransparent(activity);
        }
        setStatusBarMode(activity, darkText);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /**
     * For pages whose top image runs under the status bar.
     */
    public static void setTranslucentForImageView(Activity activity, boolean darkText) {
        setStatusBar(activity, darkText, true);
    }

    /**
     * A white status bar with dark icons.
     */
    public static void setSystemBarWhiteColorFullScreen(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setDarkText(activity);
    }

    /**
     * Moves the page's content below a status bar it is drawn behind.
     */
    public static void addPaddingRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(activity),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
    }
}
