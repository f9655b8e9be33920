/*
 * Thin wrappers over android.util.Log. The one-argument forms use the tag HSA, and the long names
 * forward to the short ones or straight to Log.e.
 */
package cn.melreza.app.utils;

import android.util.Log;

/**
 * Log helpers of the app; LogUtils extends it, so its callers reach these too.
 */
public class HSALogUtils {
    private static final String DEFAULT_TAG = "HSA";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null, because Log does not accept a
        // null message.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * Logs exactly as the three-argument e does.
     */
    public static void HSALogException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * log writes at info level, not debug.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }
}
