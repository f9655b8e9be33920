/*
 * Answers yes/no config queries by lazily reading each key from the framework ConfigService and
 * caching the result in configValues. The first load that reaches the service also registers this
 * object as a change listener, after which onConfigChange refreshes keys already cached. getKeys
 * exposes the keys whose first load asked to be recorded.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.uep.config.UEPBoolConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UEPBoolConfigImpl implements ConfigService.ConfigChangeListener, UEPBoolConfig {

    private Map<String, Boolean> configValues = new HashMap<String, Boolean>();
    private List<String> keys = new ArrayList<String>();
    private boolean listenerRegistered = false;

    @Override
    public List<String> getKeys() {
        return keys;
    }

    private void loadConfig(String key, boolean defaultValue, boolean shouldAddInKeys){
        try {
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            // When the context or service is missing nothing is cached, so the query returns its
            // default and the next query tries again.
            if (microContext == null){
                LoggerFactory.getTraceLogger().debug("UEPBoolConfigImpl", "microContext is null");
                return;
            }
            ConfigService configService = (ConfigService) microContext.findServiceByInterface(ConfigService.class.getName());
            if (configService == null){
                LoggerFactory.getTraceLogger().debug("UEPBoolConfigImpl", "configService is null");
                return;
            }
            String value = configService.getConfig(key);
            if (!TextUtils.isEmpty(value)){
                // Only the exact text "yes" is true; any other non-empty value is false, while an
                // empty value caches the caller's default.
                configValues.put(key, "yes".equals(value));
            } else {
                configValues.put(key, defaultValue);
            }
            // Keys are recorded only on the first load, so a key first queried with
            // shouldAddInKeys false stays out of keys even if later queried with true.
            if (!keys.contains(key)){
                if (shouldAddInKeys) {
                    keys.add(key);
                }
            }
            // The flag makes registration happen once for the whole object, not once per key.
            if (!listenerRegistered){
                listenerRegistered = true;
                configService.addConfigChangeListener(this);
            }
        } catch (Exception e){
            LoggerFactory.getTraceLogger().error("UEPBoolConfigImpl", "loadConfig error", e);
        }

    }

    @Override
    public void onConfigChange(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        // Keys never queried are ignored, and an empty value leaves the cached value unchanged.
        if (configValues.containsKey(key)){
            configValues.put(key, "yes".equals(value));
        }
    }

    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue) {
        return this.queryBoolConfig(key,defaultValue,true);
    }

    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue, boolean shouldAddInKeys) {
        if (TextUtils.isEmpty(key)){
            return defaultValue;
        }
        if (!configValues.containsKey(key)){
            loadConfig(key, defaultValue, shouldAddInKeys);
        }
        Boolean value = configValues.get(key);
        if (value != null){
            return value.booleanValue();
        }
        // Reached when loading did not cache the key, for example when the service was
        // unavailable.
        return defaultValue;
    }
}
