/*
 * Resolves boolean switches by key and caches each result in a concurrent map. queryBoolConfig
 * answers from the cache and, on a miss, calls loadConfig. For monitor configs, or in the main
 * process, loadConfig reads SimpleConfigGetter. Elsewhere it first asks a content provider and
 * reads the getter only if the provider leaves the key uncached. After a getter read, the instance
 * registers itself once with ConfigService, so onConfigChange can later refresh keys that are
 * already cached.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpmTrackerBoolConfigImpl implements ConfigService.ConfigChangeListener, SpmTrackerBoolConfig {
    /**
     * Set only once ConfigService is found; while the launcher is uninitialized or the service is
     * missing it stays false, so a later load tries again.
     */
    private boolean listenerRegistered;
    private ContentResolver contentResolver;
    private Uri configUri;
    private Context context;
    private Map<String, Boolean> configCache = new ConcurrentHashMap<>();
    /**
     * Keys loaded as monitor configs, in first-load order and without duplicates; getKeys hands
     * out this live list.
     */
    private List<String> configKeys = new CopyOnWriteArrayList<>();

    public SpmTrackerBoolConfigImpl() {
        contentResolver = LoggerFactory.getLogContext().getApplicationContext().getContentResolver();
        String contentBaseUri = LoggerFactory.getLogContext().getApplicationContext().getPackageName() + ".spmtracker.chinfo";
        configUri = Uri.parse("content://" + contentBaseUri);
    }

    private void loadConfig(String key, boolean defaultVal, boolean isMonitorConfig) {
        try {
            // Short-circuit order matters: the provider is queried only for non-monitor keys
            // outside the main process, and the getter runs when the provider leaves the key
            // uncached.
            if (isMonitorConfig ||
                    LoggerFactory.getProcessInfo().isMainProcess() || !loadConfigFromProvider(key, defaultVal)) {
                String uc = SimpleConfigGetter.INSTANCE.getConfig(key);
                if (!TextUtils.isEmpty(uc)) {
                    // Comparison is case-sensitive, so "YES" or "true" cache false; a null or
                    // empty value caches defaultVal instead.
                    configCache.put(key, "yes".equals(uc));
                } else {
                    configCache.put(key, defaultVal);
                }
                // The lock makes the contains-then-add pair atomic, so two threads loading the
                // same key cannot add it twice.
                synchronized (configKeys) {
                    if (!configKeys.contains(key) && isMonitorConfig) {
                        configKeys.add(key);
                    }
                }
                if (LauncherApplicationAgent.isInited()) {
                    ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                    if (configService != null) {
                        if (!listenerRegistered) {
                            listenerRegistered = true;
                            configService.addConfigChangeListener(this);
                        }
                    } else {
                        LoggerFactory.getTraceLogger().debug("SpmTrackerBoolConfigImpl", "configService is null");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged; if it happened before the put, queryBoolConfig falls back to
            // the caller's default.
            LoggerFactory.getTraceLogger().error("SpmTrackerBoolConfigImpl", "loadConfig error", e);
        }
    }

    @Override
    public List<String> getKeys() {
        return configKeys;
    }

    @Override
    public void onConfigChange(String cKey, String cVal) {
        // Only keys already cached are refreshed, and an empty value is ignored rather than read
        // as false.
        if (!TextUtils.isEmpty(cKey) && !TextUtils.isEmpty(cVal) && configCache.containsKey(cKey)) {
            boolean boolValue = "yes".equals(cVal);
            configCache.put(cKey, boolValue);
        }

    }

    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue) {
        // Treats the key as a monitor config, which skips the provider and records the key in
        // getKeys.
        return queryBoolConfig(key, defaultValue, true);
    }

    @Override
    public void setBoolConfig(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Overrides any cached value, so later queries return it without loading.
        configCache.put(key, value);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue, boolean isMonitorConfig) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (!configCache.containsKey(key)) {
            loadConfig(key, defaultValue, isMonitorConfig);
        }

        // Also reached after a failed load; the key is then still absent and defaultValue is
        // returned without being cached, so the next query retries.
        if (configCache.containsKey(key)) {
            return configCache.get(key);
        } else {
            return defaultValue;
        }
    }

    private boolean loadConfigFromProvider(String key, boolean defaultVal) {
        Cursor c = null;
        try {
            // The key and the default, as "yes" or "no", go as selection arguments with no
            // selection string; the answer is read from the first column of the first row.
            c = contentResolver.query(configUri, new String[]{"spmBoolConfig"}, null, new String[]{key, defaultVal ? "yes" : "no"}, null);
            if (c != null) {
                c.moveToFirst();
                String value = c.getString(0);
                boolean boolValue = "yes".equals(value);
                configCache.put(key, boolValue);
                LoggerFactory.getTraceLogger().info("SpmTrackerBoolConfigImpl", "get Config from ContentProvider : key = " + key + ", val = " + value);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info("SpmTrackerBoolConfigImpl", "get Config from ContentProvider : key = " + key + ", error");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // True when the provider stored a value, so loadConfig skips the getter; a query exception
        // is logged and leaves the key uncached.
        return configCache.containsKey(key);
    }
}
