/*
 * Sends analytics events through AntEvent builders: the instance method fires an event tagged with
 * the object's stored event ID and biz type whenever it receives a Map, while the static helper
 * builds one from explicit arguments plus optional extra parameters.
 */
package com.alipay.mobile.uep.dataset.functions.sink;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.sink.Sinkable;

import java.util.Map;

public class CepEventSink implements SinkFunction {
    private String eventId = null;
    private String bizType = null;


    @Override
    public Sinkable sink(Object data) {
        // Only Map input triggers a send; the map's entries are not copied into the event, and the
        // method returns null either way.
        if (data instanceof Map) {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID(eventId);
            builder.setBizType(bizType);
            builder.build().send();
        }
        return null;
    }

    public static void sink(String bizType, String eventId, Map<String, Object> ext) {

        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(eventId);
        builder.setBizType(bizType);
        if (ext != null && ext.keySet().size() > 0) {
            for (String key : ext.keySet()) {
                Object value = ext.get(key);
                // Strings pass through as they are; any other value is serialized with fastjson,
                // so the number 5 becomes "5" and null becomes "null".
                if (value instanceof String) {
                    builder.addExtParam(key, (String) value);
                } else {
                    builder.addExtParam(key, JSON.toJSONString(value));

                }
            }
        }
        builder.build().send();
    }
}
