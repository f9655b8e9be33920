/*
 * Delivers a matched trigger to several outputs in a fixed order: the listener callback, an
 * analytics event, a UEPTriggerEvent, a visual log entry and an optional local broadcast. Right
 * after the listener step, output values are merged into the params map as strings, so every later
 * step sees them. Any Throwable stops the remaining steps and is reported instead of thrown.
 */
package com.alipay.mobile.uep.sink;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.api.visuallog.VisualLog;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.event.UEPTriggerEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TriggerSink implements Sinkable {

    /**
     * The same map the caller passed in, and it is written to during sink, so output keys persist
     * into later sink calls and into the caller's map.
     */
    private Map<String, String> params;
    private Map<String, Object> outputs;
    private String action;
    private UEPTriggerEvent.TriggerType triggerType;
    private boolean broadcast;
    private CEPListener listener;
    /**
     * When true the analytics event is sent even if a listener or broadcast also handles the
     * trigger.
     */
    private boolean logEnabled = false;

    public TriggerSink(UEPTriggerEvent.TriggerType type, String action, Map<String, String> params, Map<String, Object> outputs, boolean broadcast) {
        this.action = action;
        this.params = params;
        this.outputs = outputs;
        this.triggerType = type;
        this.broadcast = broadcast;
    }

    public void setCepListener(CEPListener listener) {
        this.listener = listener;
    }

    public void setLog(boolean log) {
        this.logEnabled = log;
    }

    @Override
    public void sink() {
        try {
            if (listener != null) {
                // Built before outputs are merged into params, so the listener sees the original
                // params at top level and the outputs only under the "output" key.
                Map<String, Object> data = new HashMap<String, Object>();
                if (params != null) {
                    for (String k : params.keySet()) {
                        data.put(k, params.get(k));
                    }
                }
                Map<String, Object> output = new HashMap<String, Object>();
                if (outputs != null)  {
                    for (String k : outputs.keySet()) {
                        // Strings and maps pass through unchanged; any other value becomes JSON
                        // text, e.g. Integer 5 becomes "5" and a list of 1 and 2 becomes "[1,2]".
                        if (outputs.get(k) instanceof String) {
                            output.put(k, (String)outputs.get(k));
                        } else if (outputs.get(k) instanceof Map) {
                            output.put(k, outputs.get(k));
                        } else {
                            output.put(k, JSON.toJSONString(outputs.get(k)));
                        }
                    }
                }
                data.put("output", output);
                listener.onMatch(action, triggerType.value(), data);
            }

            // params holds only strings, so here maps are serialized as well; an output key equal
            // to a param key overwrites that param.
            if (outputs != null)  {
                for (String k : outputs.keySet()) {
                    if (outputs.get(k) instanceof String) {
                        params.put(k, (String)outputs.get(k));
                    }else {
                        params.put(k, JSON.toJSONString(outputs.get(k)));
                    }
                }
            }

            // The analytics event fires when nothing else consumes the trigger, meaning no
            // broadcast and no listener, or when setLog(true) was called.
            if ((!broadcast && listener == null) || logEnabled) {
                AntEvent.Builder tmpBuilder = new AntEvent.Builder();
                tmpBuilder
                        .setEventID("1010764")
                        .setBizType("uepstat");
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        tmpBuilder.addExtParam(entry.getKey(), entry.getValue());
                    }
                }
                tmpBuilder.build().send();
            }

            // event
            new UEPTriggerEvent.Builder(System.currentTimeMillis())
                    .action(this.action)
                    .type(this.triggerType)
                    .params(this.params)
                    .emit();

            // visual log
            VisualLog visualLog = new VisualLog("UEPV2", "CEPTrigger", this.params.get("_name"), triggerType.value().toUpperCase(Locale.ROOT), JSON.toJSONString(params));
            // The entry built above is named by the params "_name" value and carries the whole
            // params map as JSON.
            LoggerFactory.getVisualLogger().log(visualLog);

            if (this.broadcast) {
                // Uses the action string as the intent action; each param becomes a string extra,
                // and LocalBroadcastManager delivers it only inside this app.
                Intent intent=new Intent(action);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
            }
        } catch (Throwable t) {
            // Reports with the action as key, so a failing step never propagates to the caller of
            // sink.
            UEPUtils.mtBizReport("TriggerSink", action, t);
        }
    }

}
