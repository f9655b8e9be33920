/*
 * Holds the view and page hash codes that identify a custom event's parent.
 */
package com.alipay.android.phone.torchlog.core.customtorch;

public class TorchCustomParentModel {
    /**
     * Both codes stay -1 until set, which is what a view without a ViewContext gets.
     */
    private int viewHashCode = -1;
    private int pageHashCode = -1;

    public int getViewHashCode() {
        return viewHashCode;
    }
    public int getPageHashCode() {
        return pageHashCode;
    }

    public void setViewHashCode(int viewHashCode) {
        this.viewHashCode = viewHashCode;
    }

    public void setPageHashCode(int pageHashCode) {
        this.pageHashCode = pageHashCode;
    }
}
