package com.alipay.mobile.uep.framework;

import android.app.Application;

import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.StateBackend;
import com.alipay.mobile.uep.framework.time.TimeService;

import java.util.List;

/**
 * UEPEnvironment
 */
public interface UEPEnvironment {

    /**
     * Init
     *
     * @param application Application
     */
    void init(Application application);

    /**
     * Add cep job config
     *
     * @param jobId       job id
     * @param config      job config
     * @param cepListener listener
     * @deprecated deprecated
     */
    @Deprecated
    void addCEPConfig(String jobId, String config, CEPListener cepListener);

    /**
     * Add cep job configs
     *
     * @param configs     job configs
     * @param cepListener listener
     */
    void addCEPConfigs(List<String> configs, CEPListener cepListener);

    /**
     * Add cep config
     *
     * @param jobId       job id
     * @param config      job config
     * @param cepListener added listener
     * @return result
     */
    boolean addCEPJob(String jobId, String config, CEPListener cepListener);

    /**
     * Add SSP functions
     *
     * @param sspConfigs functions' config
     */
    void addSSPConfigs(List<String> sspConfigs);

    /**
     * 获取分组state backend
     *
     * @param name 分组名称
     * @return StateBackend
     */
    StateBackend getStateBackend(String name, JobOptions jobOptions);

    /**
     * 获取TimeService
     *
     * @return TimeService
     */
    TimeService getTimeService();

    /**
     * Inject event.
     *
     * @param event Event
     */
    void injectEvent(UEPEvent event);

    /**
     * Register job
     *
     * @param job        Job
     * @param jobOptions jobOptions
     */
    void registerJob(Job job, JobOptions jobOptions);

    /**
     * Remove cep config
     *
     * @param jobId job id
     * @deprecated deprecated method
     */
    @Deprecated
    void removeCEPConfig(String jobId);

    /**
     * Remove cep job
     *
     * @param ruleId rule id
     * @return success or failed
     */
    boolean removeCepJob(String ruleId);

    /**
     * Remove SSP config
     *
     * @param ruleID rule id
     */
    void removeSSPConfig(String ruleID);

    /**
     * Run job
     *
     * @param jobClass JobClass
     * @param <T>      extends Job
     * @return Job instance
     */
    <T extends Job> T runJob(Class<T> jobClass);


    /**
     * Unregister job
     *
     * @param job Job
     */
    void unregisterJob(Job job);

}
