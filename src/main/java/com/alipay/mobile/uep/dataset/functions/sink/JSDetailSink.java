/*
 * Converts a precomputed list of per-page JSAPI call details into one detail tracker event. Only
 * the first tuple's f3 JSON is read; its "result" list holds single-key maps whose caret-separated
 * key names the page and whose value lists individual calls. Each map becomes a page node filled
 * with call nodes copied field by field, and the event is reported through UEPUtils.reportTrackLog
 * with sample level 1. Exceptions are caught and reported, and null is returned on every path.
 */
package com.alipay.mobile.uep.dataset.functions.sink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerJsApiDetailCallNodePB;
import com.alipay.anttracker.event.AntTrackerJsApiDetailEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerJsApiDetailPageNodePB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSDetailSink implements SinkFunction<List<Tuple3>> {

    @Override
    public Sinkable sink(List<Tuple3> data) {
        try {
            if (data == null
                    || data.size() == 0
                    || data.get(0).f3 == null) {
                return null;
            }
            Map<String, Object> filtered = new HashMap<>();
            // Later tuples in the list are ignored, and the "result" value is cast without checks.
            JSONObject json = (JSONObject) data.get(0).f3;
            List<Map<String, ArrayList<Map>>> resultList = (List<Map<String, ArrayList<Map>>>) json.get("result");
            if (resultList == null || resultList.size() < 0) {
                return null;
            }
            AntTrackerJsApiDetailEventFieldsPB eventFields = new AntTrackerJsApiDetailEventFieldsPB();
            eventFields.pageList = new ArrayList<>();
            for (Map<String, ArrayList<Map>> map : resultList) {
                // Only the first key of each map is read; it is pageSeq^appid with an optional
                // third part for host, so "p7^app1^h" sets all three, while a four-part key keeps
                // pageSeq and appid but leaves host unset.
                String key = (String) map.keySet().toArray()[0];
                String[] split = key.split("\\^");

                if (split == null || split.length < 2) {
                    continue;
                }
                String pageSeq = split[0];
                String appid = split[1];
                String host = null;
                if (split.length == 3) {
                    host = split[2];
                }
                AntTrackerJsApiDetailPageNodePB pageNode = new AntTrackerJsApiDetailPageNodePB();
                pageNode.appId = appid;
                pageNode.pageSeq = pageSeq;
                if (!TextUtils.isEmpty(host)) {
                    pageNode.host = host;
                }
                // The page node is added before its call list is filled; both refer to the same
                // object, so later additions still appear in the event.
                eventFields.pageList.add(pageNode);
                pageNode.jsApiList = new ArrayList<>();
                List<Map> list = map.get(key);
                for (Map item : list) {
                    AntTrackerJsApiDetailCallNodePB callNode = new AntTrackerJsApiDetailCallNodePB();
                    callNode.apiName = (String) item.get("apiName");
                    // timestamp must be a Long and staytime a Long or Integer; any other type or a
                    // missing value throws, and the catch below drops the whole event rather than
                    // just this call.
                    callNode.timestamp = ((Long) item.get("timestamp")).longValue();
                    callNode.firstCall = (Boolean) item.get("firstCall");
                    callNode.inParams = (String) item.get("inParams");
                    callNode.outParams = (String) item.get("outParams");
                    callNode.alias = (String) item.get("alias");
                    if (item.get("staytime") instanceof Long) {
                        callNode.stayTime = ((Long) item.get("staytime")).intValue();
                    } else {
                        callNode.stayTime = ((Integer) item.get("staytime")).intValue();
                    }
                    callNode.error = (String) item.get("errorStr");
                    pageNode.jsApiList.add(callNode);
                }
            }

            AntTrackerCommonFieldsPB commonFields = new AntTrackerCommonFieldsPB();
            // Fixed identifiers and a sample level of 1 tag this detail upload; the serialized
            // payload is logged only in debuggable builds.
            commonFields.eventId = "09971";
            commonFields.eventType = "0997";
            commonFields.bizType = "JsApi";
            commonFields.sampleLevel = 1;
            UEPUtils.reportTrackLog(commonFields, eventFields, null);
            LoggerFactory.getTraceLogger().info("JSDetailSink", "upload 0997");
            if (UEP.isDebuggable()) {
                LoggerFactory.getTraceLogger().info("JSDetailSink", "result is " + JSON.toJSONString(eventFields));
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("JSDetailSink", e);
        }
        return null;
    }

}
