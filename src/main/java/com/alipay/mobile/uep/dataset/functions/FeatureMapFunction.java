/*
 * Projects UEP events into flat field maps for the aggregation steps. A null event stays null. A
 * watermark becomes the one-entry marker map {"watermarker":"initData"} that AggregateCommon
 * checks for, and any other event is mapped field by field through fieldExpressions.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.dataset.utils.Utils;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.MapFunction;
import com.alipay.mobile.uep.framework.time.Watermark;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureMapFunction implements MapFunction<UEPEvent, Map<String, Object>> {

    private List<MethodEntity> methodEntities;
    private Map<String,String> fieldExpressions;

    public FeatureMapFunction(List<MethodEntity> methodEntities, Map<String,String> fieldExpressions) {
        this.methodEntities = methodEntities;
        this.fieldExpressions = fieldExpressions;
    }

    @Override
    public Map<String, Object> map(UEPEvent event) {
        if(event == null){
            return null;
        }
        if(event instanceof Watermark){
            Map<String, Object> resultEvent = new HashMap<>();
            resultEvent.put("watermarker","initData");
            return resultEvent;
        }else{
            // Without expressions, each non-watermark event becomes an empty map, so downstream
            // steps still get a record.
            if(this.fieldExpressions == null || this.fieldExpressions.keySet().size() == 0){
                return new HashMap<String, Object>();
            }
            Map<String,Object> params = Utils.initVariables(event,methodEntities);
            Map<String, Object> resultEvent = new HashMap<>();
            for(String field : fieldExpressions.keySet()){
                String expression = fieldExpressions.get(field);
                Object val = expression;
                // An expression starting with "$" is resolved by Utils against the event and its
                // derived variables, e.g. "$userId" looks up "userId". Any other expression is
                // stored as a literal value, and null results are left out so the field is absent
                // rather than null.
                if(expression.startsWith("$")){
                    val = Utils.getPatameterContent(event,params,expression.substring(1));
                }
                if(val != null){
                    resultEvent.put(field,val);
                }
            }
            return resultEvent;
        }
    }
}
