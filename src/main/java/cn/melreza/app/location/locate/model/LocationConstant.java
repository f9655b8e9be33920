/*
 * Shared constants for location timeouts, all in milliseconds, plus the key LocationConfig reads
 * its settings under; USE_CONFIG_TIMEOUT equals the -1 default both timeouts get in
 * LocationRequestInfo.Builder.
 */
package cn.melreza.app.location.locate.model;

public class LocationConstant {
    /**
     * 实时定位标识
     */
    public static final int REAL_TIME_LOCATION = 0;
    
    /**
     * 小于0时使用配置中的值
     */
    public static final int USE_CONFIG_TIMEOUT = -1;

    /**
     * 定位结果默认缓存时间
     */
    public static final int DEFAULT_CACHE_TIMEOUT = 2 * 60 * 60 * 1000;

    /**
     * 默认定位超时时间
     */
    public static final int DEFAULT_LOCATION_TIMEOUT = 5000;

    /**
     * 超时时间最小值
     */
    public static final int MIN_TIMEOUT_VALUE = 1000;

    /**
     * 配置键
     */
    public static final String CONFIG_KEY = "hsa_new_location_config";
}
