/*
 * Aggregates JSAPI call statistics from tuple results into one page-grouped tracker event. sink
 * collects each tuple's "result" under its f2 name, merges them through DataCenter.mergeKeyBy, and
 * reads every merged single-key map: the caret-separated key gives appid, page sequence and host,
 * while buildCallNode turns the same key's API name and its statistics map into a call node. Nodes
 * are grouped per page sequence in Entity holders, then wrapped as page nodes and reported once
 * through UEPUtils.reportTrackLog. Any exception is swallowed and reported via mtBizReport, and
 * the method returns null on every path.
 */
package com.alipay.mobile.uep.dataset.functions.sink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerJsApiCallNodePB;
import com.alipay.anttracker.event.AntTrackerJsApiEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerJsApiPageNodePB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataCenter;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSAPISink implements SinkFunction {

    /**
     * Per-page accumulator; appid and host come from the first merged key seen for that page
     * sequence, and later keys only append call nodes.
     */
    public static class Entity {
        String appid;
        String host;
        List<AntTrackerJsApiCallNodePB> callNodes;
    }

    /**
     * Reads only the map's first key, which must contain a caret; the API name's position depends
     * on the part count: 2 parts use index 1, 3 use index 2, 5 use index 3 with index 4 as alias,
     * so "a^p^h^open^x" gives name "open" and alias "x". Any other count yields no name and a null
     * result.
     */
    private static AntTrackerJsApiCallNodePB buildCallNode(Map<String, Map> map) {
        String key = (String) map.keySet().toArray()[0];
        if (TextUtils.isEmpty(key)
                ||
                !key.contains("^")) {
            return null;
        }
        String[] arr = key.split("\\^");
        String name = null;
        String alias = null;
        if (arr.length == 2) {
            name = arr[1];
        } else if (arr.length == 3) {
            name = arr[2];
        } else if (arr.length == 5) {
            name = arr[3];
            alias = arr[4];
        }

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        AntTrackerJsApiCallNodePB jsApiCallNode = new AntTrackerJsApiCallNodePB();
        jsApiCallNode.apiName = name;
        if (!TextUtils.isEmpty(alias)) {
            jsApiCallNode.alias = alias;
        }
        Map sub = map.get(key);
        StringBuilder others = null;
        // Statistic keys are matched by substring, so "failCount" has to be tested before "count"
        // or it would land in the count field.
        for (String subkey : (Set<String>) sub.keySet()) {

            if (subkey.contains("first")) {
                // Any Number type is accepted for the first-call time and converted to long.
                jsApiCallNode.firstTime = ((Number) sub.get(subkey)).longValue();
            } else if (subkey.contains("avg") || subkey.contains("failCount") || subkey.contains("count") || subkey.contains("max")) {
                // Numbers arrive as Double, BigDecimal or Integer and are truncated to int, e.g.
                // 12.9 becomes 12; any other type throws ClassCastException, which escapes to
                // sink's catch.
                int value = (sub.get(subkey) instanceof Double) ? ((Double) sub.get(subkey)).intValue() : (sub.get(subkey) instanceof BigDecimal) ? Double.valueOf(Double.parseDouble(((BigDecimal) sub.get(subkey)).toString())).intValue() : ((Integer) sub.get(subkey));
                if (subkey.contains("avg")) {
                    jsApiCallNode.avg = value;
                } else if (subkey.contains("failCount")) {
                    jsApiCallNode.failCount = value;
                } else if (subkey.contains("count")) {
                    jsApiCallNode.count = value;
                } else if (subkey.contains("max")) {
                    jsApiCallNode.max = value;
                }
            } else {
                Object value = sub.get(subkey);
                // Unrecognized keys are concatenated as "key=value" joined by carets, with
                // floating values formatted to three decimals, so {rate=0.12345, tag=x} yields
                // "rate=0.123^tag=x" in map iteration order.
                if (value instanceof Double || value instanceof Float) {
                    value = String.format("%.3f", value);
                }
                if (others == null) {
                    others = new StringBuilder();
                    others.append(subkey).append("=").append(value);
                } else {
                    others.append("^").append(subkey).append("=").append(value);
                }

            }
        }

        // extOutput stays unset when the statistics map held only recognized keys.
        if (others != null) {
            jsApiCallNode.extOutput = others.toString();
        }
        return jsApiCallNode;
    }

    @Override
    public Sinkable sink(Object dt) {
        try {
            // The cast is unchecked; a non-list input throws and is caught below.
            List<Tuple3> data = (List<Tuple3>) dt;
            if (data == null || data.size() <= 0) {
                return null;
            }
            Map<String, Object> filtered = new HashMap<>();
            for (Tuple3 t : data) {
                // A repeated f2 name keeps only the last tuple's result in this map.
                if (t.f2 == null || t.f3 == null) {
                    continue;
                }
                JSONObject jsonObject = (JSONObject) t.f3;

                filtered.put((String) t.f2, jsonObject.get("result"));
            }
            List<Map<String, Map>> merge = (List<Map<String, Map>>) DataCenter.mergeKeyBy(filtered);
            if (merge == null || merge.size() <= 0) {
                return null;
            }
            Map<String, Entity> convertMap = new HashMap<>();
            for (Object obj : merge) {
                if (!(obj instanceof Map)) {
                    continue;
                }
                Map<String, Map> item = (Map<String, Map>) obj;
                // 上面的逻辑会存在key为[]
                Set<String> keys = item.keySet();
                if (keys == null || keys.toArray().length == 0) {
                    continue;
                }
                String key = (String) keys.toArray()[0];
                // Key layout by part count: 2 parts are page^name, 3 are appid^page^name, 5 are
                // appid^page^host^name^alias. Lengths of 4 or above 5 leave pageSeq null, but such
                // items are dropped anyway because buildCallNode rejects them.
                String[] arr = key.split("\\^");
                if (arr == null || arr.length < 2) {
                    continue;
                }
                String pageSeq = null;
                String appid = null;
                String host = null;
                if (arr.length == 2) {
                    pageSeq = arr[0];
                } else if (arr.length == 3) {
                    appid = arr[0];
                    pageSeq = arr[1];
                } else if (arr.length == 5) {
                    appid = arr[0];
                    pageSeq = arr[1];
                    host = arr[2];
                }
                AntTrackerJsApiCallNodePB callNode = buildCallNode(item);
                if (callNode == null) {
                    continue;
                }
                Entity entity = convertMap.get(pageSeq);
                if (entity == null) {
                    entity = new Entity();
                    entity.appid = appid;
                    entity.host = host;
                    entity.callNodes = new ArrayList<>();
                    convertMap.put(pageSeq, entity);

                }
                entity.callNodes.add(callNode);
            }

            List<AntTrackerJsApiPageNodePB> pageNodes = new ArrayList<>();
            for (String pageSeq : convertMap.keySet()) {
                Entity entity = convertMap.get(pageSeq);
                if (entity == null || entity.callNodes == null || entity.callNodes.size() <= 0) {
                    continue;
                }

                AntTrackerJsApiPageNodePB page = new AntTrackerJsApiPageNodePB();
                page.pageSeq = pageSeq;
                if (!TextUtils.isEmpty(entity.appid)) {
                    page.appId = entity.appid;
                }
                if (!TextUtils.isEmpty(entity.host)) {
                    page.host = entity.host;
                }
                page.subProcess = false;
                page.jsApiList = entity.callNodes;
                pageNodes.add(page);
            }

            if (pageNodes.size() > 0) {
                // 发射
                AntTrackerJsApiEventFieldsPB eventFields = new AntTrackerJsApiEventFieldsPB();
                eventFields.pageList = pageNodes;
                AntTrackerCommonFieldsPB commonFields = new AntTrackerCommonFieldsPB();
                // Fixed event ID, type and biz type tag this aggregated upload; the full
                // serialized payload is logged only in debuggable builds.
                commonFields.eventId = "09981";
                commonFields.eventType = "0998";
                commonFields.bizType = "JsApi";
                UEPUtils.reportTrackLog(commonFields, eventFields, null);
                LoggerFactory.getTraceLogger().info("JSSInk", "upload 0998");
                if (UEP.isDebuggable()) {
                    LoggerFactory.getTraceLogger().info("JSSInk", "result is " + JSON.toJSONString(eventFields));
                }
            }

        } catch (Throwable e) {
            // Any failure, including the unchecked casts above, abandons the whole upload and is
            // reported via mtBizReport instead of propagating.
            UEPUtils.mtBizReport("JSSInk", e);
        }

        return null;
    }
}
