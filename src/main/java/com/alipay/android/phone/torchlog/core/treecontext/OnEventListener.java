package com.alipay.android.phone.torchlog.core.treecontext;

/**
 * Told of each log event a tree context produces, to add its details.
 */
public interface OnEventListener<T> {
    void OnEvent(LogEvent<T> event);
}
