/*
 * Reads the switch settings of dataset and CEP jobs through the inherited get lookup, and loads
 * raw config text for a list of keys from the platform ConfigService. getDatasetConfig and
 * getCepConfig share resolveJobConfig. It returns the held field when set and otherwise looks up
 * uep_dataset_list or cep_tasks_list. loadConfigs finds ConfigService through the launcher's
 * MicroApplicationContext on first use and keeps it in a field for later calls.
 */
package com.alipay.mobile.uepconfig.jobconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepconfig.UEPConfigImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来申明自动化任务的配置JobConfig
 *
 */
public class DynamicJobConfig extends UEPConfigImpl {
    private ConfigService configService;//该服务用来获取当前的配置
    private JobConfig datasetConfig;
    private JobConfig cepConfig;
    static public class JobConfig implements UEPConfig.Value {
        @JSONField(name = "switch")
        public boolean switchFlag;
        @JSONField(name = "degrade")
        public boolean degrade;
        @JSONField(name = "log")
        public boolean logSwitch;
        @JSONField(name = "blackList")
        public List<String> blackList;
        /**
         * The JSON key is configsKeys while the field is configKeys, so only the annotated name
         * binds.
         */
        @JSONField(name = "configsKeys")
        public List<String> configKeys;
        @JSONField(name = "syncCache")
        public boolean syncCache;

        @JSONField(name = "fund")
        public List<String> fundKeys;
        @JSONField(name = "high")
        public List<String> highKeys;
        @JSONField(name = "low")
        public List<String> lowKeys;
        @JSONField(name = "life")
        public List<String> lifeKeys;
    }

    /**
     * 获取的uepconfig中 UEPConfig.Key("uep_dataset_list")
     */
    public final JobConfig getDatasetConfig(){
        return resolveJobConfig(this.datasetConfig, "uep_dataset_list");
    }

    public final JobConfig getCepConfig(){
        return resolveJobConfig(this.cepConfig, "cep_tasks_list");
    }

    // 已有配置直接返回，否则按key读取
    private JobConfig resolveJobConfig(JobConfig jobConfig, String id){
        if (jobConfig != null){
            return jobConfig;
        }
        // The looked-up value is returned but not written back to the field, so while the field
        // stays null each call performs the lookup again.
        jobConfig = get(id, JobConfig.class, false);
        return jobConfig;
    }

    final public List<String> loadConfigs(List<String> keys)
    {
        try {
            // Null or empty keys give null rather than an empty list, so callers must check for
            // null as well as for emptiness.
            if (keys == null || keys.size() == 0){
                return null;
            }
            if(this.configService == null){
                MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                if (microApplicationContext == null){
                    LoggerFactory.getTraceLogger().debug("DynamicJobConfig","microContext is null");
                    return null;
                }
                this.configService = (ConfigService) microApplicationContext.findServiceByInterface(ConfigService.class.getName());
            }

            if (this.configService == null){
                LoggerFactory.getTraceLogger().debug("DynamicJobConfig", "configService is null");
                return null;
            }

            List<String> configs = new ArrayList<String>();
            // Keys whose content is null or empty are dropped, so the result can be shorter than
            // keys and positions need not line up; for keys a and b where only a has text, the
            // result holds one entry.
            for (String key: keys){
                String content = this.configService.getConfig(key);
                if (!TextUtils.isEmpty(content)){
                    configs.add(content);
                }
            }
            return configs;
        }catch (Exception e){
            UEPUtils.mtBizReport("job_parser_error", "loadConfig dataset error", e);
        }
        return null;
    }
}
