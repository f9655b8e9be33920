/*
 * Shows short warning toasts, each made from the application context rather than the context
 * passed in.
 */
package com.taltalio.ocr.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the camera screens.
 */
public class ToastUtils {

    public static void showWarn(Context context, String message) {
        // Any Context works here, since only its application context reaches the toast.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
