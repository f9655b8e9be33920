package com.alipay.mobile.uep.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * UEP Config
 */
public interface UEPConfig {

    /**
     * 泛查询Config
     *
     * @param valueClazz 值的Class定义
     * @param <T>   值的类型，需要是{@link Value}的子类, see: {@link Key}
     * @return  值
     */
    <T extends Value> T get(Class<T> valueClazz);

    /**
     * 长连接推送的配置key
     *
     * @return
     */
    List<String> getSyncConfigKeys();

    /**
     * 查询UEP Compute配置
     *
     * @return
     */
    UEPComputeConfig queryComputeConfig();

    /**
     * 批量查询uep配置
     *
     * @return
     */
    UEPBoolConfig queryBoolConfig();

    /**
     * 查询bool配置
     * @param key
     * @return
     */
    boolean queryBoolConfig(String key, boolean defaultVal);

    boolean queryBoolConfig(String key, boolean defaultVal, boolean refresh);

    /**
     * 查询torch trace配置
     *
     * @return
     */
    UEPTorchConfig queryTorchConfig();

    /**
     * 查询场景时长配置
     * @return
     */
    UEPSceneTimeConfig querySceneTiemConfig();

    /**
     * 查询nebula配置, 用以判断是否上报mmaExpo
     * @return
     */
    UEPNebulaConfig queryNebulaConfig();

    /**
     * 查询埋点参数长度
     * @return
     */
    UEPTorchParamLenConfig queryTorchParamLenConfig();
    UEPTorchParamsConfig queryTorchParamsConfig();

    /**
     * uep spm tracker switch
     * @return
     */
    UEPSpmTrackerSwitchConfig queryUEPSpmTrackerSwitchConfig();

    /**
     * 查询convRpc配置
     * @return
     */
    UEPConvRpcConfig queryUEPConvRpcConfig();

    /**
     * 曝光去重白名单配置
     * @return
     */
    UEPListConfig queryUEP2SpmExposeOnceWhiteList();

    /**
     * 曝光限制白名单配置
     * @return
     */
    UEPListConfig queryUEP2SpmExpoLimitWhiteList();

    UEPSDKParamKeyConfig queryUEPSDKParamKeyConfig();

    UEPListConfig queryTinyPageMix2SpmBlackList();

    /**
     * 批量曝光配置
     * @return
     */
    UEPBatchExposeConfig queryBatchExposeConfig();

    /**
     * 配置Key注解
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.PARAMETER})
    @interface Key {
        /**
         * 配置 Key 命名
         * @return  Key
         */
        String value();

        /**
         * 是否为AB Test值
         * @return
         */
        boolean abTest() default false;
    }

    /**
     * 泛化值定义
     */
    interface Value {
    }

    /**
     * 开关定义
     */
    class Switch implements Value {
        /**
         * 默认不是打开的
         */
        private boolean open = false;

        public Switch() {
        }

        public Switch(boolean open) {
            this.open = open;
        }

        public boolean isOpen() {
            return open;
        }

        public void update(boolean open) {
            this.open = open;
        }

        /**
         * 字符串开关
         * 目前约定
         *  true/1/yes/open 为真
         *  其余为假
         * @param str
         */
        public void update(String str) {
            // A null string leaves the current state unchanged; any other unrecognised string,
            // including empty, closes the switch.
            if (str != null) {
                // Matching is case-insensitive, so "TRUE" or "Open" open the switch, while "on"
                // does not.
                switch (str.toLowerCase()) {
                    case "yes":
                    case "1":
                    case "open":
                    case "true":
                        this.open = true;
                        break;
                    default:
                        this.open = false;
                        break;
                }
            }
        }
    }
}
