/*
 * Runs every configured aggregate against one event and keeps the running results in keyed value
 * state, one Tuple per group-by value. An event is either the envelope FeatureGroupbyFunction
 * builds (groupbyName, groupbyValue, entity) or a plain entity that is counted under the group
 * "all". For each aggregate the code loads the state, updates the group's tuple unless the entity
 * is a watermark marker, and may emit a Tuple4 snapshot through the callback and then the
 * collector. It then writes the result back to state. AggregateFunction calls it with a collector
 * and callback, and WindowAggregateFunction passes null for both and only updates state.
 */
package com.alipay.mobile.uep.dataset.functions;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregateCommon {

    /**
     * Hook that lets the caller rewrite a Tuple4 after it is built and before it is collected.
     */
    public interface CallBack{
        void callBack( Tuple4 tuple4, IAggregate mAggregate);
    }

    public static void processElement(KeyedProcessFunction.Context context, IAggregate[] mAggregates,Map<String, Object> event , Collector<Tuple4> collector, CallBack callBack){
        String groupbyName = null;
        String groupbyValue = "all";
        Map<String, Object> entity = event;
        boolean aloneAggregate = false;
        // A null event leaves entity null and groupbyValue "all", so the aggregate's add receives
        // null for the "all" group.
        if(event == null){
            entity = null;
        }else{
            groupbyName = (String) event.get("groupbyName");
            // groupbyValue is cast to String, so a grouped event whose group-by field holds a
            // non-String value throws ClassCastException here.
            groupbyValue = (String) event.get("groupbyValue");
            if(TextUtils.isEmpty(groupbyName)){
                // without group by the event itself is the entity
                groupbyValue = "all";
            }else{
                entity = (Map<String, Object>) event.get("entity");
            }
        }

        for(IAggregate mAggregate : mAggregates){
            AggregateStateValue stateValue = null;
            Map<String, Tuple> result = null;
            ValueState valueState = null;
            // State names depend on the unit: aggregate "count", data key "pv" and unit 7 use
            // "count7_pv", while unit 1 (or less) uses "count_pv".
            if(mAggregate.getUnit() > 1){
                valueState = context.getValueState(mAggregate.getAggregateName() + mAggregate.getUnit() + "_" + mAggregate.getDataKey(),
                        AggregateStateValue.class,mAggregate.getEntity());
                stateValue = (AggregateStateValue)valueState.value();
                result = stateValue.getResult();
            }else{
                valueState = context.getValueState(mAggregate.getAggregateName() + "_" + mAggregate.getDataKey(),
                        AggregateStateValue.class,mAggregate.getEntity());
                stateValue = (AggregateStateValue)valueState.value();
                result = stateValue.getResult();

            }
            // The marker map from FeatureMapFunction adds nothing to the aggregate; it only makes
            // the code emit the stored results and then call resetUpdated after the state write.
            if(entity != null && entity.containsKey("watermarker")){
                aloneAggregate = true;
            }else{
                if(result == null){
                    result = new HashMap<>();
                }
                Tuple tuple = result.get(groupbyValue);
                // The first event of a group starts from the aggregate's initial tuple; field 1
                // holds the group-by name and field 2 the group value, and field 3 is read later
                // as the aggregate value.
                if(tuple == null){
                    tuple = mAggregate.getInitTuple();
                    tuple.setField(1,groupbyName);
                    tuple.setField(2,groupbyValue);
                }
                mAggregate.add(entity,tuple);
                result.put(groupbyValue,tuple);
            }

            // With nothing aggregated yet, for example a watermark on empty state, neither an emit
            // nor a state write happens for this aggregate.
            if(result == null || result.keySet().size() == 0){
                continue;
            }
            
            if (collector != null) {
                // Tuple4 layout: field 1 is the unit, field 2 the data key, field 3 a JSON object
                // holding "result", and field 4 tells whether the result is grouped.
                Tuple4 tuple4 = new Tuple4();
                tuple4.setField(1, mAggregate.getUnit());
                tuple4.setField(2, mAggregate.getDataKey());
                // normal aggregate
                JSONObject aggregateResult = new JSONObject();
                Object allValue = null;
                // Ungrouped output is the "all" tuple's field 3, and an ArrayList value is
                // shallow-cloned so the emitted list stays separate from the list kept in state.
                if(TextUtils.isEmpty(groupbyName)){
                    Tuple allTuple = result.get("all");
                    if(allTuple != null){
                        allValue = allTuple.getField(3);
                    }
                    if(allValue != null){
                        if(allValue instanceof ArrayList){
                            allValue = ((ArrayList)allValue).clone();
                        }
                    }
                    aggregateResult.put("result", allValue);
                    tuple4.setField(4,false);
                }else{
                    // Grouped output is one single-entry map per group, such as [{"a":3},{"b":5}],
                    // in the key order of the result map.
                    List<Map<String, Object>> outValue = new ArrayList<>();
                    for(String groupbyval : result.keySet()){
                        Map<String, Object> oneResult = new HashMap();
                        Object outvalue = result.get(groupbyval).getField(3);
                        if(outvalue != null){
                            if(outvalue instanceof ArrayList){
                                outvalue = ((ArrayList)outvalue).clone();
                            }
                        }
                        oneResult.put(groupbyval,outvalue);
                        outValue.add(oneResult);
                    }
                    aggregateResult.put("result",outValue);
                    tuple4.setField(4,true);
                }

                tuple4.setField(3, aggregateResult);

                // The callback runs before collect so its changes are what downstream sees;
                // whenever a collector is given, a callback must be given as well.
                callBack.callBack(tuple4,mAggregate);

                collector.collect(tuple4);
            }

            // The state is rewritten from a fresh getEntity() value that carries the result map,
            // not from the value loaded earlier.
            stateValue = mAggregate.getEntity();
            stateValue.setResult(result);
            valueState.update(stateValue);
            if(aloneAggregate){
                valueState.resetUpdated();
            }

        }

    }
}
