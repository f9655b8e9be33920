/*
 * Runtime services an operator gets in open, on top of JobContext: per-operator state stores with
 * a parent, job state, timer registration, sinking and a time service.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.job.JobContext;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.sink.Sinkable;

public interface RuntimeContext extends JobContext {
    StateStore createStateStore(String uid,StateStore parentStore  );

    int getJobId();

    StateStore getJobStateStore();

    /**
     * CepOperator passes a duration as the first argument and an absolute time as the second.
     */
    void registerTimer(long timeCharacteristic,long ts);

    void sink(Sinkable element);

    TimeService timerService();

}
