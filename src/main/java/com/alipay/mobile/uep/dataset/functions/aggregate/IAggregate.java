package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.tuple.Tuple;

import java.util.List;
import java.util.Map;

/**
 * 聚合函数接口
 */
public interface IAggregate {
    /**
     * 聚合计算
     */
    public void add(Map<String,Object> records,Tuple accumulator);

    /**
     * 获取聚合函数名称
     */
    public String getAggregateName();

    /**
     * 获得数据key
     */
    public String getDataKey();

    /**
     * 获得对应的实体
     */
    public AggregateStateValue getEntity();
    /**
     * 获得聚合函数的累计计算变量类型
     */
    public Tuple getInitTuple();
    /**
     * 获得计数单位
     */
    public int getUnit();
    /**
     * 合并
     */
    public AggregateStateValue reduce(List<AggregateStateValue> accs);

}
