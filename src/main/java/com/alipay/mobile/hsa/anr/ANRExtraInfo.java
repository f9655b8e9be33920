package com.alipay.mobile.hsa.anr;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Allows other modules to add anr info to the report if necessary.
 * Make sure that other modules call [register] with the lifecycle of the callback.
 * <p>
 * ANRExtraInfo.getInstance().register("MainHandlerThread", new ANRExtraInfo.ANRListener() {
 *    @Override
 *    public String getANRInfo() {
 *        return "Looper.getMainLooper() " + Looper.getMainLooper().getQueue();
 *    }
 * });
 */

@Keep
public class ANRExtraInfo {

    /**
     * Infos of this length or longer are dropped whole, not cut short.
     */
    private static final int MAX_INFO_LENGTH = 300;

    public static class Singleton {
        static ANRExtraInfo sInstance = new ANRExtraInfo();

        private Singleton() {
        }
    }

    private final HashMap<String, ANRListener> mExtraListener = new HashMap<>();

    public static ANRExtraInfo getInstance() {
        return Singleton.sInstance;
    }

    @Nullable
    public HashMap<String, String> getInfo() {
        HashMap<String, ANRListener> collection;
        // Listeners are called on a copy made under the lock, so they run without holding it and
        // may register or unregister without blocking.
        synchronized (mExtraListener) {
            collection = new HashMap<>(mExtraListener);
        }
        // Returns null, not an empty map, when nothing is registered.
        if (collection.size() == 0) {
            return null;
        }
        // If any listener throws, the whole result is discarded and null is returned, not just
        // that entry.
        try {
            HashMap<String, String> infoList = new HashMap<>();
            for (Map.Entry<String, ANRListener> entry : collection.entrySet()) {
                if (entry.getValue() != null) {
                    String info = entry.getValue().getANRInfo();
                    if (!TextUtils.isEmpty(info)) {
                        if (info.length() < MAX_INFO_LENGTH) {
                            // Keys are prefixed, e.g. "MainHandlerThread" is reported as
                            // "info_MainHandlerThread".
                            infoList.put(("info_" + entry.getKey()), info);
                        }
                    }
                }
            }
            return infoList;
        } catch (Throwable ignore) {

        }
        return null;
    }

    public interface ANRListener {
        public String getANRInfo();
    }

    /**
     * @param key      should not be empty
     * @param listener listener may be null that will be excluded
     */
    public void register(String key, ANRListener listener) {
        synchronized (mExtraListener) {
            // Registering an existing key replaces its listener. A null listener is stored but
            // skipped by getInfo.
            mExtraListener.put(key, listener);
        }
    }

    /**
     * @param key should not be empty
     */
    public void unregister(String key) {
        synchronized (mExtraListener) {
            mExtraListener.remove(key);
        }
    }

    private ANRExtraInfo() {
    }

}
