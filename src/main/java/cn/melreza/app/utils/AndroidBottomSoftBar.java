/*
 * Pads an activity's content view at the bottom so an on-screen navigation bar does not cover it,
 * and offers helpers that detect and measure such a bar. assistActivity attaches a global layout
 * listener. Whenever the display height changes, the listener sets the bottom padding to
 * getVirtualKeyBarHeight. Detection combines the framework resource flag, the emulator override
 * property, a hidden window-manager query through reflection and a brand-specific gesture setting.
 * The bar counts only when both hasNavBar and hasNavigationBar report it.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class AndroidBottomSoftBar {
    private View mViewObserved;
    /**
     * Last display height seen; it starts at 0, so the first layout pass always applies the
     * padding.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * The layout listener holds a reference to this instance, which keeps it alive as long as the
     * view's tree observer.
     */
    private AndroidBottomSoftBar(View view, Activity activity) {
        mViewObserved = view;

        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        resetLayoutByUsableHeight(activity);
                    }

                });

        frameLayoutParams = mViewObserved.getLayoutParams();
    }


    public static void assistActivity(View view, Activity activity) {
        new AndroidBottomSoftBar(view, activity);

    }

    /**
     * The real full-screen height, read through reflection, minus the usable display height. For
     * example, 2340 real and 2200 usable gives 140 pixels. Returns 0 when no bar is detected.
     */
    public static int getVirtualKeyBarHeight(Activity activity) {
        int barHeight = 0;
        if (hasNavBar(activity) && hasNavigationBar(activity)) {

            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Class c;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, displayMetrics);

                barHeight = displayMetrics.heightPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            barHeight = barHeight - height;
        }
        return barHeight;


    }

    /**
     * Runs on every global layout. Padding and requestLayout happen only when the height differs
     * from the last one, which stops the layout pass from triggering itself in a loop.
     */
    private void resetLayoutByUsableHeight(Activity activity) {

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int widthScreen = wm.getDefaultDisplay().getWidth();
        int heightScreen = wm.getDefaultDisplay().getHeight();
        int usableHeightNow = heightScreen;

        if (usableHeightNow != usableHeightPrevious) {
            mViewObserved.setPadding(0, 0, 0, getVirtualKeyBarHeight(activity));
            mViewObserved.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * True only when the window manager reports a bar and the brand's gesture-navigation setting
     * is off.
     */
    public static boolean hasNavigationBar(Context context) {
        return deviceHasNavigationBar() && !navigationGestureEnabled(context);
    }

    /**
     * Any reflection failure is printed and yields false.
     */
    public static boolean deviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getDeclaredMethod("getWindowManagerService");
            method.setAccessible(true);
            Object value = method.invoke(null);
            Method hasNavigationBarMethod = value.getClass().getDeclaredMethod("hasNavigationBar");
            hasNavigationBarMethod.setAccessible(true);
            hasNavigationBar = (Boolean) hasNavigationBarMethod.invoke(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * When the framework flag exists, the qemu.hw.mainkeys property overrides it: "1" forces no
     * bar, "0" forces a bar, and any other value keeps the flag. Without the flag, a device with
     * no permanent menu key is taken to have a bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id =
                resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            String navOverride = getNavBarOverride();
            if ("1".equals(navOverride)) {
                hasNav = false;
            } else if ("0".equals(navOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns null if SystemProperties cannot be reached; hasNavBar treats null as no override.
     */
    private static String getNavBarOverride() {
        String override = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            override = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return override;
    }

    /**
     * A missing setting reads as 0, which means gestures are off and the bar is in use.
     */
    private static boolean navigationGestureEnabled(Context context) {
        int val = Settings.Global.getInt(context.getContentResolver(), getNavigationGestureSettingKey(), 0);
        return val != 0;
    }

    /**
     * An empty or unlisted brand falls back to the same key as the first branch.
     */
    private static String getNavigationGestureSettingKey() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI") || TextUtils.equals("HONOR", brand)) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("samsung")) {
            return "navigationbar_hide_bar_enabled";
        } else {
            return "navigationbar_is_min";
        }
    }

    /**
     * Reads the platform dimen navigation_bar_height, giving 0 when the resource is absent or no
     * bar is detected. Unlike getVirtualKeyBarHeight, it does not measure the screen.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (hasNavBar(activity) && hasNavigationBar(activity)) {
            int navBarHeight = 0;
            Resources resources = activity.getResources();
            //获取NavigationBar的高度
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            if (id > 0) {
                navBarHeight = resources.getDimensionPixelSize(id);
            }
            return navBarHeight;
        } else {
            return 0;
        }

    }

}
