/*
 * Holds the location settings read from MPConfigService under LocationConstant.CONFIG_KEY.
 * getLocationConfig loads and parses them once and caches the result until resetConfig() clears
 * it. fromJson fills a default instance from the JSON with Gson, raises both timeouts to at least
 * MIN_TIMEOUT_VALUE, and falls back to the defaults on null, blank or unparsable input.
 */
package cn.melreza.app.location.locate.model;

import cn.melreza.app.utils.HSALogUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mpaas.configservice.adapter.api.MPConfigService;

/**
 * 定位配置类
 * 使用MPConfigService管理HSA自定义定位配置
 */
public class LocationConfig {
    private static final String TAG = "LocationConfig";
    
    // 默认启用定位
    @SerializedName("enable")
    public String enable = "true";

    /**
     * 缓存时间
     */
    @SerializedName("cacheTimeout")
    public int cacheTimeout = 7200000;
    
    /**
     * 定位超时时间，单位：毫秒
     * 默认为5s
     */
    @SerializedName("bizTimeout")
    public int bizTimeout = 5000;

    // 缓存配置实例
    private static volatile LocationConfig cachedConfig = null;

    // 私有构造方法
    private LocationConfig() {
    }

    /**
     * 从JSON字符串解析配置
     *
     * @param json JSON配置字符串
     * @return LocationConfig实例
     */
    public static LocationConfig fromJson(String json) {
        // Defaults come from the field initializers, so every return path yields a complete
        // instance.
        LocationConfig config = new LocationConfig(); // 使用默认值初始化
        if (json == null || json.trim().isEmpty()) {
            HSALogUtils.d(TAG, "定位配置为空，使用默认配置");
            return config; // 返回包含默认值的实例
        }

        HSALogUtils.d(TAG, "解析定位配置: " + json);
        try {
            Gson gson = new Gson();
            LocationConfig parsedConfig = gson.fromJson(json, LocationConfig.class);

            // 如果解析成功，使用解析后的值，否则使用默认值
            if (parsedConfig != null) {
                // An explicit JSON null for enable is copied as is, and isEnable() then returns
                // false.
                config.enable = parsedConfig.enable;
                // Example: a configured value of 200 becomes max(1000, 200) = 1000, while 3000
                // stays 3000; negative values are raised the same way.
                config.cacheTimeout = Math.max(LocationConstant.MIN_TIMEOUT_VALUE, parsedConfig.cacheTimeout);
                config.bizTimeout = Math.max(LocationConstant.MIN_TIMEOUT_VALUE, parsedConfig.bizTimeout);
                HSALogUtils.d(TAG, "定位配置解析成功");
            } else {
                HSALogUtils.w(TAG, "定位配置解析结果为空，使用默认配置");
            }
        } catch (Exception e) {
            HSALogUtils.e(TAG, "解析定位配置失败", e);
        }
        return config;
    }

    /**
     * 获取缓存的配置实例
     *
     * @return LocationConfig实例
     */
    public static LocationConfig getLocationConfig() {
        if (cachedConfig == null) {
            // Double-checked locking: the volatile field lets the unsynchronized first check see a
            // fully built instance, and the second check stops two threads from both loading.
            synchronized (LocationConfig.class) {
                if (cachedConfig == null) {
                    try {
                        String configValue = MPConfigService.getConfig(
                                LocationConstant.CONFIG_KEY
                        );
                        cachedConfig = fromJson(configValue);
                    } catch (Exception e) {
                        HSALogUtils.e(TAG, "获取配置服务失败，使用默认配置", e);
                        // A failing config service still caches the defaults, so it is not queried
                        // again until resetConfig().
                        cachedConfig = new LocationConfig();
                    }
                }
            }
        }
        return cachedConfig;
    }

    /**
     * 重置配置
     */
    public static void resetConfig() {
        synchronized (LocationConfig.class) {
            cachedConfig = null;
        }
    }

    /**
     * 获取缓存超时时间
     *
     * @return 缓存超时时间（毫秒）
     */
    public int getCacheTimeout() {
        return cacheTimeout;
    }

    /**
     * 获取定位超时时间
     *
     * @return 定位超时时间（毫秒）
     */
    public int getBizTimeout() {
        return bizTimeout;
    }

    /**
     * 判断是否启用定位服务
     * @return true：启用，false：不启用
     */
    public boolean isEnable() {
        // Case-insensitive, so "TRUE" enables; any other text, or null, disables.
        return "true".equalsIgnoreCase(enable);
    }
}
