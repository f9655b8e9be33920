/*
 * Runs the event-processing runtime: it groups registered jobs into named clusters, hands each
 * incoming event to every cluster and caches state backends per job name and options. Built-in
 * jobs are registered lazily on the first handled event. Dynamically configured dataset and CEP
 * clusters and the sync callback are added once, before dispatch when that first event is an
 * app-in, push or app-route event, and otherwise right after the first dispatch. The log switch
 * and degrade decision read from dynamic configuration are kept in fields and later used for
 * cluster stats, dynamic cluster setup and the stats report. init separately wires platform hooks
 * such as route advice, an RPC interceptor, a foreground/background listener, broadcast receivers
 * and tracking callbacks.
 */
package com.alipay.mobile.uepbiz.framework;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.fusion.api.ext.PrivacyCallManager;
import com.alipay.mobile.aixfeature.AIXJob;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.behaviorcenter.AlipayActionJob;
import com.alipay.mobile.behaviorcenter.BehaviorCenter;
import com.alipay.mobile.common.fgbg.FgBgMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.rpc.ext.RpcCommonInterceptorManager;
import com.alipay.mobile.datacenter.UEPDataCenterImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.degrade.GradeBizName;
import com.alipay.mobile.framework.degrade.GradeReqInfo;
import com.alipay.mobile.framework.degrade.TaskGradeController;
import com.alipay.mobile.framework.degrade.TaskStrategyInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.monitor.track.spm.TorchGPathManager;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.torch.TorchGPathProvider;
import com.alipay.mobile.torch.TorchJob;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataSetJob;
import com.alipay.mobile.uep.dataset.state.DataSQLiteBackend;
import com.alipay.mobile.uep.dataset.state.StateDBHelper;
import com.alipay.mobile.uep.edgefeature.EdgeJob;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPushEvent;
import com.alipay.mobile.uep.framework.UEPEnvironment;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.StateBackend;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepbiz.UEPEventHub;
import com.alipay.mobile.uepbiz.advice.AlipayEnvGetterImpl;
import com.alipay.mobile.uepbiz.advice.AppRouteAdvice;
import com.alipay.mobile.uepbiz.advice.FgBgListener;
import com.alipay.mobile.uepbiz.advice.LocationReceiver;
import com.alipay.mobile.uepbiz.advice.MdapLogAdvice;
import com.alipay.mobile.uepbiz.advice.MiniPayReceiver;
import com.alipay.mobile.uepbiz.advice.PrivacyCallListener;
import com.alipay.mobile.uepbiz.advice.SpmTrackerCallback;
import com.alipay.mobile.uepbiz.advice.UEPRpcInterceptor;
import com.alipay.mobile.uepbiz.advice.UEPSyncCallbackImpl;
import com.alipay.mobile.uepbiz.backend.MemoryStateBackend;
import com.alipay.mobile.uepbiz.cep.CEPJob;
import com.alipay.mobile.uepconfig.jobconfig.DynamicJobConfig;
import com.alipay.mobile.uepconfig.pojo.JobClusterConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnvironmentImpl implements UEPEnvironment {
    /**
     * Keyed by cluster definition name. A cluster's index is the map size at the moment it was
     * created, so indexes follow creation order.
     */
    private Map<String, JobCluster> jobClusters = new ConcurrentHashMap<>();
    /**
     * Filled lazily by getStateBackend under a pair of job name and options; a request for a key
     * already present returns the stored backend instead of building a new one.
     */
    private Map<Tuple2<String, JobOptions>, StateBackend> stateBackends = new ConcurrentHashMap<>();
    private TimeService timeService;
    private UEPEventHub eventHub;
    /**
     * Set only in registerDynamicJobs from the degrade strategy and stays false when the dataset
     * config has no degrade flag; it is passed to dynamic clusters and reported in destroyCluster
     * stats.
     */
    private boolean degraded;
    private List<String> jobNameBlockList;
    private FgBgMonitor fgBgMonitor;
    /**
     * Copied from the dataset config's log switch; it turns on per-cluster stats and the stats
     * event sent by destroyCluster.
     */
    private boolean logEnabled;
    private UEPSyncCallbackImpl syncCallback;
    /**
     * One-time guard so handleEvent loads dynamic jobs and the sync callback only once.
     */
    private boolean dynamicConfigLoaded;
    /**
     * One-time guard so handleEvent registers the built-in jobs and log advice only once.
     */
    private boolean builtinJobsRegistered;
    private Map<String, CEPJob> cepJobs = new ConcurrentHashMap<>();
    private AlipayEnvGetterImpl alipayEnvGetter;

    /**
     * The event hub and time service are created here, so getTimeService and injectEvent work
     * before init is called.
     */
    public EnvironmentImpl() {
        this.degraded = false;
        this.jobNameBlockList = null;
        this.logEnabled = false;
        this.dynamicConfigLoaded = false;
        this.builtinJobsRegistered = false;
        this.eventHub = new UEPEventHub();
        this.timeService = new TimeServiceImpl();
    }

    /**
     * Resolves the cluster definition for a job class name and returns the cluster stored under
     * that definition's name, creating it if absent. A new cluster takes jobClusters.size() as its
     * index, so with two clusters present it gets 2. With a null jobConfig an existing cluster is
     * returned untouched, stats flag included, which is how the add and remove methods reach it
     * without reconfiguring; a non-null config is re-applied together with the current degraded
     * flag.
     */
    private DynamicJobCluster getOrCreateDynamicCluster(String jobClassName, DynamicJobConfig.JobConfig jobConfig, boolean statslog) {
        JobClusterConfig.JobClusterDef jobCluster = UEP.getConfig().get(JobClusterConfig.class).getJobClusterDef(jobClassName);
        JobCluster cluster = jobClusters.get(jobCluster.name);
        if (cluster == null) {
            if (jobConfig != null) {
                cluster = new DynamicJobCluster(jobCluster.name, jobClusters.size(), jobCluster.capacity, jobCluster.ttl, jobConfig, degraded);
            } else {
                cluster = new DynamicJobCluster(jobCluster.name, jobClusters.size(), jobCluster.capacity, jobCluster.ttl);
            }
            // The stats flag is set only on creation or when a config is supplied.
            cluster.setStatsEnabled(statslog);
            jobClusters.put(jobCluster.name, cluster);
        } else {
            if (jobConfig != null) {
                ((DynamicJobCluster)cluster).applyJobConfig(jobConfig, degraded);
                cluster.setStatsEnabled(statslog);
            }
        }
        // Callers expect the definition name to map to a dynamic cluster; every caller wraps this
        // call in a catch that reports failures.
        return (DynamicJobCluster)cluster;
    }

    /**
     * 注册引擎自带的job
     */
    private void registerBuiltinJobs() {
        // 注册行为采集Job
        BehaviorCenter behaviorCenter = new BehaviorCenter();
        // Behavior collection keeps state in memory, uses event time and emits watermarks at
        // interval 500, half the interval of AlipayActionJob below.
        registerJob(behaviorCenter, JobOptions.newJobOptions()
                .backendType(JobOptions.BackendType.BackendTypeMemory)
                .timeCharacteristic(TimeCharacteristic.EventTime)
                .addEvents(new String[]{"behavior","appin", "appout", "push", "pay", "share", "approute", "pageOpen", "sinkClick", "pageMonitor"})
                .autoWatermarkInterval(500)
                .version("1.0.0").build());

        // 注册Torch Job
        TorchJob torchJob = new TorchJob();
        // Torch job leaves backend type and time characteristic at the builder defaults.
        registerJob(torchJob, JobOptions.newJobOptions()
                .addEvents(new String[]{"spmevent", "appin", "push", "rpc", "torch", "sync", "scan", "fgbg"})
                .version("1.0.0").build());

        // 边缘计算
        EdgeJob edgeJob = new EdgeJob();
        // Edge job subscribes only to SPM and page events, also with builder defaults.
        registerJob(edgeJob, JobOptions.newJobOptions()
                .addEvents(new String[]{"spmevent", "page"})
                .version("1.0.0").build());

        // 注册AlipayActionJob
        AlipayActionJob alipayActionJob = new AlipayActionJob();
        // Same memory backend and event time as the behavior job, with watermark interval 1000.
        registerJob(alipayActionJob, JobOptions.newJobOptions()
                .backendType(JobOptions.BackendType.BackendTypeMemory)
                .timeCharacteristic(TimeCharacteristic.EventTime)
                .addEvents(new String[]{"page", "push", "appin", "push", "approute", "fgbg"})
                .autoWatermarkInterval(1000)
                .version("1.0.0").build());
    }

    /**
     * The dataset config is read first so its log switch is in logEnabled before any cluster below
     * is created. The degrade check runs only when that config asks for it, and it runs
     * synchronously on the calling thread. A throw at any step skips the remaining ones, for
     * example the CEP cluster is not created, and is reported as job_parser_error.
     */
    private void registerDynamicJobs() {
        try {
            DynamicJobConfig dynamicJobConfig = new DynamicJobConfig();
            DynamicJobConfig.JobConfig jobConfig = dynamicJobConfig.getDatasetConfig();
            if (jobConfig != null) {
                logEnabled = jobConfig.logSwitch;
                if (jobConfig.degrade) {
                    GradeReqInfo gradeReqInfo = new GradeReqInfo(GradeBizName.MOBILEAIX, "mobileaix_degrade_scene_list_all");
                    TaskStrategyInfo taskStrategyInfo = TaskGradeController.getInstance().runInCurrentThread(gradeReqInfo, null);
                    // Any strategy other than exactly "high", including a null one, counts as
                    // degraded.
                    degraded = !"high".equals(taskStrategyInfo.strategy);
                    // In degraded mode AIXJob subscribes to two events instead of the five used
                    // otherwise.
                    if (degraded) {
                        registerJob(new AIXJob(),
                                JobOptions.newJobOptions().version("1.0.0").addEvents(new String[]{"fgbg", "page"})
                                        .build());
                    } else {
                        registerJob(new AIXJob(),
                                JobOptions.newJobOptions().version("1.0.0").addEvents(new String[]{"fgbg", "page", "click", "exposure", "spmevent"})
                                        .build());
                    }

                    LoggerFactory.getTraceLogger().debug("UEPEnvironment",
                            "mobileaix_degrade_scene_list_all is degarde " + degraded + "  strategy is " + taskStrategyInfo.strategy);
                }
                // The dataset cluster is created or reconfigured only when its switch is on, with
                // logEnabled as its stats flag.
                if (jobConfig.switchFlag)
                    getOrCreateDynamicCluster(DataSetJob.class.getName(), jobConfig, logEnabled);
            }
            // The CEP config is checked independently of the dataset config, so either can be on
            // without the other.
            jobConfig = dynamicJobConfig.getCepConfig();
            if (jobConfig != null && jobConfig.switchFlag) {
                getOrCreateDynamicCluster(CEPJob.class.getName(), jobConfig, logEnabled);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("job_parser_error", e);
        }

    }

    /**
     * Looks up the long-link sync service, registers the "SYNC-TORCH" business id and then
     * attaches the callback to it. When the service is absent syncCallback stays null, and any
     * failure is ignored without a report.
     */
    private void registerSyncCallback() {
        try {
            LongLinkSyncService service = (LongLinkSyncService)
                    AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
            if (service != null) {
                syncCallback = new UEPSyncCallbackImpl(service);
                service.registerBiz("SYNC-TORCH");
                service.registerBizCallback("SYNC-TORCH", syncCallback);
            }
        } catch (Throwable e)  {
            // ignore
        }
    }

    /**
     * Tears down a cluster's side resources and, with logging on, sends one stats event
     * summarising its timings.
     */
    public void destroyCluster(String clusterName) {
        LoggerFactory.getTraceLogger().info("UEPEnvironment", "destroy cluster:" + clusterName);
        // The dataset state database is destroyed before the report and whatever logEnabled is.
        if ("dataset".equals(clusterName)) {
            StateDBHelper.destroy();
        }

        try {
            if (logEnabled) {
                JobCluster jobCluster = jobClusters.get(clusterName);
                // A cluster that recorded no handle, create or snapshot time sends nothing. A name
                // with no cluster ends in the catch below without a report.
                if (jobCluster.handleTotalTime == 0 && jobCluster.createTotalTime == 0 && jobCluster.snapshotTotalTime == 0)
                    return;
                // The content JSON is built by concatenation; only jobStats goes through fastjson.
                AntEvent antEvent = (new AntEvent.Builder())
                        .setEventID("1010600")
                        .setBizType("uepstat")
                        .setLoggerLevel(2)
                        .addExtParam("content",
                                "{\"job\":\"" + clusterName + "\",\"maxtime\":" + jobCluster.handleMaxTime +
                                        ",\"inittime\":" + jobCluster.createTotalTime +
                                        ",\"snapTime\":" + jobCluster.snapshotTotalTime +
                                        ",\"degrade\":" + degraded +
                                        ",\"sumtime\":" + jobCluster.handleTotalTime +
                                        ",\"maxsize\":" + jobCluster.queueSize() +
                                        ",\"maxdelay\":" + jobCluster.maxEventDelay +
                                        ",\"jobs\":" + JSON.toJSONString(jobCluster.jobStats) + "}")
                        .build();
                antEvent.send();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Delegates to addCEPJob and drops its boolean result.
     */
    @Override
    public void addCEPConfig(String configName, String content, CEPListener listener) {
        addCEPJob(configName, content, listener);
    }

    /**
     * A null or empty list does nothing and does not create the CEP cluster.
     */
    @Override
    public void addCEPConfigs(List<String> configs, CEPListener listener) {
        try {
            if (configs != null && configs.size() != 0)
                getOrCreateDynamicCluster(CEPJob.class.getName(), null, false).addCepConfigs(configs, listener);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", e);
        }
    }

    /**
     * A null or empty description returns false before any cluster is touched. Otherwise the CEP
     * cluster is created on demand with stats off, and any thrown error also yields false.
     */
    @Override
    public boolean addCEPJob(String jobName, String jobDesc, CEPListener cepListener) {
        try {
            if (TextUtils.isEmpty(jobDesc)) return false;
            return getOrCreateDynamicCluster(CEPJob.class.getName(), null, false).addCepConfig(jobName, jobDesc, cepListener);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("add_cep_config", e);
            return false;
        }
    }

    /**
     * Same pattern as addCEPConfigs, for the dataset cluster.
     */
    @Override
    public void addSSPConfigs(List<String> configs) {
        try {
            if (configs != null && configs.size() != 0)
                getOrCreateDynamicCluster(DataSetJob.class.getName(), null, false).addDatasetConfigs(configs);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", e);
        }
    }

    /**
     * Returns null for null options or an unlisted backend type. The memory case has no break, so
     * it falls into the SQLite case; the memory backend is already stored by then, so the SQLite
     * check finds the key, skips creation and both cases share the return below.
     */
    @Override
    public StateBackend getStateBackend(String name, JobOptions jobOptions) {
        if (jobOptions != null) {
            switch (jobOptions.getBackendType()) {
                case BackendTypeMemory:
                    if (stateBackends.get(new Tuple2<>(name, jobOptions)) == null) {
                        MemoryStateBackend memoryStateBackend = new MemoryStateBackend(name, jobOptions);
                        stateBackends.put(new Tuple2<>(name, jobOptions), memoryStateBackend);
                        LoggerFactory.getTraceLogger().debug("UEPEnvironment", name + " create MemoryBackend: " + jobOptions);
                    }
                case BackendTypeSQLITEDB:
                    if (stateBackends.get(new Tuple2<>(name, jobOptions)) == null) {
                        DataSQLiteBackend dataSQLiteBackend = new DataSQLiteBackend(name, jobOptions);
                        stateBackends.put(new Tuple2<>(name, jobOptions), dataSQLiteBackend);
                        LoggerFactory.getTraceLogger().debug("UEPEnvironment", name + " create SQLiteBackend: " + jobOptions);
                    }
                    return stateBackends.get(new Tuple2<>(name, jobOptions));
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Always the TimeServiceImpl created in the constructor.
     */
    @Override
    public TimeService getTimeService() {
        return timeService;
    }

    /**
     * The data center is notified first, and its failure is only reported so dispatch still
     * happens.
     */
    public void handleEvent(UEPEvent event) {
        try {
            UEPDataCenterImpl uepDataCenter = (UEPDataCenterImpl)UEP.getDataCenter();
            if (uepDataCenter != null) {
                uepDataCenter.notifyEvent(event);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("data_center_fail", e);
        }

        // The first event of any kind registers the built-in jobs and the log advice.
        if (!builtinJobsRegistered) {
            registerBuiltinJobs();
            builtinJobsRegistered = true;
            MdapLogAdvice.getInstance().register();
        }
        // Trace: if the first event is an app-in, dynamic clusters are created here and see that
        // event in the loop below. If it is a page event, only built-in clusters receive it and
        // loading happens after the loop.
        if (!dynamicConfigLoaded && (event instanceof UEPAppInEvent || event instanceof UEPPushEvent || event instanceof UEPAppRouteEvent)) {
            registerDynamicJobs();
            registerSyncCallback();
            dynamicConfigLoaded = true;
        }

        // Dispatch order follows map iteration order, not cluster index.
        for (String cluster : jobClusters.keySet()) {
            jobClusters.get(cluster).accept(event);
        }

        if (!dynamicConfigLoaded) {
            registerDynamicJobs();
            registerSyncCallback();
            dynamicConfigLoaded = true;
            // Only on this path are the stats flags re-applied to every cluster, including
            // built-in ones created while logEnabled was still false.
            if (logEnabled){
                for (String cluster : jobClusters.keySet()) {
                    jobClusters.get(cluster).setStatsEnabled(logEnabled);
                }
            }
        }

    }

    /**
     * Each hook after the first sits in its own try, so one failure is reported and the rest still
     * run; the point-cut registration is outside any try and a throw there leaves init.
     */
    @Override
    public void init(Application application) {
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(new String[]{
                        "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startApp(String, String, Bundle)",
                        "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)",
                        "boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchKeyEvent(KeyEvent)",
                        "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)"},
                new AppRouteAdvice());
        try {
            // The contains check keeps a repeated init from adding a second interceptor.
            if (!RpcCommonInterceptorManager.getInstance().contains(UEPRpcInterceptor.class)) {
                RpcCommonInterceptorManager.getInstance().addInterceptor(new UEPRpcInterceptor());
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("rpc_intercept_fail", e);
        }

        try {
            fgBgMonitor = FgBgMonitor.getInstance(application);
            // The monitor is stored in every process, so isBackgroundRunning works everywhere, but
            // the listener is attached only in the main process.
            if (LoggerFactory.getProcessInfo().isMainProcess()) {
                if (fgBgMonitor != null) {
                    FgBgMonitor.getInstance(application).registerFgBgListener(new FgBgListener(fgBgMonitor));
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("fgbg_init_fail", e);
        }
        try {
            // Local broadcasts only, so these receivers get intents sent inside this process.
            IntentFilter filter = new IntentFilter();
            filter.addAction("KRecvMiniPayViewNotification");
            LocalBroadcastManager.getInstance(application).registerReceiver(new MiniPayReceiver(), filter);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("receiver_pay_fail", e);
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("lbs_get_new_location_action");
            LocalBroadcastManager.getInstance(application).registerReceiver(new LocationReceiver(), filter);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("receiver_lbs_fail", e);
        }

        try {
            SpmTrackIntegrator.getInstance().setSpmTrackerListener(new SpmTrackerCallback());
            TorchGPathManager.getInstance().setTorchGPathProvider(new TorchGPathProvider());
        } catch (Throwable e) {
            UEPUtils.mtBizReport("torch_init_fail", e);
        }

        try {
            PrivacyCallManager.getInstance().registerPrivacyCallListener(new PrivacyCallListener());
        } catch (Throwable e) {
            UEPUtils.mtBizReport("privacy_init_fail", e);
        }

        // The env getter is kept in a field as well as handed to the SPM tracker.
        try {
            alipayEnvGetter = new AlipayEnvGetterImpl();
            SpmTrackIntegrator.getInstance().setAlipayEnvGetter(alipayEnvGetter);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("alipay_env_init_fail", e);
        }
    }

    /**
     * Page, click and app-in events are also copied to the data center channel; every event is
     * then posted to the hub regardless of that step's outcome.
     */
    @Override
    public void injectEvent(UEPEvent event) {
        try {
            if (event instanceof UEPPageEvent || event instanceof UEPClickEvent || event instanceof UEPAppInEvent) {
                UEPDataCenterImpl uepDataCenter = (UEPDataCenterImpl)UEP.getDataCenter();
                if (uepDataCenter != null) {
                    uepDataCenter.notifyChannelEvent(event);
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("data_center_channel", e);
        }
        eventHub.postEvent(event);
    }

    /**
     * Returns false before init or when the monitor lookup failed.
     */
    public boolean isBackgroundRunning() {
        if (fgBgMonitor != null)
            return fgBgMonitor.isInBackground();
        return false;
    }

    /**
     * A null job throws; in a non-main process, for a blocked name or for a job the config
     * disallows the call returns without registering.
     */
    @Override
    public void registerJob(Job job, JobOptions jobOptions) {
        if (job == null) throw new IllegalArgumentException("job is null");
        if (!LoggerFactory.getProcessInfo().isMainProcess()) return;
        if (jobNameBlockList != null && jobNameBlockList.contains(jobOptions.getJobName())) {
            return; // block job
        }
        JobClusterConfig config = UEP.getConfig().get(JobClusterConfig.class);
        if (!config.isAllowJob(job)) {
            LoggerFactory.getTraceLogger().warn("UEPEnvironment", "block job:" + job.getClass().getName());
            return;
        }

        // 确定Job属于哪个Cluster
        JobClusterConfig.JobClusterDef clusterDef = config.getJobClusterDef(job);
        JobCluster cluster = jobClusters.get(clusterDef.name);
        if (cluster == null) {
            // A new cluster takes the current logEnabled, which is still false for clusters
            // created by the built-in jobs on the first event.
            cluster = new JobCluster(clusterDef.name, jobClusters.size(), clusterDef.capacity, clusterDef.ttl);
            cluster.setStatsEnabled(logEnabled);
            jobClusters.put(clusterDef.name, cluster);
        }

        // 获取用本地配置方式的JobOption
        JobClusterConfig.JobOptionsDef jobOptionsDef = config.getJobOptionsDef(job);
        // Locally configured options are copied over the caller's; only set values override, so a
        // stateCapacity or stateMaxAge of 0 keeps the caller's value, and event filters go through
        // addEvents on the copied builder.
        if (jobOptionsDef != null) {
            JobOptions.Builder builder = JobOptions.newJobOptions(jobOptions);
            if (jobOptionsDef.stateBackend != null)
                builder.backendType(JobOptions.BackendType.from(jobOptionsDef.stateBackend));
            if (jobOptionsDef.stateCapacity > 0)
                builder.stateCapacity(jobOptionsDef.stateCapacity);
            if (jobOptionsDef.stateMaxAge > 0)
                builder.stateMaxAge(jobOptionsDef.stateMaxAge);
            if (jobOptionsDef.timeCharacteristic != null)
                builder.timeCharacteristic(TimeCharacteristic.from(jobOptionsDef.timeCharacteristic));
            if (jobOptionsDef.eventFilters != null)
                builder.addEvents(jobOptionsDef.eventFilters);
            if (jobOptionsDef.autoWatermarkInterval > 0)
                builder.autoWatermarkInterval(jobOptionsDef.autoWatermarkInterval);
            jobOptions = builder.build();

            LoggerFactory.getTraceLogger().debug("UEPEnvironment", "config jobOptions: " + jobOptions);
        }
        // The cluster receives the rebuilt options when a local definition exists, otherwise the
        // caller's.
        cluster.registerJob(job, jobOptions);
    }

    @Override
    public void removeCEPConfig(String jobId) {
        removeCepJob(jobId);
    }

    /**
     * Creates the CEP cluster if absent, then removes; returns false on any error.
     */
    @Override
    public boolean removeCepJob(String jobName) {
        try {
            DynamicJobCluster dynamicJobCluster = getOrCreateDynamicCluster(CEPJob.class.getName(), null, false);
            return dynamicJobCluster.removeCepJob(jobName);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", e);
        }
        return false;
    }

    /**
     * Removal happens only in debuggable builds; elsewhere the call does nothing.
     */
    @Override
    public void removeSSPConfig(String configName) {
        try {
            if (UEP.isDebuggable())
                getOrCreateDynamicCluster(DataSetJob.class.getName(), null, false).removeJobByName(configName);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", e);
        }
    }

    /**
     * Finds an already-registered instance in the job class's cluster and creates nothing; returns
     * null when no cluster exists or on error.
     */
    @Override
    public <T extends Job> T runJob(Class<T> jobClass) {
        try {
            JobClusterConfig.JobClusterDef clusterDef = UEP.getConfig().get(JobClusterConfig.class).getJobClusterDef(jobClass.getName());
            JobCluster cluster = jobClusters.get(clusterDef.name);
            if (cluster != null) {
                return cluster.findJob(jobClass);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", "runjob_fail", e);
        }
        return null;
    }

    /**
     * Replaces the hub that injectEvent posts to; the default comes from the constructor.
     */
    public void setEventHub(UEPEventHub eventHub) {
        this.eventHub = eventHub;
    }

    /**
     * Does nothing when the job's cluster was never created; errors are reported as
     * unregister_fail.
     */
    @Override
    public void unregisterJob(Job job) {
        try {
            JobClusterConfig.JobClusterDef clusterDef = UEP.getConfig().get(JobClusterConfig.class).getJobClusterDef(job);
            JobCluster cluster = jobClusters.get(clusterDef.name);
            if (cluster != null) {
                cluster.unregisterJob(job);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("UEPEnvironment", "unregister_fail", e);
        }
    }
}
