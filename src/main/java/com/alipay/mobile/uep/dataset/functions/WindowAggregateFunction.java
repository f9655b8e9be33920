/*
 * Window version of the aggregation. processElement only updates state through AggregateCommon,
 * with no collector or callback, and onCommit reads each aggregate's state and emits one list of
 * Tuple3 summaries. The window type and length are plain settings with getters; by default this is
 * a start-time window one hour long.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.function.WindowProcessFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.framework.window.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowAggregateFunction extends WindowProcessFunction<Map<String, Object>, List<Tuple3>, Window> {

    public static final String START_TIME_WINDOW = "starttimewindow";
    public static final String TIME_WINDOW = "timewindow";

    private String windowType = START_TIME_WINDOW;
    /**
     * 3600 * 1000 ms is one hour; the long literal keeps the product in long arithmetic.
     */
    private long windowTime = 3600 * 1000l;
    IAggregate[] mAggregates;

    public WindowAggregateFunction(IAggregate[] mAggregates) {
        this.mAggregates = mAggregates;
    }

    @Override
    public void close() {
        super.close();
    }

    public long getWindowTime() {
        return windowTime;
    }

    public String getWindowType() {
        return windowType;
    }

    /**
     * Tuple3 layout: field 1 is the unit, field 2 the data key, and field 3 a JSON object holding
     * "result".
     */
    @Override
    public void onCommit(Context context, Collector<List<Tuple3>> collector) {
        List<Tuple3> results = new ArrayList<>();
        for(IAggregate mAggregate : mAggregates){
            // State is read under aggregateName + "_" + dataKey whatever the unit, which is the
            // name AggregateCommon uses for units of 1 or less.
            ValueState valueState = context.getValueState(mAggregate.getAggregateName() + "_" + mAggregate.getDataKey(),
                    AggregateStateValue.class,mAggregate.getEntity());
            AggregateStateValue stateValue = (AggregateStateValue)valueState.value();
            if(stateValue.getResult() == null){
                continue;
            }
            //windows aggreate
            Map<String, Tuple> result = stateValue.getResult();
            if(result == null || result.keySet().size() == 0){
                continue;
            }
            Tuple3 tuple3 = new Tuple3();
            tuple3.setField(1,mAggregate.getUnit());
            tuple3.setField(2,mAggregate.getDataKey());
            JSONObject aggregateResult = new JSONObject();
            // When an "all" group exists only its value is emitted; otherwise each group becomes a
            // single-entry map, such as [{"a":3},{"b":5}].
            if(result.get("all")!=null){
                aggregateResult.put("result",result.get("all").getField(3));
            }else{
                List<Map<String, Object>> oneResults = new ArrayList();
                for(String groupbyVal : result.keySet()) {
                    Map<String, Object> oneResult = new HashMap();
                    if(result.get(groupbyVal)!=null){
                        oneResult.put(groupbyVal,result.get(groupbyVal).getField(3));
                        oneResults.add(oneResult);
                    }
                }
                aggregateResult.put("result",oneResults);
            }
            tuple3.setField(3,aggregateResult);
            results.add(tuple3);
        }
        // Collect runs once per commit, with an empty list when no aggregate has a result.
        collector.collect(results);

    }

    public void setWindowTime(long windowTime) {
        this.windowTime = windowTime;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    @Override
    public void open(Context context) {
        super.open(context);
        for(IAggregate mAggregate : mAggregates){
            context.queryListStates(mAggregate.getAggregateName(),1);
        }
    }

    @Override
    public void processElement(Context context, Map<String, Object> event) {

        // With null collector and callback, AggregateCommon only updates state; output appears
        // only at commit.
        AggregateCommon.processElement(context,mAggregates,event,null,null);

    }
}
