/*
 * Groups jobs that share one ClusterThread. Incoming events are filtered by the union of the jobs'
 * event filters, and accepted ones are queued on that thread. Registering a job stores only its
 * options; its JobRuntime is built lazily by initJobs, which handleEvent and afterEvent call
 * around each event, so a registration takes effect on the next handled event. Watermarks go to
 * the single runtime whose id or name matches, and other events go to every runtime. unregisterJob
 * and handleIdle tear runtimes down with a final snapshot; handleIdle also removes the cluster
 * from the environment and resets the timing counters.
 */
package com.alipay.mobile.uepbiz.framework;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPSinkEvent;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.time.Watermark;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * job simple container
 */
public class JobCluster {

    protected final String clusterName;
    /**
     * thread
     */
    private final int    threadPriority;
    /**
     * maximum event number in queue 
     */
    private final int    maxQueueSize;
    /**
     * event poll interval 
     */
    private final long   flushInterval;
    /**
     * stats enable
     */
    private boolean      statsEnabled  = false;
    /**
     * stats data
     */
    List<Map>            jobStats      = new ArrayList<Map>();
    /**
     * job infos
     */
    protected Map<Job, JobOptions> jobOptionsMap = new ConcurrentHashMap<Job, JobOptions>();
    /**
     * job runtime context info
     */
    private Map<Job, JobRuntime> runtimes         = new ConcurrentHashMap<Job, JobRuntime>();
    /**
     * job acceptable event type
     */
    private Set<String>   eventTypes    = Collections.synchronizedSet(new HashSet<String>());
    /**
     * when registerJob ,needInit will be true
     */
    private AtomicBoolean needsInit     = new AtomicBoolean(false);
    /**
     * thread
     */
    private ClusterThread thread        = null;
    
    /**
     * Timing counters in milliseconds, updated only while stats are enabled and reset to zero by
     * handleIdle.
     */
    int handleMaxTime;
    int createTotalTime;
    int handleTotalTime;
    int maxEventDelay;
    int snapshotTotalTime;

    public JobCluster(String clusterName, int priority, int queueSize, long flushInterval) {
        // Values are clamped to minimums: a queue size of 50 becomes 100 and a flush interval of 5
        // becomes 10, while larger values pass through unchanged.
        this.maxQueueSize = queueSize < 100 ? 100 : queueSize;
        this.flushInterval = flushInterval < 10 ? 10 : flushInterval;
        this.clusterName = clusterName;
        this.threadPriority = priority;
    }

    /**
     * Builds and opens a runtime for a job that has none yet. It shares the instance lock with
     * destroyRuntime, snapshotAll and handleIdle, so creation never interleaves with teardown or
     * snapshots.
     */
    private synchronized void createRuntime(Job job, JobOptions options) {
        long start = statsEnabled ? SystemClock.elapsedRealtime() : 0;
        JobRuntime runtime = runtimes.get(job);
        if (runtime == null) {
            runtime = new JobRuntime(job, options);
            runtime.setStatsEnabled(statsEnabled);
            try {
                runtime.open();
                // The runtime is stored only after open succeeds, so a job whose open throws is
                // reported and left without a runtime. initJobs has already cleared needsInit, so
                // that job is tried again only after the flag is next set.
                runtimes.put(job, runtime);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("job_create_fail",
                    TextUtils.isEmpty(options.getJobName()) ? job.getClass().getSimpleName() : options.getJobName(),
                    e);
            }
        }
        if (statsEnabled) {
            int cost = (int) (SystemClock.elapsedRealtime() - start);
            createTotalTime += cost;
        }
    }

    /**
     * 分发事件
     * @param event
     */
    private void dispatchEvent(UEPEvent event) {
        // The thread is created on the first dispatch and recreated whenever the previous one
        // reports stopped, so events arriving after the thread has ended start a new one.
        if (thread == null || thread.isStopped()) {
            thread = new ClusterThread(clusterName, threadPriority, maxQueueSize, flushInterval);
            thread.trackPeak = statsEnabled;
            thread.addCluster(this);
            thread.start();
        }
        thread.offerEvent(event);
    }

    public final void setStatsEnabled(boolean statsEnabled) {
        // The flag is also pushed to a running thread, so peak tracking follows it without a
        // restart.
        this.statsEnabled = statsEnabled;
        if (thread != null) {
            thread.trackPeak = statsEnabled;
        }
    }


    /**
     * accept this event
     * @param event
     * @return
     */
    public final boolean accept(UEPEvent event) {
        try {
            // An event is accepted in three ways: its type matches a registered filter; it is a
            // foreground/background event or a watermark, which always pass; or it is a behavior
            // event and some job asked for "behavior".
            if (eventTypes.contains(event.getType())) {
                dispatchEvent(event);
                return true;
            }
            if (event instanceof UEPFgBgEvent || event instanceof Watermark) {
                dispatchEvent(event);
                return true;
            }
            // && binds tighter than ||, so once any job has registered as "all", every event is
            // accepted whatever its class.
            if (event instanceof UEPBehavior && eventTypes.contains("behavior") || eventTypes
                    .contains("all")) {
                dispatchEvent(event);
                return true;
            }
        } catch (Throwable e) {
            // A failure is reported and the event is treated as not accepted.
            UEPUtils.mtBizReport("NewCluster", "source_exceptiopn", e);
        }
        return false;
    }

    /**
     * job register
     * @param job
     * @param options
     */
    public final void registerJob(Job job, JobOptions options) {
        try {
            synchronized (jobOptionsMap) {
                // Only the options are stored here; needsInit tells the handling thread to build
                // the runtime before its next event.
                jobOptionsMap.put(job, options);
            }
            needsInit.set(true);
            List<String> tmp_eventTypes = options.getEventFilters();
            if (tmp_eventTypes != null && tmp_eventTypes.size() > 0) {
                for (String eventName : tmp_eventTypes) {
                    eventTypes.add(eventName);
                }
            } else {
                // A job with a null or empty filter list subscribes to every event, which widens
                // accept for the whole cluster.
                eventTypes.add("all");
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("NewCluster", "register_fail", e);
        }
    }
    
    /**
     * job snapshot
     */
    public final synchronized void snapshotAll() {
        long start = statsEnabled ? SystemClock.elapsedRealtime() : 0;
        for (JobRuntime runtime : runtimes.values()) {
            try {
                // A failing snapshot is reported and does not stop the remaining runtimes.
                runtime.snapshot();
            } catch (Throwable e) {
                UEPUtils.mtBizReport("job_snapshot_fail", runtime.getJob().getClass().getSimpleName(), e);
            }
        }
        if (statsEnabled) {
            int cost = (int) (SystemClock.elapsedRealtime() - start);
            snapshotTotalTime += cost;
        }
    }
 


    /**
     * handle event
     * @param event
     */
    public void handleEvent(UEPEvent event) {
        // Runtimes for newly registered jobs are created first, so they see this event too.
        initJobs(event);
        long start = 0;
        if (statsEnabled) {
            start = SystemClock.elapsedRealtime();
            if (!(event instanceof Watermark) && !(event instanceof UEPSinkEvent)) {
                // The delay compares wall-clock time with the event timestamp. For example, an
                // event stamped 10000 and handled at 10450 gives 450; only the largest delay is
                // kept. Watermarks and sink events are skipped.
                int delay = (int) (System.currentTimeMillis() - event.getTimestamp());
                if (delay > maxEventDelay) {
                    maxEventDelay = delay;
                }
            }
        }
        for (JobRuntime runtime : runtimes.values()) {
            try {
                // Ordinary events go to every runtime. A watermark goes only to the first runtime
                // with the same job id or, when the watermark carries a name, the same job name,
                // and then the loop stops.
                if (!(event instanceof Watermark)) {
                    runtime.processEvent(event);
                } else {
                    Watermark watermark = (Watermark) event;
                    if (runtime.getJobId() == watermark.getJobId() || (!TextUtils.isEmpty(watermark.getJobName()) &&
                            runtime.getJobOptions() != null && watermark.getJobName().
                            equals(runtime.getJobOptions().getJobName()))) {
                        runtime.onWatermark(watermark.getTimestamp());
                        // Watermarks of event type 2 are also passed through processEvent after
                        // event time is advanced.
                        if (((Watermark) event).getEventType() == 2) {
                            runtime.processEvent(event);
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                // Each runtime's failure is reported on its own, so the other jobs still receive
                // the event.
                UEPUtils.mtBizReport("job_handle_fail", runtime.getJobName(), e);
            }
        }
        if (statsEnabled && start > 0) {
            int cost = (int) (SystemClock.elapsedRealtime() - start);
            handleTotalTime += cost;
            if (cost > handleMaxTime) {
                handleMaxTime = cost;
            }
        }
    }

    /**
     * Jobs registered while the event was handled get their runtime now.
     */
    public void afterEvent(UEPEvent event) {
        initJobs(event);
    }

    /**
     * The app went to the background: state is saved.
     */
    public void onBackground() {
        snapshotAll();
    }

    /**
     * The cluster thread ended for lack of events: the runtimes are torn down.
     */
    public void onIdle() {
        handleIdle();
    }

    /**
     * 取消注册后，不再接受事件
     * @param job
     */
    public final void unregisterJob(Job job) {
        synchronized (jobOptionsMap) {
            // Options are removed under the same lock initJobs scans with, so once this block ends
            // initJobs cannot rebuild the runtime being destroyed.
            jobOptionsMap.remove(job);
        }
        LoggerFactory.getTraceLogger().info("NewCluster", job.getClass().getName() + " unrigisterJob ");
        destroyRuntime(job);
    }

    /**
    * find job
    * @param clazz
    * @param <T>
    * @return
    */
    public final <T extends Job> T findJob(Class<T> clazz) {
        T found = null;
        synchronized (jobOptionsMap) {
            for (Job input : jobOptionsMap.keySet()) {
                // Only the exact class matches, not subclasses. With several instances of that
                // class, the first in map iteration order is returned; null is returned when none
                // is registered.
                if (input.getClass().equals(clazz)) {
                    found = (T) input;
                    break;
                }
            }
        }
        return found;
    }
 

    /**
     * init job before event handle 
     * @param event
     */
    public void initJobs(UEPEvent event) {
        try {
            // The flag is cleared before the scan, so a registration arriving during it sets the
            // flag again and is picked up on the next call. On an unexpected failure the flag is
            // restored so the scan is retried.
            if (!needsInit.get()) {
                return;
            }
            needsInit.set(false);
            synchronized (jobOptionsMap) {
                Iterator<Job> iterator = jobOptionsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Job job = iterator.next();
                    if (!runtimes.containsKey(job)) {
                        createRuntime(job, jobOptionsMap.get(job));
                    }
                }
            }
        } catch (Throwable t) {
            UEPUtils.mtBizReport("jobruntime_init_fail", t);
            needsInit.set(true);
        }
    }

    /**
     * handle idle   
     */
    public final synchronized void handleIdle() {
     
        try {
            LoggerFactory.getTraceLogger().info("NewCluster", clusterName + " idle:" + runtimes.size());
            // Removing entries through destroyRuntime while iterating is allowed here, because
            // ConcurrentHashMap iterators are weakly consistent and do not throw
            // ConcurrentModificationException.
            for (Job job : runtimes.keySet()) {
                destroyRuntime(job);
            }

        } catch (OutOfMemoryError error) {
            // not reported, the cluster is still torn down below
        } catch (Throwable e) {
            UEPUtils.mtBizReport("handleIdle", e);
        } finally {
            try {
                // The finally block runs even if destroying failed. The cluster is still removed
                // from the environment, and needsInit is set so that later events rebuild every
                // registered job's runtime.
                runtimes.clear();
                ((EnvironmentImpl) (UEP.getEnvironment())).destroyCluster(clusterName);
                needsInit.set(true);
                jobStats.clear();
                //clear
                handleMaxTime = 0;
                createTotalTime = 0;
                handleTotalTime = 0;
                maxEventDelay = 0;
                snapshotTotalTime = 0;
            } catch (OutOfMemoryError e) {
                
            } catch (Throwable t) {
                UEPUtils.mtBizReport("handleIdle", t);
            }
        }
    }

    /**
     * get queue size of the cluster thread
     * @return
     */
    public final int queueSize() {
        // Returns the peak size recorded by the current thread, or 0 if no thread has been started
        // yet.
        return thread != null ? thread.peakQueueSize : 0;
    }
    
    /**
     * destroy runtime 
     * @param job
     */
    private synchronized void destroyRuntime(Job job) {
        // The runtime is removed first, so a second call for the same job finds nothing and does
        // nothing.
        JobRuntime runtime = runtimes.remove(job);
        if (runtime != null) {
            try {
                try {
                    // close runs in the finally block even if the snapshot throws. Stats are
                    // collected only when both snapshot and close succeed.
                    runtime.snapshot();
                } finally {
                    runtime.close();
                }
                if (statsEnabled) {
                    jobStats.add(runtime.getStats());
                }
            } catch (Throwable e) {
                UEPUtils.mtBizReport("job_destroy_fail", job.getClass().getSimpleName(), e);
            }
        }
    }

}
