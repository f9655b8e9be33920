package cn.melreza.app.bugly;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Reports a caught error (as an {@link ErrorException}) to the app's log service.
 */
public class CrashReporter {

    public static void report(String tag, String message) {
        LoggerFactory.getTraceLogger().error(tag, new ErrorException(message));
    }
}
