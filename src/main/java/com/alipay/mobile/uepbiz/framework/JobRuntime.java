/*
 * Runs one job. open builds the job's state backend and job-level state store, lets the job wire
 * its operators onto a SourceStream, and opens them with this object as context. processEvent
 * converts each event with job.source and emits the result. For event-time jobs it also tracks the
 * largest event timestamp and starts a watermark timer. onProcessingTime then injects watermarks
 * into the environment; these come back through the cluster to onWatermark, and the timer re-arms
 * while events keep arriving and goes dormant when they stop. snapshot and close persist operator
 * and job state, and getStats reports timings plus an estimate of keyed aggregate size.
 */
package com.alipay.mobile.uepbiz.framework;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataSetJob;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.SourceFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobContext;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.operator.RuntimeContext;
import com.alipay.mobile.uep.framework.operator.SourceOperator;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.StateBackend;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.StreamElement;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.framework.time.TimeProcessCallback;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.framework.time.Watermark;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * a runtime for job execution
 *
 */
public class JobRuntime<T> implements SourceFunction, JobContext, RuntimeContext, TimeProcessCallback {
    private final Job<T>          job;
    private final JobOptions      jobOptions;

    /**
     * A counter shared by all runtimes: each new runtime takes the next value, starting from 0.
     * The cluster matches watermarks to runtimes by this id.
     */
    private static int            nextId    = 0;

    private final int             jobId;

    /**
     * Both fields start at Long.MIN_VALUE, which marks the watermark cycle as inactive until an
     * accepted event-time event arrives.
     */
    private long                  maxEventTime;
    private long                  currentWatermark;

    private SourceStream          sourceStream;
    private StateBackend          stateBackend;
    private StateStore            stateStore;
    private StateStore            keyedStateStore;
    /**
     * Millisecond totals, filled only while statsEnabled is true and read back by getStats.
     */
    boolean                       statsEnabled = false;
    int                           snapshotTime, handleTime, initTime;


    public JobRuntime(Job job, JobOptions jobOptions) {
        this.job = job;
        jobId = nextId++;
        this.jobOptions = jobOptions;
        maxEventTime = Long.MIN_VALUE;
        currentWatermark = Long.MIN_VALUE;
    }

    public final void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public final void snapshot() {
        long start = SystemClock.elapsedRealtime();
        // Operator state is snapshotted before the job-level store. The duration is always
        // measured, but it is added to the stats only when they are enabled, and it is logged in
        // debuggable builds only when it exceeds 0 ms.
        sourceStream.snapshot();
        stateStore.snapshotState();
        long end = SystemClock.elapsedRealtime();
        if (statsEnabled) {
            snapshotTime += (end - start);
        }
        if (UEP.isDebuggable() && (end - start > 0)) {
            LoggerFactory.getTraceLogger().info("JobRuntime", "snapshot:" + job.getClass().getName() + ",cost:"+(end-start));
        }
    }

    public final String getJobName() {
        String jobName = jobOptions.getJobName();
        // Falls back to the fully qualified class name, whereas getStats and createRuntime's
        // failure report fall back to the simple name.
        return TextUtils.isEmpty(jobName) ? job.getClass().getName() : jobName;
    }

    @Override
    public void clearJobState() {
        // Clears the job-level store's state for the store's current namespace.
        stateStore.clearState(false, stateStore.getCurNamespace());
    }

    @Override
    public StateStore createStateStore(String operatorName, StateStore keyedState) {
        StateStore store = new StateStore(operatorName, keyedState);
        store.setStateBackend(stateBackend);
        // The store is kept for getStats only when stats are on, the job has a name and the
        // operator name contains "KeyedProcessOperator". A later matching operator replaces an
        // earlier one.
        if (statsEnabled && !TextUtils.isEmpty(operatorName) && operatorName.contains("KeyedProcessOperator")&&!TextUtils.isEmpty(jobOptions.getJobName())) {
            keyedStateStore = store;
        }
        return store;
    }

    public final JobRuntime open() {
        long start = statsEnabled ? SystemClock.elapsedRealtime() : 0;
        String jobName = getJobName();
        // The backend and job-level store must exist before onCreate, so the job can already fetch
        // its value, list and map state there.
        stateBackend = UEP.getEnvironment().getStateBackend(jobName, jobOptions);
        stateStore = createStateStore(jobName, null);
        job.onCreate(this);
        this.sourceStream = new SourceStream<T>(new SourceOperator<T>(jobOptions));
        // The job attaches its operators to the source stream here. open runs only after that
        // graph is built and passes this runtime as the RuntimeContext.
        job.execute(this.sourceStream);
        sourceStream.open(this);
        if (job instanceof DataSetJob) {
            // Dataset jobs receive an initial watermark element right after opening.
            sourceStream.emit(new StreamElement(new Watermark()));
        }
        if (statsEnabled) {
            initTime = (int) (SystemClock.elapsedRealtime() - start);
        }
        return this;
    }


    public final void close() {
        // The operator is closed first and its state snapshotted afterwards; the job's onDestroy
        // runs last.
        sourceStream.close();
        sourceStream.snapshot();
        job.onDestroy();
    }

    @Override
    public Job getJob() {
        return job;
    }

    @Override
    public int getJobId() {
        return jobId;
    }

    @Override
    public <T> ListState<T> getJobListState(String stateName, Class<T> elementClass) {
        return this.stateStore.getListState(false, stateName, elementClass);
    }

    @Override
    public <K, V> MapState<K, V> getJobMapState(String stateName, Class<K> keyClass, Class<V> valueClass) {
        return this.stateStore.getMapState(false, stateName, keyClass, valueClass);
    }

    @Override
    public JobOptions getJobOptions() {
        return jobOptions;
    }

    @Override
    public StateStore getJobStateStore() {
        return stateStore;
    }

    @Override
    public <T> ValueState<T> getJobValueState(String stateDescription, Class<T> valueClass, T defaultValue) {
        return stateStore.getValueState(false, stateDescription, valueClass, defaultValue);
    }

    @Override
    public void onProcessingTime(long when, long watermark) {
        // A non-zero watermark comes from a timer registered with an explicit value. It is
        // injected as a Watermark built with this job's id, that value and the extra argument 2,
        // and it carries the job name when one is set, so the cluster routes it back to this
        // runtime.
        if (watermark != 0) {
            Watermark w = new Watermark(getJobId(), watermark, 2);
            if (!TextUtils.isEmpty(jobOptions.getJobName())) {
                w.setJobName(jobOptions.getJobName());
            }
            UEP.getEnvironment().injectEvent(w);
        } else {
            // Periodic tick: the current watermark is injected first and then advanced. For
            // example, with current 1000 and max 1500 this injects 1000, sets current to 1500 and
            // re-arms the timer. If nothing newer arrives, the next tick injects 1500, finds
            // current equal to max, and resets both to Long.MIN_VALUE, which stops the timer until
            // processEvent restarts it.
            UEP.getEnvironment().injectEvent(new Watermark(getJobId(), currentWatermark));
            if (currentWatermark < maxEventTime) {
                if (jobOptions != null && TextUtils.isEmpty(jobOptions.getJobName())) {
                    LoggerFactory.getTraceLogger().debug("JobRuntime",
                        (TextUtils.isEmpty(jobOptions.getJobName()) ? job.getClass().getSimpleName() : jobOptions
                            .getJobName()) + " processingTime  cur:" + currentWatermark + ",max:" + maxEventTime);
                }
                currentWatermark = maxEventTime;
                // The timer is re-armed with the job's auto watermark interval as the delay and 0
                // as the watermark, so the next firing takes this branch again.
                registerTimer(jobOptions.getAutoWatermarkInterval(), 0);
            } else {
                if (jobOptions != null && TextUtils.isEmpty(jobOptions.getJobName())) {
                    LoggerFactory.getTraceLogger().debug("JobRuntime",
                        (TextUtils.isEmpty(jobOptions.getJobName()) ? job.getClass().getSimpleName() : jobOptions
                            .getJobName()) + " processingTime cur:" + currentWatermark + ",idle");
                }
                currentWatermark = Long.MIN_VALUE;
                maxEventTime = Long.MIN_VALUE;
            }
        }
    }

    @Override
    public void registerTimer(long delay, long watermark) {
        // Delegates to the environment's shared time service, with this runtime as the callback.
        this.timerService().registerTimer(delay, watermark, this);
    }

    @Override
    public void sink(Sinkable sinkable) {
        sinkable.sink();
    }

    @Override
    public Object source(UEPEvent event) {
        return job.source(event);
    }

    @Override
    public TimeService timerService() {
        return UEP.getEnvironment().getTimeService();
    }

    public final Map getStats() {
        Map map = new HashMap();
        try {
            map.put("jobname", TextUtils.isEmpty(jobOptions.getJobName()) ? job.getClass().getSimpleName() :
                jobOptions.getJobName());
            map.put("inittime", initTime);
            map.put("snaptime", snapshotTime);
            map.put("handleTime", handleTime);

            int memory = 0;
            // Memory is estimated as the total JSON byte length of ValueState entries that hold an
            // AggregateStateValue with a non-null result. It stays 0 unless createStateStore
            // captured a keyed store.
            if (keyedStateStore != null && keyedStateStore.getStateTable() != null) {
                Map stateTable = keyedStateStore.getStateTable();
                for (Iterator iterator = stateTable.keySet().iterator(); iterator.hasNext(); ) {
                    Namespace namespace = (Namespace) iterator.next();
                    Map kv = (Map) stateTable.get(namespace);
                    if (kv != null) {
                        Set<String> keys = kv.keySet();
                        for (String key : keys) {
                            State state = (State) kv.get(key);
                            if (state instanceof ValueState && ((ValueState) state).value() instanceof
                                    AggregateStateValue) {
                                AggregateStateValue stateValue = (AggregateStateValue) ((ValueState) state).value();
                                if (stateValue.getResult() != null) {
                                    memory += stateValue.toJSON().getBytes().length;
                                }
                            }
                        }
                    }
                }
            }
            map.put("memory", memory);
        } catch (Throwable t) {
            // Any failure is reported, and the partially filled map is still returned.
            UEPUtils.mtBizReport("JobRuntime", t);
        }
        return map;
    }


    public final void processEvent(UEPEvent event) {
        long start = statsEnabled ? SystemClock.elapsedRealtime() : 0;
        // job.source maps the event to the job's record type. A null result means the job ignores
        // the event, so nothing is emitted or timed.
        T user = job.source(event); 
        if (user != null) {
            if (jobOptions.getTimeCharacteristic() == TimeCharacteristic.EventTime) {
                // maxEventTime only grows: events at 500 and then 300 leave it at 500. The first
                // event while the cycle is inactive copies it into currentWatermark and starts the
                // timer.
                maxEventTime = Math.max(maxEventTime, event.getTimestamp());
                if (currentWatermark == Long.MIN_VALUE) {
                    currentWatermark = maxEventTime;
                    if (jobOptions != null && TextUtils.isEmpty(jobOptions.getJobName())) {
                        LoggerFactory.getTraceLogger().debug("JobRuntime", "active");
                    }
                    registerTimer(jobOptions.getAutoWatermarkInterval(), 0);
                }
            }
            // The record keeps the original event timestamp.
            sourceStream.emit(new StreamElement<T>(user, event.getTimestamp()));
            if (statsEnabled) {
                long end = SystemClock.elapsedRealtime();
                handleTime += (end - start);
            }
        }
    }

    public final void onWatermark(long nextTime) {
        // Watermarks are ignored for jobs that do not run on event time.
        if (jobOptions.getTimeCharacteristic() == TimeCharacteristic.EventTime) {
            sourceStream.processWatermark(nextTime);
        }
    }
}
