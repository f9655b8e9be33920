/*
 * Gives a running function its job, the job's options and named job-wide state. Each state getter
 * takes a name and the element classes, and value state also takes a default.
 */
package com.alipay.mobile.uep.framework.job;

import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;

/**
 * The job a function runs in, its options and its job-wide state.
 */
public interface JobContext {

    void clearJobState();

    Job getJob();

    <T> ListState<T> getJobListState(String stateName, Class<T> elementClass);

    <K, V> MapState<K, V> getJobMapState(String stateName, Class<K> keyClass, Class<V> valueClass);

    JobOptions getJobOptions();

    <T> ValueState<T> getJobValueState(String stateDescription, Class<T> valueClass, T defaultValue);
}
