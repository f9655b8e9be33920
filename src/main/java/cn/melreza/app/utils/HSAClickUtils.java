/*
 * Debounces clicks by comparing the current time with a single static last-accepted click time
 * shared by both overloads. The first overload uses a 500 ms window; the second takes the window
 * from the caller.
 */
package cn.melreza.app.utils;

/**
 * @description: 双击事件
 **/
public class HSAClickUtils {
    /**
     * 最小点击间隔时间
     **/
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long timeInterval = (currentTime - lastClickTime);
        // A fast click returns without updating lastClickTime, so the window counts from the last
        // accepted click. Example: accepted at 1000, a call at 1300 is true and one at 1600 is
        // false. Zero or negative intervals count as not fast.
        if (timeInterval > 0 && timeInterval < MIN_CLICK_DELAY_TIME) {
            flag = true;
            HSALogUtils.d("HSAClickUtils", flag + "");
            return flag;
        } else {
            flag = false;
            HSALogUtils.d("HSAClickUtils", flag + "");
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     *
     * @param minClickDelayTime  间隔时间
     */
    public static boolean isFastClick(long minClickDelayTime) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long timeInterval = (currentTime - lastClickTime);
        // Same rule as the overload above, with the caller's window and no logging.
        if (timeInterval > 0 && timeInterval < minClickDelayTime) {
            flag = true;
            return flag;
        } else {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }

}
