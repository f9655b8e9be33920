/*
 * Holds the UEP logging configuration as a set of typed sub-config objects plus a generic cache of
 * annotated Value objects. Most query methods call loadConfig once, guarded by configLoaded.
 * loadConfig reads each known key from ConfigService, hands the string to the matching sub-config,
 * and then registers this object as a change listener. onConfigChange later feeds new strings into
 * the same sub-config instances. get(Class) resolves a Value through configValueCache, then
 * SharedPreferences for sync keys, then ConfigService. It records the class in configTypeCache so
 * that later change events for that key are parsed into the same type.
 */
package com.alipay.mobile.uepconfig;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.uep.config.UEPBatchExposeConfig;
import com.alipay.mobile.uep.config.UEPBoolConfig;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.config.UEPConvRpcConfig;
import com.alipay.mobile.uep.config.UEPListConfig;
import com.alipay.mobile.uep.config.UEPNebulaConfig;
import com.alipay.mobile.uep.config.UEPSDKParamKeyConfig;
import com.alipay.mobile.uep.config.UEPSceneTimeConfig;
import com.alipay.mobile.uep.config.UEPSpmTrackerSwitchConfig;
import com.alipay.mobile.uep.config.UEPTorchConfig;
import com.alipay.mobile.uep.config.UEPTorchParamLenConfig;
import com.alipay.mobile.uep.config.UEPTorchParamsConfig;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置参数
 */
public class UEPConfigImpl implements ConfigService.ConfigChangeListener, UEPConfig {
    /**
     * Maps a key to its Value class. It is filled only when get() resolves a key through
     * ConfigService. onConfigChange's default branch uses it to decide which keys to re-parse and
     * into which type, and getKeys reports its keys.
     */
    protected Map<String, Class<? extends Value>> configTypeCache = new ConcurrentHashMap<>();
    /**
     * Parsed Value objects by key. get() returns a hit from here without touching preferences or
     * ConfigService, and set() and onConfigChange overwrite entries in place.
     */
    protected Map<String, Value> configValueCache = new ConcurrentHashMap<>();

    /**
     * Becomes true only at the end of loadConfig. The early returns for a missing context or
     * ConfigService skip it, so the next query tries loading again.
     */
    private boolean configLoaded;

    /**
     * These sub-config instances are created once and updated in place by loadConfig and
     * onConfigChange, so references handed out by the query methods keep seeing later updates.
     */
    private UEPComputeConfigImpl computeConfig = new UEPComputeConfigImpl();
    private UEPTorchConfigImpl torchConfig = new UEPTorchConfigImpl();
    private UEPBoolConfig boolConfig = new UEPBoolConfigImpl();
    private UEPTorchParamsConfigImpl torchParamsConfig = new UEPTorchParamsConfigImpl();
    private UEPSpmTrackerSwitchConfigImpl spmTrackerSwitchConfig = new UEPSpmTrackerSwitchConfigImpl();
    private UEPSDKParamKeyConfigImpl sdkParamKeyConfig = new UEPSDKParamKeyConfigImpl();
    private UEPConvRpcConfigImpl convRpcConfig = new UEPConvRpcConfigImpl();
    private UEPNebulaConfigImpl nebulaConfig = new UEPNebulaConfigImpl();
    private UEPTorchParamLenConfigImpl torchParamLenConfig = new UEPTorchParamLenConfigImpl();
    private UEPListConfigImpl expoLimitWhiteList = new UEPListConfigImpl();
    private UEPListConfigImpl exposeOnceWhiteList = new UEPListConfigImpl();
    private UEPListConfigImpl tinyPageMix2SpmBlackList = new UEPListConfigImpl();
    private UEPBatchExposeConfigImpl batchExposeConfig = new UEPBatchExposeConfigImpl();
    private UEPSceneTimeConfigImpl sceneTimeConfig = new UEPSceneTimeConfigImpl();

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Runs lazily from the query methods. A missing context or ConfigService returns without
        // marking the config loaded. An exception from any parser is logged, and the config is
        // still marked loaded.
        LoggerFactory.getTraceLogger().debug("UEPConfig", "loadConfig");

        try {
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            if (microContext == null) {
                LoggerFactory.getTraceLogger().debug("UEPConfig", "microContext is null");
                return;
            }

            ConfigService configService = (ConfigService)microContext.findServiceByInterface(ConfigService.class.getName());
            if (configService == null) {
                LoggerFactory.getTraceLogger().debug("UEPConfig", "configService is null");
                return;
            }

            // Each key is read independently, and a null value leaves that sub-config in its
            // current state. All steps share one try block, so an exception in any parser skips
            // every later key and the listener registration.
            String computeConfigValue = configService.getConfig("uep_compute_config");
            if (computeConfig != null && computeConfigValue != null) {
                computeConfig.loadConfig(computeConfigValue);
            }

            //Torch配置
            String torchPageConfigValue = configService.getConfig("uep_ipv_page_config");
            if (torchConfig != null && torchPageConfigValue != null) {
                // Besides the page value, torchConfig is given the ConfigService instance itself.
                torchConfig.loadConfig(torchPageConfigValue, configService);
            }

            //IPV黑名单appId
            String appIdBlacklist = configService.getConfig("ipv_appid_black_list");
            if (torchConfig != null && appIdBlacklist != null) {
                torchConfig.setAppIdBlacklist(appIdBlacklist);
            }

            String torchGPathlen = configService.getConfig("torch_gpath_step");
            if (torchConfig != null && torchGPathlen != null) {
                torchConfig.setTorchGPathStep(torchGPathlen);
            }

            String enableToken = configService.getConfig("torch_page_enable_token_list");
            if (torchConfig != null && enableToken != null) {
                torchConfig.setPageEnableToken(enableToken);
            }

            // update Torch extParams config
            String torchExtParamsConfig = configService.getConfig("torch_extparams_keys_config");
            if (torchParamsConfig != null && torchExtParamsConfig != null) {
                torchParamsConfig.init(torchExtParamsConfig);
            }

            // Only this key is read through the AB variant with the fixed "a14.b62" argument. On
            // later changes it goes through updateConfig rather than init.
            String spmTrackerConfig = configService.getConfigForAB("antlog_uep_switch_config", "a14.b62");
            if (spmTrackerSwitchConfig != null && spmTrackerConfig != null) {
                spmTrackerSwitchConfig.init(spmTrackerConfig);
            }

            String sdkParamsConfig = configService.getConfig("antlog_sdk_params_list");
            if (sdkParamKeyConfig != null && sdkParamsConfig != null) {
                sdkParamKeyConfig.parseConfig(sdkParamsConfig);
            }

            String convRpcConfig = configService.getConfig("antlog_conv_rpc_list");
            if (this.convRpcConfig != null && convRpcConfig != null) {
                this.convRpcConfig.parseConfig(convRpcConfig);
            }

            String paramMaxLenValue = configService.getConfig("torch_one_param_max_len_cfg");
            if (torchParamLenConfig != null && paramMaxLenValue != null) {
                torchParamLenConfig.parseConfig(paramMaxLenValue);
            }

            // The uep_cancelBatchExpose value is loaded as a blacklist into batchExposeConfig.
            String autoBatchExposeSpmListConfig = configService.getConfig("uep_cancelBatchExpose");
            if (batchExposeConfig != null && autoBatchExposeSpmListConfig != null) {
                batchExposeConfig.loadBlackList(autoBatchExposeSpmListConfig);
            }

            String sceneTimeConfigValue = configService.getConfig("uep_sceneTime");
            if (sceneTimeConfig != null && sceneTimeConfigValue != null) {
                sceneTimeConfig.parseConfig(sceneTimeConfigValue);
            }

            // The three Nebula keys are each optional, and only the non-null ones update
            // nebulaConfig.
            if (nebulaConfig != null) {
                String vstClkMix2Spm = configService.getConfig("enable_tracert_vst_clk_mix2spm");
                if (vstClkMix2Spm != null) {
                    nebulaConfig.updateVstClkMix2Spm(vstClkMix2Spm);
                }
                String tracertTinyMMAExpo = configService.getConfig("enable_tracert_ta_mma_expo");
                if (tracertTinyMMAExpo != null) {
                    nebulaConfig.updateTracertMMAExpo(tracertTinyMMAExpo);
                }
                //Nebula参数列表
                String nebulaKeyList = configService.getConfig("uep_nebula_key_list");
                if (nebulaKeyList != null) {
                    nebulaConfig.loadConfig(nebulaKeyList);
                }
            }

            if (expoLimitWhiteList != null) {
                String expoLimitList = configService.getConfig("uep_expo_limit_white_list");
                if (expoLimitList != null) {
                    // The key name is passed along so that loadList can report a parse failure
                    // under it.
                    expoLimitWhiteList.loadList("uep_expo_limit_white_list", expoLimitList);
                }
            }

            if (exposeOnceWhiteList != null) {
                String expoOnceList = configService.getConfig("uep_expose_once_white_list");
                if (expoOnceList != null) {
                    exposeOnceWhiteList.loadList("uep_expose_once_white_list", expoOnceList);
                }
            }

            if (tinyPageMix2SpmBlackList != null) {
                String tinyPageMix2SpmList = configService.getConfig("disable_tiny_page_mix_spm");
                if (tinyPageMix2SpmList != null) {
                    tinyPageMix2SpmBlackList.loadList("disable_tiny_page_mix_spm", tinyPageMix2SpmList);
                }
            }

            // Registration happens only after every key above was read without an exception, so
            // change callbacks start after a complete first load.
            configService.addConfigChangeListener(this);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("UEPConfig", "loadConfig error", e);
        }

        // Reached after a caught exception as well, so a failing parse is not retried on later
        // queries.
        configLoaded = true;
    }

    /**
     * Returns null for a class without a Key annotation. When nothing could be loaded, it builds a
     * default through the no-arg constructor. That default is not cached, so each such call
     * retries loading. If the constructor throws, the failure is reported and null is returned.
     */
    @Override
    public <T extends Value> T get(Class<T> cls) {
        Key key = cls.getAnnotation(Key.class);
        if (key == null) {
            return null;
        }

        T value = get(key.value(), cls, key.abTest());
        if (value == null) {
            try {
                value = cls.newInstance();
            } catch (Throwable e) {
                UEPUtils.mtBizReport("config_default_fail", key.value(), e);
            }
        }
        return value;
    }

    @Override
    public List<String> getKeys() {
        // Combines the dynamically registered keys with the eight fixed keys that onConfigChange
        // handles in explicit cases.
        List<String> keys = new ArrayList<>(configTypeCache.keySet());
        keys.add("uep_compute_config");
        keys.add("uep_ipv_page_config");
        keys.add("ipv_appid_black_list");
        keys.add("torch_gpath_step");
        keys.add("torch_page_enable_token_list");
        keys.add("torch_extparams_keys_config");
        keys.add("antlog_uep_switch_config");
        keys.add("antlog_conv_rpc_list");
        return keys;
    }

    @Override
    public List<String> getSyncConfigKeys() {
        // Keys that get() reads from the default SharedPreferences instead of ConfigService. A new
        // list is built on each call.
        return Arrays.asList("antlog_uep_switch_config",
                "auto_tracker_config",
                "ab_testAutoLogConfig",
                "torch_log_config",
                "uep_exposure_sink_cfg",
                "disable_auto_track",
                "uep_combine_mode",
                "uep_track_config",
                "uep_dataset_list",
                "uep_sink_verify",
                "uep_log_advice",
                "torch_forward_path"
        );
    }

    /**
     * Callback
     * @param key key
     * @param newValue newValue
     */
    @Override
    public void onConfigChange(String key, String newValue) {
        // A null value is ignored, so every sub-config keeps its previous state.
        LoggerFactory.getTraceLogger().debug("UEPConfig", "onConfigChange, " + key + "=" + newValue);
        if (newValue == null) {
            return;
        }

        // Switching on a String requires a non-null key; a null key throws NullPointerException
        // here.
        switch (key) {
            case "uep_compute_config": {
                if (computeConfig != null) {
                    computeConfig.loadConfig(newValue);
                }
                break;
            }
            case "uep_ipv_page_config": {
                if (torchConfig != null) {
                    // Without a context the update is dropped. The ConfigService lookup result is
                    // passed on without a null check.
                    MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                    if (microContext == null) {
                        return;
                    }

                    ConfigService configService = (ConfigService)microContext.findServiceByInterface(ConfigService.class.getName());
                    torchConfig.loadConfig(newValue, configService);
                }
                break;
            }
            case "ipv_appid_black_list" : {
                if (torchConfig != null) {
                    torchConfig.setAppIdBlacklist(newValue);
                }
                break;
            }
            case "torch_gpath_step" : {
                if (torchConfig != null) {
                    torchConfig.setTorchGPathStep(newValue);
                }
                break;
            }
            case "torch_page_enable_token_list": {
                if (torchConfig != null) {
                    torchConfig.setPageEnableToken(newValue);
                }
                break;
            }
            case "torch_extparams_keys_config": {
                if (torchParamsConfig != null) {
                    // The extParams keys are re-initialised with init, the same call used at load
                    // time.
                    torchParamsConfig.init(newValue);
                }
            }
                break;
            case "antlog_uep_switch_config": {
                if (spmTrackerSwitchConfig != null) {
                    // The switch config uses updateConfig here, while loadConfig uses init.
                    spmTrackerSwitchConfig.updateConfig(newValue);
                }
                break;
            }
            case "antlog_conv_rpc_list": {
                if (convRpcConfig != null) {
                    convRpcConfig.parseConfig(newValue);
                }
                break;
            }

            default: {
                //更新已缓存的配置
                Class<? extends Value> cls = configTypeCache.get(key);
                if (cls != null) {
                    try {
                        Value value;
                        if (Switch.class.isAssignableFrom(cls)) {
                            value = cls.newInstance();
                            ((Switch)value).update(newValue);
                        } else {
                            value = JSON.parseObject(newValue, cls);
                        }
                        configValueCache.put(key, value);
                    } catch (Throwable e) {
                        UEPUtils.mtBizReport("config_parse_fail", key, e);
                    }
                }
            }
        }
    }

    @Override
    public UEPBatchExposeConfig queryBatchExposeConfig() {
        // Each of the loading query methods below follows this same lazy-load-then-return pattern.
        if (!configLoaded) {
            loadConfig();
        }
        return batchExposeConfig;
    }

    @Override
    public UEPBoolConfig queryBoolConfig() {
        // This getter, along with the scene-time and switch getters, does not trigger loadConfig.
        // Their objects are filled only once another query has run it.
        return boolConfig;
    }

    @Override
    public UEPComputeConfig queryComputeConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return computeConfig;
    }

    @Override
    public UEPNebulaConfig queryNebulaConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return nebulaConfig;
    }

    @Override
    public UEPSceneTimeConfig querySceneTiemConfig() {
        return sceneTimeConfig;
    }

    @Override
    public UEPListConfig queryTinyPageMix2SpmBlackList() {
        if (!configLoaded) {
            loadConfig();
        }
        return tinyPageMix2SpmBlackList;
    }

    @Override
    public UEPTorchConfig queryTorchConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return torchConfig;
    }

    @Override
    public UEPTorchParamLenConfig queryTorchParamLenConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return torchParamLenConfig;
    }

    @Override
    public UEPTorchParamsConfig queryTorchParamsConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return torchParamsConfig;
    }

    @Override
    public UEPListConfig queryUEP2SpmExpoLimitWhiteList() {
        if (!configLoaded) {
            loadConfig();
        }
        return expoLimitWhiteList;
    }

    @Override
    public UEPListConfig queryUEP2SpmExposeOnceWhiteList() {
        if (!configLoaded) {
            loadConfig();
        }
        return exposeOnceWhiteList;
    }

    @Override
    public UEPConvRpcConfig queryUEPConvRpcConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return this.convRpcConfig;
    }

    @Override
    public UEPSDKParamKeyConfig queryUEPSDKParamKeyConfig() {
        if (!configLoaded) {
            loadConfig();
        }
        return sdkParamKeyConfig;
    }

    @Override
    public UEPSpmTrackerSwitchConfig queryUEPSpmTrackerSwitchConfig() {
        return spmTrackerSwitchConfig;
    }

    public <T extends Value> void set(Class<T> cls, T value) {
        // Writes straight into the value cache under the annotation key, overriding what get()
        // would load. configTypeCache is left untouched. A class without a Key annotation is
        // ignored.
        Key key = cls.getAnnotation(Key.class);
        if (key == null) {
            return;
        }
        configValueCache.put(key.value(), value);
    }

    @Override
    public boolean queryBoolConfig(String key, boolean def) {
        // Delegates to boolConfig; no lazy load happens here.
        return boolConfig.queryBoolConfig(key, def);
    }

    @Override
    public boolean queryBoolConfig(String key, boolean def, boolean abTest) {
        return boolConfig.queryBoolConfig(key, def, abTest);
    }

    /**
     * 查询配置
     *
     * @param key key
     * @param cls Class
     * @param abTest 是否启用AB测试
     * @param <T> 配置对象类型
     * @return 配置对象
     */
    public <T extends Value> T get(String key, Class<T> cls, boolean abTest) {
        // Lookup order is memory cache, then SharedPreferences for sync keys, then ConfigService.
        Value value = configValueCache.get(key);
        if (value != null) {
            return (T)value;
        }

        // Sync keys never fall through to ConfigService. They are cached but not added to
        // configTypeCache, so onConfigChange does not refresh them.
        if(getSyncConfigKeys().contains(key)) {
            SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(LoggerFactory.getLogContext().getApplicationContext());
            if (null == sp)  {
                return null;
            }

            try {
                // For a Switch, the default comes from a freshly built instance's isOpen().
                // SharedPreferences.getBoolean throws ClassCastException when the stored value is
                // not a boolean, and in that case the stored string is used instead.
                if (Switch.class.isAssignableFrom(cls)) {
                    value = cls.newInstance();
                    try {
                        // 尝试直接读boolean值
                        boolean boolValue = sp.getBoolean(key, ((Switch) value).isOpen());
                        ((Switch) value).update(boolValue);
                    } catch (Throwable e) {
                        // 如果直接读boolean失败，则降级读取字符串
                        ((Switch) value).update(sp.getString(key, null));
                    }
                } else {
                    // A missing key yields "{}", so an object with default field values is built
                    // and cached.
                    value = JSON.parseObject(sp.getString(key, "{}"), cls);
                }
                configValueCache.put(key, value);
                return (T)value;
            } catch (Throwable e) {
                // The failure is reported, null is returned, and get(Class) then falls back to a
                // default instance.
                UEPUtils.mtBizReport("config_parse_fail", key, new RuntimeException(key, e));
            }

            return null;
        }

        MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        if (microContext == null) {
            LoggerFactory.getTraceLogger().debug("UEPConfig", "microContext is null");
            return null;
        }

        ConfigService configService = (ConfigService)microContext.findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            LoggerFactory.getTraceLogger().debug("UEPConfig", "configService is null");
            return null;
        }

        String config = null;

        try {
            // The AB lookup uses the same fixed "a14.b62" argument as loadConfig.
            if (abTest) {
                config = configService.getConfigForAB(key, "a14.b62");
            } else {
                config = configService.getConfig(key);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("UEPConfig", e);
        }

        // A null value, from an absent key or a failed fetch, caches nothing, so the next call
        // queries ConfigService again.
        if (config != null) {
            try {
                if (Switch.class.isAssignableFrom(cls)) {
                    value = cls.newInstance();
                    ((Switch)value).update(config);
                } else {
                    value = JSON.parseObject(config, cls);
                }
                // Writing both caches registers the key so that onConfigChange re-parses it into
                // the same class.
                configValueCache.put(key, value);
                configTypeCache.put(key, cls);
                LoggerFactory.getTraceLogger().debug("UEPConfig", "key=" + key + ",abTest=" + abTest);
                return (T)value;
            } catch (Throwable e) {
                UEPUtils.mtBizReport("config_parse_fail", key, e);
            }
        }

        return null;
    }
}
