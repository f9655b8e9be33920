package cn.melreza.app.utils;

import android.content.Context;

/**
 * The application Context under the names its callers use; it is the Application held by
 * HSACoreUtils.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context get() {
        return HSACoreUtils.getApp();
    }

    public static Context getContext() {
        return HSACoreUtils.getApp();
    }
}
