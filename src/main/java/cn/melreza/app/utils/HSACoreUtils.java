package cn.melreza.app.utils;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context of its own. The Application sets it
 * first thing in onCreate.
 */
public final class HSACoreUtils {

    private static Application sApp;

    private HSACoreUtils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
