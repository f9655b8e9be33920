package com.alipay.mobile.monitor.track.interceptor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * Receives the click callbacks of the app's views (click, check change, list item click). Each
 * handler answers whether it consumed the callback; the base consumes none, and subclasses report
 * the click before calling it.
 */
public class ClickInterceptorManager {
    public boolean handleOnClick(View viewObject, String methodName, String className, boolean customAutoExpose) {
        return false;
    }

    public boolean handleCheckedChanged(CompoundButton viewObject, String methodName, String className) {
        return false;
    }

    public boolean handleOnItemClick(AdapterView<?> adapterView, View view, int position, long id, String methodName,
                                     String className) {
        return false;
    }
}
