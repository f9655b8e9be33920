/*
 * Keyed process function that runs a fixed set of aggregates per time-unit key. open() stores the
 * context and, for each aggregate, loads its state or, for multi-unit aggregates, rebuilds it by
 * reducing the stored single-unit states. processElement passes each event to AggregateCommon with
 * this object as the callback. When the format method is "formatKeyby", callBack reshapes grouped
 * results before they are collected. open must run before any event, because processElement uses
 * the context saved there.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.dataset.functions.aggregate.CountAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.FirstAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.functions.aggregate.LastAggregateFunction;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregateFunction extends KeyedProcessFunction<String, Map<String, Object>, Tuple4> implements AggregateCommon.CallBack {

    /**
     * Only the "method" entry is read; the value "formatKeyby" turns on reshaping of grouped
     * results.
     */
    private Map<String,String> formatOptions;

    /**
     * Set in open; events handled before open would reach AggregateCommon with a null context.
     */
    private Context context;

    IAggregate[] mAggregates;

    /**
     * Limits the state-status log line to the first call of open.
     */
    private boolean firstOpen = true;

    public AggregateFunction(IAggregate[] mAggregates) {
       this.mAggregates = mAggregates;
    }

    private boolean isFormatKeyby(){
        return formatOptions != null && formatOptions.get("method")!=null && "formatKeyby".equals(formatOptions.get("method"));
    }
    /**
     * Merges the list of single-entry group maps into one map, e.g. [{"a":3},{"b":5}] becomes
     * {"a":3,"b":5}; empty items are skipped and a repeated group key keeps the later value.
     */
    private static void flattenResult(JSONObject result) {
        if (result == null || result.get("result") == null) return;

        List<HashMap<String, Object>> resultList = (List<HashMap<String, Object>>) result.get("result");
        Map<String, Object> flattenedData = new HashMap<>();

        for (HashMap<String, Object> item : resultList) {
            if (item.keySet() != null && item.keySet().size() > 0) {
                // each item holds a single group-by value
                String key = (String) item.keySet().toArray()[0];
                flattenedData.put(key,item.get(key));
            }
        }

        result.put("result", flattenedData);
    }

    /**
     * Like flattenResult but keeps only element 0 of each group's list, e.g. {"a":[x,y]} yields
     * "a": x; groups whose value is not a List are left out.
     */
    private static void unwrapFirstValues(JSONObject result){
        if(result == null || result.get("result") == null){
            return;
        }
        Map<String, Object> flattenedData = new HashMap<>();
        List<HashMap<String, Object>> resultList = (List<HashMap<String, Object>>) result.get("result");
        for (HashMap<String, Object> item : resultList) {
            if (item.keySet() != null && item.keySet().size() > 0) {
                String key = (String) item.keySet().toArray()[0];
                Object objV = item.get(key);
                if (objV != null && objV instanceof List){
                    flattenedData.put(key, ((List<Object>)objV).get(0));
                }
            }
        }
        result.put("result", flattenedData);
    }

    @Override
    public void callBack(Tuple4 tuple4, IAggregate mAggregate) {
        // Reshaping happens only in formatKeyby mode and only for grouped results (field 4 true).
        // First and last aggregates get their first element per group, count aggregates get a flat
        // map, and all other aggregates pass through unchanged.
        if (tuple4 == null) return;
        if (!isFormatKeyby()) return;


        if (!(Boolean) tuple4.f4) return; // group by 'all' 是单独处理的

        boolean isFirstOrLastAgg = mAggregate instanceof FirstAggregateFunction || mAggregate instanceof LastAggregateFunction;
        boolean isCountAgg = mAggregate instanceof CountAggregateFunction;

        if (isFirstOrLastAgg) {
            JSONObject result = (JSONObject) tuple4.f3;
            unwrapFirstValues(result);
            tuple4.f3 = result;
        } else if (isCountAgg) {
            JSONObject result = (JSONObject) tuple4.f3;
            flattenResult(result);
            tuple4.f3 = result;
        }
        return;
    }

    @Override
    public void close() {
        super.close();
    }

    public void setFormatMethod(Map<String,String> formatOptions){
        this.formatOptions = formatOptions;
    }
    /**
     * For each aggregate, type records which case applied and is only logged: 2 = unit 1 with
     * stored result, 4 = unit 1 without, 8 = multi-unit with stored result, 16 = rebuilt from
     * single-unit states, 32 = nothing found.
     */
    @Override
    public void open(Context<String> context) {
        super.open(context);
        this.context = context;
        //判断注册类型
        for(IAggregate mAggregate : mAggregates){
            int type = 0;
            AggregateStateValue stateValue = null;
            Map<String, Tuple> result = null;
            if(mAggregate.getUnit() ==1){
                ValueState valueState = context.getValueState(mAggregate.getAggregateName() + "_" + mAggregate.getDataKey(),
                        AggregateStateValue.class,mAggregate.getEntity());
                // The current key is parsed as a long, so keys must be numeric strings such as
                // those from UnitKeySelector, or a NumberFormatException is thrown.
                valueState.setTimeSeries(Long.parseLong(context.currentKey()));
                result = ((AggregateStateValue)valueState.value()).getResult();
                if(result != null){
                    type = 2;
                }else{
                    type = 4;
                }
            }else{
                ValueState valueState = context.getValueState(mAggregate.getAggregateName() + mAggregate.getUnit() + "_" + mAggregate.getDataKey(),
                        AggregateStateValue.class,mAggregate.getEntity());
                valueState.setTimeSeries(Long.parseLong(context.currentKey()));
                result = ((AggregateStateValue)valueState.value()).getResult();
                if(result != null){
                    type = 8;
                }else{
                    // With no stored multi-unit result, states under the single-unit name (e.g.
                    // "count_pv") are queried for getUnit() units and reduced with the aggregate's
                    // reduce. The reduced result is saved under the multi-unit name (e.g.
                    // "count7_pv"), so later events extend it instead of starting empty.
                    List<State> list = context.queryListStates(mAggregate.getAggregateName() + "_" + mAggregate.getDataKey(),
                            mAggregate.getUnit());
                    if(list!=null && list.size() >0){
                        List<AggregateStateValue> slist = new ArrayList<>();
                        for(State state : list){
                            slist.add((AggregateStateValue)((ValueState)state).value());
                        }
                        AggregateStateValue reducedStateValue = mAggregate.reduce(slist);
                        result = reducedStateValue.getResult();
                        stateValue = mAggregate.getEntity();
                        stateValue.setResult(result);
                        valueState.update(stateValue);
                        type = 16;
                    }else{
                        type = 32;
                    }
                }
            }

            if(firstOpen){
                LoggerFactory.getTraceLogger().info("UEPAGG",
                        "data key is "+mAggregate.getDataKey()+"  flag is "+type+"  result " +
                                ""+(result == null? "is empty":"not empty"));
            }


        }
        firstOpen = false;

    }

    @Override
    public void processElement(Map<String, Object> event, Collector<Tuple4> collector) {
        // Passes this object as the callback so formatKeyby reshaping is applied to each emitted
        // Tuple4.
        AggregateCommon.processElement(context,mAggregates,event,collector,this);

    }
}
