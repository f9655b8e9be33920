/*
 * Maps job classes to named state clusters and to per-job options, and lists the job classes
 * allowed to join. The constructor fills three clusters named aix, dataset and cep, each with
 * capacity 2048, and fills the allow list. Lookups match on the job's fully qualified class name.
 * A job found in no cluster gets the shared static default cluster, with capacity 4096 and ttl 60.
 */
package com.alipay.mobile.uepconfig.pojo;

import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.framework.job.Job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: job cluster 管理
 *
 */
@UEPConfig.Key("uep_job_cluster")
public class JobClusterConfig implements UEPConfig.Value {
    public List<JobClusterDef> clusters;    // job cluster 定义

    public Map<String, JobOptionsDef> jobOptions = new HashMap<>();       // 给具体的job用的

    public List<String> allowJobs;  // 允许加入job的列表

    public static class JobClusterDef {
        public String name;             // 每个cluster 一个名字
        public long ttl;
        public int capacity;            // 状态集合的数量
        public List<String> jobs;       // 使用这个cluster的job实例集合
        /**
         * Starts with an empty, growable jobs list, so contains still works on a cluster created
         * without jobs.
         */
        public JobClusterDef() {
            jobs = new ArrayList<>();
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", capacity=" + capacity +
                    ", ttl=" + ttl +
                    '}';
        }
    }

    public static class JobOptionsDef {
        public String stateBackend;
        public int stateCapacity;       // 状态集合的数量
        public int stateMaxAge;         // 状态集合的TTL
        public String timeCharacteristic;
        public long autoWatermarkInterval;
        public List<String> eventFilters;     // 过滤器
    }

    /**
     * One instance is shared by every lookup that falls through, so changing its fields changes
     * the fallback for all jobs.
     */
    private static JobClusterDef defaultCluster;

    static {
        defaultCluster = new JobClusterDef();
        defaultCluster.capacity = 4096;
        defaultCluster.name = "default";
        defaultCluster.ttl = 60L;
    }


    public JobClusterConfig() {
        clusters = new ArrayList<>();
        JobClusterDef alipay = new JobClusterDef();
        // Arrays.asList gives fixed-size lists: adding to these jobs lists or to allowJobs throws
        // UnsupportedOperationException, though each list can be replaced whole.
        alipay.jobs = Arrays.asList(
                "com.alipay.mobile.aixfeature.AIXJob",
                "com.alipay.mobileaix.feature.mdap.ueplog.UepLogJob"
        );
        alipay.name = "aix";
        alipay.ttl = 30;
        alipay.capacity = 2048;
        clusters.add(alipay);

        JobClusterDef uep = new JobClusterDef();
        uep.jobs = Arrays.asList(
                "com.alipay.mobile.uep.dataset.DataSetJob"
        );
        uep.name = "dataset";
        uep.ttl = 45;
        uep.capacity = 2048;
        clusters.add(uep);

        JobClusterDef cep = new JobClusterDef();
        cep.jobs = Arrays.asList(
                "com.alipay.mobile.uepbiz.cep.CEPJob"
        );
        cep.name = "cep";
        cep.ttl = 45;
        cep.capacity = 2048;
        clusters.add(cep);

        allowJobs = Arrays.asList(
                "com.alipay.mobile.aixfeature.AIXJob",
                "com.alipay.mobileaix.feature.mdap.ueplog.UepLogJob",
                "com.alipay.mobile.torch.TorchJob",
                "com.alipay.mobile.behaviorcenter.BehaviorCenter",
                "com.alipay.mobile.uep.edgefeature.EdgeJob",
                "com.alipay.mobile.appvisit.AppVisitJob",
                "com.alipay.stamper.biz.log.StamperJob",
                "com.alipay.mobile.uep.dataset.DataSetJob",
                "com.alipay.mobile.behaviorcenter.AlipayActionJob",
                "com.alipay.mobile.uepbiz.cep.CEPJob"
        );

    }

    public JobClusterDef getJobClusterDef(Job job) {
        // Clusters are scanned in list order and the first one listing the class name wins; for
        // example, DataSetJob stops at the second cluster, dataset, with ttl 45.
        for (JobClusterDef def: clusters) {
            if (def.jobs.contains(job.getClass().getName())) {
                return def;
            }
        }
        return defaultCluster;
    }

    /**
     * Same scan as the Job overload, so the given string must be the full class name to match.
     */
    public JobClusterDef getJobClusterDef(String name) {
        for (JobClusterDef def: clusters) {
            if (def.jobs.contains(name)) {
                return def;
            }
        }
        return defaultCluster;
    }

    public JobOptionsDef getJobOptionsDef(Job job) {
        // Gives null for a job with no entry in jobOptions.
        return jobOptions.get(job.getClass().getName());
    }

    public boolean isAllowJob(Job job) {
        // Matches the exact class name, so a subclass of a listed job is not allowed unless it is
        // listed itself.
        return allowJobs.contains(job.getClass().getName());
    }
}
