/*
 * Runs one configured dataset job over UEP events. source lets through only events whose type is
 * in the array given to setEvents. execute chains the job's functions onto the stream in list
 * order and, when no sink function was configured, finishes with a DataCenterSink that writes
 * results into DataCenter. The constructor registers jobs whose unit is increment with DataCenter,
 * so their stored results are dropped after each read.
 */
package com.alipay.mobile.uep.dataset;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.dataset.functions.AggregateFunction;
import com.alipay.mobile.uep.dataset.functions.UnitKeySelector;
import com.alipay.mobile.uep.dataset.functions.WindowAggregateFunction;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.MapFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobContext;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.framework.tuple.Tuple4;
import com.alipay.mobile.uep.sink.Sinkable;

import java.util.List;

public class DataSetJob extends Job<UEPEvent> {
    private List<Function> functions;
    private String[] events;
    private JobOptions jobOptions;

    public DataSetJob(JobOptions jobOptions, List<Function> functionList) {
        this.functions = functionList;
        this.jobOptions = jobOptions;
        if ("increment".equals(jobOptions.getUnit())) {
            DataCenter.getInstance().setIncrementJob(jobOptions.getJobName());
        }
        LoggerFactory.getTraceLogger().info("UEPDataSetJob", "init dataset job:" + jobOptions.getJobName());
    }

    @Override
    public void onCreate(JobContext jobContext) {
        super.onCreate(jobContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void execute(DataStream input) {
        boolean hasSink = false;
        DataStream ret = input;
        // Each function takes the first branch whose type it matches, in the order below, and each
        // branch replaces ret so the next function builds on its output.
        for (Function func : this.functions) {
            if (func instanceof FilterFunction) {
                ret = ret.filter((FilterFunction)func);
                continue;
            }
            if (func instanceof MapFunction) {
                ret = ret.map((MapFunction)func);
                continue;
            }
            if (func instanceof KeySelector) {
                ret = ret.keyBy((KeySelector)func);
                continue;
            }
            if (func instanceof ProcessFunction) {
                ret = ret.process((ProcessFunction)func);
                continue;
            }
            if (func instanceof AggregateFunction) {
                // An aggregate is always preceded by keying with a UnitKeySelector built from the
                // job's unit and name, whether or not a KeySelector was configured.
                ret = ret.keyBy(new UnitKeySelector(this.jobOptions.getUnit(), this.jobOptions.getJobName())).process((AggregateFunction)func);
                continue;
            }
            if (func instanceof WindowAggregateFunction) {
                WindowAggregateFunction windowFunc = (WindowAggregateFunction)func;
                if ("starttimewindow".equals(windowFunc.getWindowType())) {
                    ret = ret.startTimeWindow(windowFunc.getWindowTime(), 0).process(windowFunc);
                    continue;
                } else if ("timewindow".equals(windowFunc.getWindowType())) {
                    ret = ret.timeWindow(windowFunc.getWindowTime(), 0).process(windowFunc);
                    continue;
                }
                // A window type other than starttimewindow or timewindow leaves the stream
                // unchanged and adds nothing.
                continue;
            }
            if (func instanceof SinkFunction) {
                hasSink = true;
                // sink does not replace ret, so functions after a sink keep chaining from the same
                // stream, and several sinks may be attached.
                ret.sink((SinkFunction) func);
            }
        }
        if (!hasSink) {
            // The default sink stores into DataCenter under the job name and, when set, under the
            // job group.
            ret.sink(new DataCenterSink(this.jobOptions.getJobGroup(), this.jobOptions.getJobName()));
        }
    }

    @Override
    public UEPEvent source(UEPEvent event) {
        // Exact, case-sensitive type match; with no events set, every event is rejected by
        // returning null.
        if (this.events == null  || this.events.length == 0) {
            return null;
        }
        for (String type : events) {
            if (event.getType().equals(type)) {
                return event;
            }
        }
        return null;
    }

    public void setEvents(String[] events) {
        this.events = events;
    }

    /**
     * Expects a Tuple4 with interval in f1, key in f2, result object in f3 and isKeyBy in f4, or
     * a window's list of Tuple3 with interval, key and result.
     */
    public static class DataCenterSink implements SinkFunction {
        String mJobGroup;
        String mJobName;
        public DataCenterSink(String jobGroup, String jobName) {
            this.mJobGroup = jobGroup;
            this.mJobName = jobName;
        }
        @Override
        public Sinkable sink(Object o) {
            // a window aggregate commits a list of (interval, key, result) tuples, not grouped
            if (o instanceof List) {
                for (Object item : (List) o) {
                    Tuple3 window = (Tuple3) item;
                    // Window tuples are stored with isKeyBy false, so window results are never
                    // merged by mergeKeyBy.
                    sink(new Tuple4(window.f1, window.f2, window.f3, false));
                }
                return null;
            }
            Tuple4 data = (Tuple4) o;
            DataCenter.getInstance().insertJobData(mJobName, (String) data.f2, (Integer) data.f1, (JSONObject) data.f3, (Boolean) data.f4);
            // The same tuple also goes into the group store, keyed by key and interval, only when
            // the job has a non-empty group.
            if (!TextUtils.isEmpty(mJobGroup)) {
                DataCenter.getInstance().insertGroupData(mJobGroup, (String) data.f2, (Integer) data.f1, (JSONObject) data.f3, (Boolean) data.f4);
            }
            return null;
        }
    }
}
