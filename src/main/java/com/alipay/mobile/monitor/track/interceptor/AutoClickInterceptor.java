package com.alipay.mobile.monitor.track.interceptor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Describes a clicked view for the automatic click records: its visible text (a text view's text,
 * else its content description; for a container, the texts of its visible children in order,
 * joined by '|'). TAG_ID is the view-tag key under which a view may carry its own description.
 */
public class AutoClickInterceptor {
    public static final int TAG_ID = 621215852;

    public static void obtainViewDescription(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Object tag = view.getTag(TAG_ID);
        CharSequence text = tag != null ? tag.toString() : null;
        if (TextUtils.isEmpty(text) && view instanceof TextView) {
            text = ((TextView) view).getText();
        }
        if (TextUtils.isEmpty(text)) {
            text = view.getContentDescription();
        }
        if (!TextUtils.isEmpty(text)) {
            if (out.length() > 0) {
                out.append('|');
            }
            out.append(text);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                obtainViewDescription(group.getChildAt(i), out);
            }
        }
    }
}
