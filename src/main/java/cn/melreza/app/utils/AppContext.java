package cn.melreza.app.utils;

import android.content.Context;

/**
 * The application Context, the Application held by HSACoreUtils.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return HSACoreUtils.getApp();
    }
}
