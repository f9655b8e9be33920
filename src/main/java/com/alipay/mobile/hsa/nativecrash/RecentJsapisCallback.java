/*
 * Returns, as a Callable, the text from a static genRecentCallList method found by reflection on a
 * class named by string. It returns null when the class or method is absent, when the call fails,
 * or when the result is not a String.
 */
package com.alipay.mobile.hsa.nativecrash;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

class RecentJsapisCallback implements Callable<String> {
    private static final String TAG = "RecentJsapisCallback";

    public RecentJsapisCallback() {}

    @Override
    public String call() throws Exception {
        try {
            Class<?> clazz = Class.forName("com.alipay.mobile.nebulabiz.utils.CrashLogUtil");
            Method method = clazz.getMethod("genRecentCallList");
            Object result = method.invoke(null);
            // A null result skips this check and comes back as null from the cast below.
            if (result != null && !(result instanceof String)) {
                LoggerFactory.getTraceLogger().error(TAG, "unknown result: " + result);
                return null;
            }

            return (String)result;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "Exception", e);
        }

        return null;
    }
}
