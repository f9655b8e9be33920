// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common). The served jar's classes
// carry no stack maps and fail the JVM's verifier, so this class is found first: it keeps the
// page that is in front and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static String currentPage;

    public static void onResume(Context context) {
        currentPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
