/*
 * Thin wrapper over android.util.Log that writes every message under one fixed tag, with one
 * static method per level: info, debug, error and warn.
 */
package cn.melreza.router.util;

import android.util.Log;

/**
 * 日志打印统一类
 */
public class LogUtil {

    private static final String tag = "HsaRouter";

    /**
     * 信息等级
     */
    public static void logInfo(String info) {
        Log.i(tag, info);
    }

    /**
     * 调试等级
     */
    public static void logDebug(String debug) {
        Log.d(tag, debug);
    }

    /**
     * 报错
     */
    public static void logError(String error) {
        Log.e(tag, error);
    }

    /**
     * 警告级别
     */
    public static void logWarn(String warn) {
        Log.w(tag, warn);
    }

}
