/*
 * Runs one job cluster whose jobs come from dynamic configuration. Depending on the cluster name,
 * JSON configs become either dataset jobs or CEP jobs before being registered with the base
 * JobCluster. Some dataset jobs are held back by group. Their group bits stay set in activeMask
 * until a first click or a matching start-page SPM event arrives; the group's keys and queued
 * configs are then loaded once. handleEvent also passes app and page changes to DataCenter and
 * writes job and DataCenter state to disk at intervals. Group state and the pending lists are
 * guarded by synchronizing on this instance.
 */
package com.alipay.mobile.uepbiz.framework;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.dataset.DataCenter;
import com.alipay.mobile.uep.dataset.DataSetJob;
import com.alipay.mobile.uep.dataset.filter.Filter;
import com.alipay.mobile.uep.dataset.parser.FilterFunctionParser;
import com.alipay.mobile.uep.dataset.parser.FilterV2FunctionParser;
import com.alipay.mobile.uep.dataset.parser.FunctionParser;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepbiz.cep.CEPJob;
import com.alipay.mobile.uepconfig.jobconfig.CEPConfigEntity;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;
import com.alipay.mobile.uepconfig.jobconfig.DynamicJobConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicJobCluster extends JobCluster {
    /** ================================================================
     * 标识Mask位
     * =================================================================
     */
    //普通级别分组
    int clickMask = 1;
    /**
     * The masks are the bits 1, 2, 4, 8, 16, 32 and 64 in declaration order. For example,
     * applyJobConfig sets click, fund, life and other, giving 1|4|8|32 = 45.
     */
    int spareMask = 1 << 1;
    //资金级别分组
    int fundMask = 1 << 2;
    //生活级别分组
    int lifeMask = 1 << 3;
    //SPM级别分组
    int spmMask = 1 << 4;
    //其他级别分组
    int otherMask = 1 << 5;
    //最后一个Mask位
    int lastMask = 1 << 6;

    /** ==========================
     * 分组是否激活
     * ==========================
     */
    private int activeMask = 0;
    /**
     * 同步磁盘时间间隔
     */
    long syncIntervalMs = 10*1000;
    /**
     * Sets up the base cluster first, then applies the config. That config loads the high and
     * cache keys at once and arms the deferred groups.
     */
    public DynamicJobCluster(String clusterName, int threadPriority, int clusterThreadoutCapacity, long clusterwaterMarkInterval,
        DynamicJobConfig.JobConfig jobConfig, boolean isStrictConfig) {
        super(clusterName, threadPriority,clusterThreadoutCapacity,clusterwaterMarkInterval);
        applyJobConfig(jobConfig, isStrictConfig);
    }

    /**
     * Builds a cluster with no config; activeMask stays 0 until applyJobConfig is called, so
     * dispatchEvent does nothing before then.
     */
    public DynamicJobCluster(String clusterName, int threadPriority, int clusterThreadoutCapacity, long clusterwaterMarkInterval) {
        super(clusterName, threadPriority,clusterThreadoutCapacity,clusterwaterMarkInterval);
    }

    /**
     * 配置私有化，并触发job加载
     * @param jobConfig
     * @param isStrictConfig
     */
    public final void applyJobConfig(DynamicJobConfig.JobConfig jobConfig, boolean isStrictConfig) {
        // Only the first non-null config takes effect; later calls are ignored, so keys are never
        // loaded twice.
        if (this.jobConfig == null && jobConfig != null) {
            this.jobConfig = jobConfig;
            this.strictKeys = isStrictConfig;
            //高优、低优配置加载完之后，开始监听事件，如果发生的事件在active列表之中，则触发job加载
            loadKeys(this.jobConfig.highKeys, false);
            loadKeys(this.jobConfig.configKeys, true);
            //将分组状态置为激活态
            activeMask = activeMask | fundMask | lifeMask | clickMask | otherMask;
        }
    }

    @Override
    public final void handleEvent(UEPEvent uepEvent) {
        // Base handling runs first; the app and page tracking below is an extra step on top of it.
        super.handleEvent(uepEvent);

        // Any failure in the DataCenter updates is swallowed, so the disk sync below still runs
        // for this event.
        try {
            if(uepEvent instanceof UEPAppRouteEvent) {
                //dataCenter更新appid及URL
                DataCenter.getInstance().notifyAppid(((UEPAppRouteEvent)uepEvent).getAppId());
                // Only for app id "20000067" is the URL updated: to the "url" start parameter if
                // present, else to an empty string, so a stale URL is not kept.
                if("20000067".equals(((UEPAppRouteEvent)uepEvent).getAppId())) {
                    Map<String, String> params = ((UEPAppRouteEvent)uepEvent).getStartParams();
                    if(params != null && params.containsKey("url")){
                        DataCenter.getInstance().notifyURL(params.get("url"));
                    }else{
                        DataCenter.getInstance().notifyURL("");
                    }
                }
            }
            //iframe跳转，也会产生路由事件, appId 20000002页面事件，html5里面套iframe打开非h5容器
            if(uepEvent instanceof  UEPPageEvent) {
                // Only appearing pages with a non-empty appId update DataCenter; "20000002" is
                // reported as "20000001".
                if (((UEPPageEvent) uepEvent).getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                    if (!TextUtils.isEmpty(((UEPPageEvent) uepEvent).getAppId())) {
                        if ("20000002".equals(((UEPPageEvent) uepEvent).getAppId()) ) {
                            DataCenter.getInstance().notifyAppid("20000001");
                        } else {
                            DataCenter.getInstance().notifyAppid(((UEPPageEvent) uepEvent).getAppId());
                        }
                    }
                }
            }
        }catch (Throwable e) {

        }

        // Event timestamps drive the sync, not wall-clock time. The first qualifying event only
        // records its time. Later events sync once the gap is more than syncIntervalMs; with
        // lastSyncTime 100000, an event at 110000 does nothing and one at 110001 syncs.
        if(uepEvent.getTimestamp() - lastSyncTime > syncIntervalMs) {
            if(lastSyncTime == 0) {
                lastSyncTime = uepEvent.getTimestamp();
            } else {
                //job保存磁盘
                snapshotAll();
                //dataCenter保存磁盘
                DataCenter.getInstance().syncToDisk();
                lastSyncTime = uepEvent.getTimestamp();
            }
        }

        //到后台保存磁盘
        if(uepEvent instanceof UEPFgBgEvent) {
            // Going to the background flushes DataCenter at once, whatever the interval. Job
            // snapshots are not written here.
            if(((UEPFgBgEvent) uepEvent).getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeBackground) {
                //dataCenter保存磁盘
                DataCenter.getInstance().syncToDisk();
            }
        }
    }

    /**
     * 移除包含指定名称的job
     * @param mName
     */
    public final void removeJobByName(String mName) {
        Job job = null;
        // The scan holds the map's lock, but unregisterJob is called after the lock is released.
        // Only the first job whose options name matches is removed.
        synchronized (jobOptionsMap) {
            for(Job j : jobOptionsMap.keySet()) {
                if(jobOptionsMap.get(j).getJobName().equals(mName)) {
                    job = j;
                    break;
                }
            }
        }
        if(job != null) {
            unregisterJob(job);
        }
    }


    /** ================================================================
     * 修改当相应事件到达时，BIZ域变量：激活本组job
     * =================================================================
     */
    private void dispatchEvent(UEPEvent uepEvent) {
        // Zero means no config was applied, or every armed group has already fired.
        if(activeMask == 0) {
            return;
        }
        //类内部自行使用的处理事件，直接在线程中处理；同步
        synchronized (this) {
            //click事件，第一次进入激活普通分组
            if((activeMask & clickMask) != 0 &&uepEvent instanceof UEPClickEvent) {
                activeMask = activeMask ^ clickMask;
                // lowKeys use cacheKey false, so the strict-mode reduction in loadKeys applies to
                // them as well.
                loadKeys(this.jobConfig.lowKeys, false);
                // Configs queued by addDatasetConfigs while this group was closed are registered
                // now. New level-2 configs skip the queue because the bit is clear.
                if(clickDatasets != null) {
                    for (DatasetConfigEntity datasetConfigEntity : clickDatasets) {
                        registerDataset(datasetConfigEntity);
                    }
                }
            }
            //进首页事件，第一次驱动生活分组
            else if((activeMask & lifeMask) != 0 && uepEvent instanceof UEPSPMEvent
                    && ((UEPSPMEvent) uepEvent).getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage && !TextUtils.isEmpty(((UEPSPMEvent) uepEvent).getSpm()) && ((UEPSPMEvent) uepEvent).getSpm().contains("a2321")) {
                activeMask = activeMask ^ lifeMask;
                loadKeys(this.jobConfig.lifeKeys, false);
                if(lifeDatasets != null) {
                    for (DatasetConfigEntity datasetConfigEntity : lifeDatasets) {
                        registerDataset(datasetConfigEntity);
                    }
                }
            }
            //进资金首页事件，第一次解开资金任务
            else if((activeMask & fundMask) != 0 && uepEvent instanceof UEPSPMEvent
                    && ((UEPSPMEvent) uepEvent).getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage && "a315.b3675".equals(((UEPSPMEvent) uepEvent).getSpm())) {
                activeMask = activeMask ^ fundMask;
                loadKeys(this.jobConfig.fundKeys, false);
                if(fundDatasets != null) {
                    for(DatasetConfigEntity datasetConfigEntity : fundDatasets) {
                        registerDataset(datasetConfigEntity);
                    }
                }
            }
            //进explore事件，清除SPM分组标识
            else if((activeMask & spmMask) != 0 && uepEvent instanceof UEPSPMEvent
                    && ((UEPSPMEvent) uepEvent).getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage && "a21.b375".equals(((UEPSPMEvent) uepEvent).getSpm())) {
                // Only the bit is cleared for this group and the next one; no keys or datasets are
                // loaded.
                activeMask = activeMask ^ spmMask;
            }
            else if((activeMask & otherMask) != 0 && uepEvent instanceof UEPSPMEvent
                    && ((UEPSPMEvent) uepEvent).getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage && "a18.b17631".equals(((UEPSPMEvent) uepEvent).getSpm())) {
                activeMask = activeMask ^ otherMask;
            }
        }
    }

    @Override
    public final void initJobs(UEPEvent uepEvent) {
        // Group activation runs before the base initJobs. Jobs registered by that activation are
        // therefore in place when the base class handles the same event.
        dispatchEvent(uepEvent);
        super.initJobs(uepEvent);
    }

    /** ================================================================
     * 配置参数
     * =================================================================
     */
    private DynamicJobConfig.JobConfig jobConfig;
    /**
     * Timestamp of the last disk sync, in the same units as event timestamps; 0 means no event has
     * set it yet.
     */
    private long lastSyncTime = 0;

    private int clusterMode = 1;
    /**
     * Set by applyJobConfig; when true, loadKeys on the dataset cluster keeps only "uep_riskcall"
     * from non-cache key lists.
     */
    boolean strictKeys = false;

    /** ================================================================
     * 1、数据集任务
     * =================================================================
     */
    private Map<String, DataSetJob> datasetJobs = new ConcurrentHashMap<String, DataSetJob>();
    /**
     * Dataset configs parsed while their group bit was still set wait in these lists. Each list is
     * created lazily, so null means none are queued.
     */
    private List<DatasetConfigEntity> clickDatasets = null;
    private List<DatasetConfigEntity> fundDatasets = null;
    private List<DatasetConfigEntity> lifeDatasets = null;

    /** ================================================================
     * 2、CEP模型算法任务
     * =================================================================
     */
    private Map<String, CEPJob> cepJobs = new ConcurrentHashMap<String, CEPJob>();

    /**
     * Key lists are resolved through DynamicJobConfig.loadConfigs. The cluster name picks dataset
     * or CEP parsing; any other name loads nothing.
     */
    private void loadKeys(List<String> keys, boolean cacheKey) {
        if(keys == null  || keys.size() == 0) {
            return;
        }
        if("dataset".equals(clusterName)) {
            if(strictKeys && !cacheKey) {
                // The list passed in is edited in place: every key other than "uep_riskcall" is
                // removed. For example, [a, uep_riskcall, b] becomes [uep_riskcall]. The index
                // only advances past kept keys because remove shifts the rest left.
                for(int i = 0; i < keys.size(); ) {
                    if("uep_riskcall".equals(keys.get(i))) {
                        i++;
                        continue;
                    }
                    keys.remove(i);
                }
            }
            // Can be empty after strict filtering, in which case no configs are loaded.
            if(keys.size() > 0) {
                List<String> configs = new DynamicJobConfig().loadConfigs(keys);
                if(configs != null) {
                    for (String config : configs) {
                        DatasetConfigEntity datasetConfigEntity = parseDatasetConfig(config);
                        if (datasetConfigEntity != null) {
                            // Dataset configs loaded from keys are registered at once, without the
                            // level-based deferral used by addDatasetConfigs.
                            registerDataset(datasetConfigEntity);
                        }
                    }
                }
            }
        } else if("cep".equals(clusterName)) {
            if(keys.size() > 0) {
                List<String> configs = new DynamicJobConfig().loadConfigs(keys);
                if(configs != null) {
                    for (String config : configs) {
                        // Each config is parsed and built on its own, so one bad config is
                        // reported and the others still load. Jobs built here get no listener and
                        // are not recorded in cepJobs.
                        try {
                            CEPConfigEntity cepConfigEntity = parseCepConfig(config);
                            if (cepConfigEntity != null) {
                                buildCepJob(cepConfigEntity, null);
                            }
                        } catch (Throwable e) {
                            UEPUtils.mtBizReport("cep_parser_error", e);
                        }
                    }
                }
            }
        }
    }

    private static CEPConfigEntity parseCepConfig(String conf) {
        CEPConfigEntity cepConfigEntity = null;
        try {
            // Any parse failure, including a null result that makes the next access throw, is
            // reported and turns into a null return.
            cepConfigEntity = JSON.parseObject(conf, CEPConfigEntity.class);
            List<CEPConfigEntity.PatternsEntity> patternsEntities = cepConfigEntity.patterns;
            // configVersion "1.0.2" selects the V2 parser, which takes JSON objects. Every other
            // version uses the older parser, which takes arrays of condition arrays.
            if(!TextUtils.isEmpty(cepConfigEntity.configVersion) && "1.0.2".equals(cepConfigEntity.configVersion)) {
                //解析整体filter方法
                FilterV2FunctionParser filterV2FunctionParser = new FilterV2FunctionParser();
                //解析整体filter conditions
                if(cepConfigEntity.filter != null) {
                    cepConfigEntity.stages = buildFilterGroups(filterV2FunctionParser, (JSONObject)cepConfigEntity.filter);
                }
                // 处理常量
                if(cepConfigEntity.constants != null && cepConfigEntity.constants.keySet().size() > 0) {
                    Map<String, Object> objectMap = new HashMap<>();
                    for(String key : cepConfigEntity.constants.keySet()) {
                        String v = cepConfigEntity.constants.get(key).trim();
                        // A value with brackets and a comma becomes a String array. For example,
                        // "['a','b']" loses its outer brackets, splits into "'a'" and "'b'", and
                        // each element longer than 2 characters that contains a quote loses its
                        // first and last character, giving "a" and "b". A value such as "['a']"
                        // has no comma and stays a plain string.
                        if (v.contains("[") && v.contains("]") && v.contains(",")) {
                            String objS = v.trim();
                            objS = objS.substring(1, objS.length() - 1);
                            String[] objStrArr = objS.split(",");
                            for(int j = 0; j < objStrArr.length;j ++) {
                                if(objStrArr[j].length() > 2 && objStrArr[j].contains("'")) {
                                    objStrArr[j] = objStrArr[j].substring(1, objStrArr[j].length() - 1);
                                }
                            }
                            objectMap.put(key, objStrArr);
                        } else {
                            objectMap.put(key, cepConfigEntity.constants.get(key));
                        }
                    }
                    // The constants map is replaced wholesale; without any constants, context is
                    // left as parsed from the JSON.
                    cepConfigEntity.context = objectMap;
                }
                //patternsEntity解析
                for(CEPConfigEntity.PatternsEntity patternsEntity : patternsEntities) {
                    if(patternsEntity.where != null) {
                        patternsEntity.matches = buildFilterGroups(filterV2FunctionParser, (JSONObject)patternsEntity.where);
                    }
                    if(patternsEntity.until != null) {
                        patternsEntity.partialMatches = buildFilterGroups(filterV2FunctionParser, (JSONObject)patternsEntity.until);
                    }

                    if (!TextUtils.isEmpty(patternsEntity.repeat)) {
                       // The repeat text is prefixed with "repeat" and parsed as a method call.
                       // Its first and second parameters, cast to Integer, become the pattern's
                       // min and max counts.
                       MethodEntity repeatMethod = filterV2FunctionParser.getMethodEntity("repeat", "repeat" + patternsEntity.repeat);
                       patternsEntity.minCount = (Integer)repeatMethod.parameters[0].value;
                       patternsEntity.maxCount = (Integer)repeatMethod.parameters[1].value;
                    }
                }
            } else {
                //解析整体filter方法
                FilterFunctionParser filterFunctionParser = new FilterFunctionParser();
                //解析整体filter conditions
                if(cepConfigEntity.filter != null) {
                    // The old-format filter must be a JSONArray of arrays; any other shape fails
                    // the cast and the whole config returns null.
                    cepConfigEntity.stages = filterFunctionParser.parseFilter(parseFilterConditions((JSONArray) cepConfigEntity.filter));
                }
                //patternsEntity解析
                for(CEPConfigEntity.PatternsEntity patternsEntity : patternsEntities) {
                    if(patternsEntity.where != null) {
                        patternsEntity.matches = filterFunctionParser.parseFilter(parseFilterConditions((JSONArray) patternsEntity.where));
                    }

                    if(patternsEntity.until != null) {
                        patternsEntity.partialMatches = filterFunctionParser.parseFilter(parseFilterConditions((JSONArray) patternsEntity.until));
                    }

                    if (!TextUtils.isEmpty(patternsEntity.repeat)) {
                        MethodEntity repeatMethod = filterFunctionParser.getMethodEntity("repeat", "repeat" + patternsEntity.repeat);
                        patternsEntity.minCount = (Integer)repeatMethod.parameters[0].value;
                        patternsEntity.maxCount = (Integer)repeatMethod.parameters[1].value;
                    }
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("cepjob_parser_error", e);
            return null;
        }

        return cepConfigEntity;
    }

    /**
     * 根据事件名称删除cepjob
     * @param name
     */
    public final boolean removeCepJob(String name) {
        try{
            // An empty name counts as removed and returns true without touching any job.
            if(TextUtils.isEmpty(name)) {
                return true;
            }
            Job job = null;
            for(Job mJob : jobOptionsMap.keySet()) {
                // A CEP job matches on either its name or its action (the event string given to
                // addCepConfig). The map is read without locking.
                if( mJob instanceof CEPJob && (name.equals(((CEPJob) mJob).getName() ) || name.equals(((CEPJob) mJob).getAction()) ) ) {
                    job = mJob;
                    break;
                }
            }
            if(job != null) {
                unregisterJob(job);
                // cepJobs is keyed by config name, so the entry holding this job is removed by value.
                cepJobs.values().remove(job);
                return true;
            } else {
                return false;
            }
        } catch ( Throwable e) {
            UEPUtils.mtBizReport("removeCEPPJob", e);
        }
        return false;
    }

    /**
     * 数据集配置解析
     * @param conf
     * @return
     */
    private static DatasetConfigEntity parseDatasetConfig(String conf) {
        DatasetConfigEntity datasetConfigEntity = null;
        try {
            datasetConfigEntity = JSON.parseObject(conf, DatasetConfigEntity.class);
            // Only configs whose version is "1.0.1" or "1.0.2", or whose configVersion is "1.0.2",
            // are accepted; anything else yields null without a report.
            if(datasetConfigEntity == null ||!("1.0.1".equals(datasetConfigEntity.version) || "1.0.2".equals(datasetConfigEntity.version) ||  "1.0.2".equals(datasetConfigEntity.configVersion))) {
                return null;
            }
            JSONArray oparray = datasetConfigEntity.operators;
            if(oparray == null) {
                UEPUtils.mtBizReport("job_parser_error","parse config oparray is null " + datasetConfigEntity.name, null);
                return null;
            }
            // Increment-unit configs allow only an empty group or exactly {1}. For example, {2} or
            // {1,2} is reported and rejected, and a null group throws and is caught below.
            if("increment".equals(datasetConfigEntity.unit)) {
                int[] group = datasetConfigEntity.group;
                if(group.length > 1 || (group.length == 1 && group[0] != 1)) {
                    UEPUtils.mtBizReport("job_parser_error","increment unit,group exception " + datasetConfigEntity.name, null);
                    return null;
                }
            }

            List<Function> functions = new ArrayList<Function>();
            // Each operator's parser is chosen from its "op" value and the config version.
            // Operators with no parser are skipped, so the function list can be shorter than the
            // operator array.
            for(JSONObject function : (Iterable<JSONObject>) (Iterable) oparray) {
                FunctionParser functionParser = FunctionParser.getParser(function.getString("op"), datasetConfigEntity.version);
                if(functionParser != null) {
                    functions.add(functionParser.parse(function, datasetConfigEntity.group));
                }
            }
            datasetConfigEntity.functions = functions;
        } catch (Throwable throwable) {
            UEPUtils.mtBizReport("job_parser_error", throwable);
            return null;
        }
        return datasetConfigEntity;
    }

    /**
     * 添加datasetConfig，所属分组尚未激活时暂存，否则直接注册
     * @param configs
     */
    public final void addDatasetConfigs(List<String> configs) {
        try {
            if (configs == null || configs.size() == 0) {
                return;
            }
            for (String conf : configs) {
                DatasetConfigEntity datasetConfigEntity = parseDatasetConfig(conf);
                // Configs without a name, or whose name is already a key in datasetJobs, are
                // dropped.
                if (datasetConfigEntity != null && !TextUtils.isEmpty(datasetConfigEntity.name) && !datasetJobs.containsKey(datasetConfigEntity.name)) {
                    //判断是否命中分组激活
                    synchronized (this) {
                        // Level 2 waits for the click group, 33 for life and 32 for fund, but only
                        // while that group's bit is set. Once the group has opened, or for any
                        // other level, the config is registered at once after the lock is
                        // released.
                        if (datasetConfigEntity.level == 2 && (activeMask & clickMask) != 0) {
                            if (clickDatasets == null) {
                                clickDatasets = new ArrayList<DatasetConfigEntity>();
                            }
                            clickDatasets.add(datasetConfigEntity);
                            continue;
                        } else if (datasetConfigEntity.level == 33 && (activeMask & lifeMask) != 0) {
                            if (lifeDatasets == null) {
                                lifeDatasets = new ArrayList<DatasetConfigEntity>();
                            }
                            lifeDatasets.add(datasetConfigEntity);
                            continue;
                        } else if (datasetConfigEntity.level == 32 && (activeMask & fundMask) != 0) {
                            if (fundDatasets == null) {
                                fundDatasets = new ArrayList<DatasetConfigEntity>();
                            }
                            fundDatasets.add(datasetConfigEntity);
                            continue;
                        }
                    }
                    registerDataset(datasetConfigEntity);
                }
            }
        } catch(Throwable e) {
            // A failure stops the loop, so configs after the failing one in this call are not
            // added.
            UEPUtils.mtBizReport("add_ssp_fail", e);
        }
    }

    /**
     * 数据集job的注册动作
     * @param datasetConfigEntity
     */
    private void  registerDataset(DatasetConfigEntity datasetConfigEntity) {
        if(datasetConfigEntity == null ) {
            return;
        }
        // The storage flag chooses the SQLite backend; otherwise job state stays in memory.
        JobOptions.BackendType bt = datasetConfigEntity.storage ? JobOptions.BackendType.BackendTypeSQLITEDB : JobOptions.BackendType.BackendTypeMemory;
        // On top of the configured events, each dataset job also subscribes to page, click,
        // spmevent and approute events, with its state age limited by the config lifecycle.
        JobOptions jo = JobOptions.newJobOptions().stateMaxAge(datasetConfigEntity.lifecycle).addEvents(datasetConfigEntity.events).addEvent("page").addEvent("click").addEvent("spmevent").addEvent("approute").unit(
                        datasetConfigEntity.unit).jobName(datasetConfigEntity.name).jobGroup(datasetConfigEntity.jobGroup).version("1.0.0").backendType(bt).build();
        DataSetJob dataSetJob = new DataSetJob(jo, datasetConfigEntity.functions);
        dataSetJob.setEvents(datasetConfigEntity.events);
        registerJob(dataSetJob, jo);
    }

    /**
     * 添加cepConfig
     * @param config
     * @return
     */
    public final boolean addCepConfig(String event, String config, CEPListener cepListener) {

        try {

            // The event string is checked against cepJobs keys, which are config names. The name
            // is then checked again after parsing, and both must be absent for a job to be added.
            if( cepJobs.containsKey(event)) {
                return false;
            }

            CEPConfigEntity cepConfigEntity = parseCepConfig(config);
            if(cepConfigEntity != null) {
                if(cepJobs.containsKey(cepConfigEntity.name)) {
                    return false;
                }
                // The event becomes the job's action, which removeCepJob also matches against.
                cepConfigEntity.action = event;
                CEPJob job = buildCepJob(cepConfigEntity, cepListener);
                cepJobs.put(cepConfigEntity.name, job);
                return true;
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("add_cep_config", e);
        }

        return false;
    }

    public final void addCepConfigs(List<String> configs, CEPListener cepListener) {
        try {
            if (configs == null || configs.size() == 0) {
                return;
            }

            for (String conf : configs) {
                CEPConfigEntity cepConfigEntity = parseCepConfig(conf);
                // Configs that fail to parse, have no name or repeat a known name are skipped.
                // Unlike addCepConfig, no action is set here.
                if (cepConfigEntity == null || TextUtils.isEmpty(cepConfigEntity.name) || cepJobs.containsKey(cepConfigEntity.name)) {
                    continue;
                }
                CEPJob cepJob = buildCepJob(cepConfigEntity, cepListener);
                cepJobs.put(cepConfigEntity.name, cepJob);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("add_cepconfigs_fail", e);
        }
    }



    /**
     * CEPJob注册，返回CEPJob
     * @param cepConfigEntity
     * @return
     */
    private CEPJob buildCepJob(CEPConfigEntity cepConfigEntity, CEPListener cepListener) {
        // CEP jobs always use an in-memory backend, event time and a 500 ms watermark interval.
        JobOptions.BackendType bt = JobOptions.BackendType.BackendTypeMemory;
        JobOptions jo =  JobOptions.newJobOptions().version(cepConfigEntity.version).jobName(cepConfigEntity.name).addEvents(cepConfigEntity.events).timeCharacteristic(TimeCharacteristic.EventTime).autoWatermarkInterval(500L).backendType(bt).build();

        CEPJob cepJob = new CEPJob(cepConfigEntity);

        // The job is registered even without a listener.
        if(cepListener != null) {
            ((CEPJob)cepJob).addCepListener(cepListener);
        }
        registerJob(cepJob, jo);
        return cepJob;
    }

    /**
     * The whole V2 filter object becomes a single FilterGroup holding one chain with the parsed
     * function, wrapped in a one-element list.
     */
    private static List<Filter.FilterGroup> buildFilterGroups(FilterV2FunctionParser filterV2FunctionParser, JSONObject obj) {
        List<Filter.FilterGroup> filterGroups = null;
        FilterFunction f = filterV2FunctionParser.parseFilter(obj);
        Filter.FilterGroup p = new Filter.FilterGroup();
        p.addFilterChain(f);
        filterGroups = new ArrayList<>();
        filterGroups.add(p);

        return filterGroups;
    }

    /**
     * The outer array holds groups and each inner array holds conditions. For example,
     * [[c1,c2],[c3]] gives two lists of sizes 2 and 1. A null or empty input gives an empty list
     * rather than null.
     */
    private static List<List<DatasetConfigEntity.FilterConditionEntity>> parseFilterConditions(JSONArray operators) {
        List<List<DatasetConfigEntity.FilterConditionEntity>> filterConditionGroup = new ArrayList<List<DatasetConfigEntity.FilterConditionEntity>> ();
        if (operators == null || operators.size() == 0) {
            return filterConditionGroup;
        }
        for (int i = 0; i < operators.size(); i++) {
            List<DatasetConfigEntity.FilterConditionEntity> filterConditions = new ArrayList<DatasetConfigEntity.FilterConditionEntity>();
            JSONArray fca = operators.getJSONArray(i);
            for (int j = 0; j < fca.size(); j++) {
                JSONObject condition = fca.getJSONObject(j);
                DatasetConfigEntity.FilterConditionEntity filterConditionEntity = condition.toJavaObject(DatasetConfigEntity.FilterConditionEntity.class);
                filterConditions.add(filterConditionEntity);
            }
            filterConditionGroup.add(filterConditions);
        }
        return filterConditionGroup;
    }
}
