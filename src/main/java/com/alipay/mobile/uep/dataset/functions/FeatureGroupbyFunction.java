/*
 * Wraps each map event in the group-by envelope that AggregateCommon reads: groupbyName is the
 * configured field name, groupbyValue that field's value and entity the original map. For example,
 * field "city" and {"city":"a","n":1} yield
 * {"groupbyName":"city","groupbyValue":"a","entity":{...}}.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.operator.Collector;

import java.util.HashMap;
import java.util.Map;

public class FeatureGroupbyFunction extends ProcessFunction<Map<String, Object>, Map<String, Object>> {

    private String groupbyField;

    public FeatureGroupbyFunction(String groupbyField) {
        this.groupbyField = groupbyField;
    }

    @Override
    public void processElement(Map<String, Object> event, Collector<Map<String, Object>> collector) {
        Object groupbyValue = event.get(groupbyField);
        Map<String, Object> resultEvent = new HashMap<>();
        resultEvent.put("groupbyName",groupbyField);
        resultEvent.put("groupbyValue",groupbyValue);
        resultEvent.put("entity",event);
        collector.collect(resultEvent);
    }
}
