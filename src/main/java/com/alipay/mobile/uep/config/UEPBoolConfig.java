package com.alipay.mobile.uep.config;

import java.util.List;

/**
 * Boolean switches read from the config service by key.
 */
public interface UEPBoolConfig {

    /**
     * The keys queried so far that asked to be listed.
     */
    List<String> getKeys();

    boolean queryBoolConfig(String key, boolean defaultValue);

    /**
     * @param shouldAddInKeys whether the key is listed by getKeys
     */
    boolean queryBoolConfig(String key, boolean defaultValue, boolean shouldAddInKeys);
}
