/*
 * A single shared window standing for all elements. The private constructor keeps INSTANCE the
 * only one, so the inherited identity equality suffices.
 */
package com.alipay.mobile.uep.framework.window;

/**
 * The single window that holds every element.
 */
public class GlobalWindow extends Window {
    private static final GlobalWindow INSTANCE = new GlobalWindow();

    private GlobalWindow() {
    }

    public static GlobalWindow get() {
        return INSTANCE;
    }

    public String getType() {
        return "globalwindow";
    }
}
