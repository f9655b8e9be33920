/*
 * Produces a memory snapshot string by calling the static genMemoSnapShot of
 * TinyAppMemoRecordManager through reflection, and gives null when that is not possible.
 */
package com.alipay.mobile.hsa.nativecrash;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 异常上报memo集成
 */
class MemorySnapshotCallback implements Callable<String> {

    private static final String TAG = "MemorySnapshotCallback";

    public MemorySnapshotCallback() {}

    /**
     * TinyAppMemoRecordManager.genMemoSnapShot()
     */
    @Override
    public String call() throws Exception {
        try {
            Class<?> memoCheckClz = null;
            memoCheckClz = Class.forName("com.alipay.android.phone.mobilesdk.apm.memory.tinyappcheck.TinyAppMemoRecordManager");
            Method genMemoSnapShot = memoCheckClz.getMethod("genMemoSnapShot");
            // A null target means the method is invoked as a static method.
            Object result = genMemoSnapShot.invoke(null);
            // A null result is passed through as is, while a non-String result is logged and
            // turned into null.
            if (result != null && !(result instanceof String)) {
                LoggerFactory.getTraceLogger().error(TAG, "unknown result: " + result);
                return null;
            }
            return (String) result;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "Exception", t);
            return null;
        }
    }
}
