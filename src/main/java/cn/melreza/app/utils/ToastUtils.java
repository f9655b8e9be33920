package cn.melreza.app.utils;

import android.widget.Toast;

/**
 * Short toasts shown on the application context.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(HSACoreUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
