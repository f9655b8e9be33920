/*
 * Process-wide registry of crash callbacks, reached through a lazily held singleton: handleCrash
 * passes the crash text to each registered ICrashHandler and joins their non-empty answers.
 */
package com.alipay.mobile.hsa.crash;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Keep
public class CrashHandler {

    public static String TYPE_JAVA = "java";
    public static String TYPE_NATIVE = "native";

    public static class InstanceHolder {
        static CrashHandler sInstance = new CrashHandler();

        private InstanceHolder() {
        }
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.sInstance;
    }

    @Keep
    public interface ICrashHandler {
        String handleCrash(String crashInfo);
    }

    /**
     * CopyOnWriteArraySet keeps registration order, lets callbacks register or unregister while
     * handleCrash iterates, and ignores a second add of an equal handler.
     */
    private final Set<ICrashHandler> mCallbackSet = new CopyOnWriteArraySet<>();

    /**
     * The result always starts with "\n" and each non-empty answer is followed by "\n"; callbacks
     * answering "a" and "" give "\na\n", and with no callbacks the result is "\n".
     */
    public String handleCrash(String crashInfo) {
        String result = "\n";
        for (ICrashHandler callback : mCallbackSet) {
            if (callback == null) {
                continue;
            }

            String info = callback.handleCrash(crashInfo);
            if (TextUtils.isEmpty(info)) {
                continue;
            }
            result += info + "\n";
        }
        return result;
    }

    public void registerCrashCallback(ICrashHandler handler) {
        if (handler != null) {
            mCallbackSet.add(handler);
        }
    }

    public void unregisterCrashHandler(ICrashHandler handler) {
        if (handler != null) {
            mCallbackSet.remove(handler);
        }
    }

    private CrashHandler() {
    }

}
