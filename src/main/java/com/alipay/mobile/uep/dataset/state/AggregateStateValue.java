/*
 * Base for aggregate state values: each exposes its results as a map of named tuples and converts
 * itself to and from JSON for storage.
 */
package com.alipay.mobile.uep.dataset.state;

import com.alipay.mobile.uep.framework.tuple.Tuple;

import java.util.Map;

/**
 * 聚合函数基础结构
 *
 */
public abstract class AggregateStateValue {
    public String mName;

    public abstract Map<String, Tuple> getResult();

    public abstract void setResult(Map<String, Tuple> result);

    public abstract String toJSON();

    public abstract AggregateStateValue fromJSON(String strJson);

}
