package com.taltalio.ocr.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar set-up of the camera screens.
 */
public class SystemBarUtil {

    /** A white status bar with dark icons over a full-screen layout. */
    public static void setSystemBarWhiteColorFullScreen(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        addPaddingRootView(activity);
    }

    /** Moves the content below the status bar that the full-screen layout draws under. */
    public static void addPaddingRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        View root = content;
        root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
    }
}
