package cn.melreza.app.utils;

import android.content.Context;

/**
 * Whether the device has a network connection (HSANetWorkUtils names no type without one).
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return isNetworkAvailable(HSACoreUtils.getApp());
    }

    public static boolean isNetworkAvailable(Context context) {
        return !HSANetWorkUtils.getNetworkType(context).isEmpty();
    }
}
