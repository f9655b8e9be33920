// Stand-in for the mPaaS config service: switch values read from the local file
// res/raw/mpaas_config (properties format; a key that is absent reads as null and the caller's own
// default applies). putConfig stands for a config push: it changes a value and tells the listeners.
package com.alipay.mobile.base.config;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigService {
    public interface ConfigChangeListener {
        List<String> getKeys();

        void onConfigChange(String key, String value);
    }

    private static final ConfigService DEFAULT = new ConfigService();

    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Properties config;

    public static ConfigService getDefault() {
        return DEFAULT;
    }

    private synchronized Properties config() {
        if (config == null) {
            Properties properties = new Properties();
            Context context = ContextHolder.getContext();
            if (context != null) {
                int id = context.getResources().getIdentifier("mpaas_config", "raw", context.getPackageName());
                if (id != 0) {
                    try (InputStream in = context.getResources().openRawResource(id)) {
                        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().warn("ConfigService", e);
                    }
                }
                config = properties;
            } else {
                return properties;
            }
        }
        return config;
    }

    public String getConfig(String key) {
        return key == null ? null : config().getProperty(key);
    }

    /** No A/B experiments on this host: the plain value. */
    public String getConfigForAB(String key, String abKey) {
        return getConfig(key);
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void putConfig(String key, String value) {
        synchronized (this) {
            if (value == null) {
                config().remove(key);
            } else {
                config().setProperty(key, value);
            }
        }
        for (ConfigChangeListener listener : listeners) {
            List<String> keys = listener.getKeys();
            if (keys != null && keys.contains(key)) {
                listener.onConfigChange(key, value);
            }
        }
    }
}
