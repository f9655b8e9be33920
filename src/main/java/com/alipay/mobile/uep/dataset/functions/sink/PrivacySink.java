/*
 * Aggregates permission-usage statistics from tuple results and reports them as privacy risk
 * events grouped by user and app. sink classifies each tuple by its f2 name (count, start, min or
 * max), folds every result entry into an Item keyed by the entry key minus its last caret part,
 * then splits those item keys into app, permission, bundle and user fields. Items are grouped into
 * a user to app to list structure and handed to reportRisk, in several batches when there are more
 * than 200 items. reportRisk builds the nested tracker nodes, URL-decodes app IDs and uploads one
 * event per batch.
 */
package com.alipay.mobile.uep.dataset.functions.sink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerRiskAppNodePB;
import com.alipay.anttracker.event.AntTrackerRiskEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerRiskItemPB;
import com.alipay.anttracker.event.AntTrackerRiskUserNodePB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacySink implements SinkFunction {

    @Override
    public Sinkable sink(Object dt) {
        List<Tuple3> data = (List<Tuple3>) dt;
        if (data.size() <= 0) {
            return null;
        }
        // mode picks how each entry's value is merged; it is set per tuple from the f2 name,
        // tested in the order count, start, min, max, and when no word matches it keeps the
        // previous tuple's value (0 at first, which only creates Items).
        int mode = 0;

        Map<String, Item> itemMap = new HashMap<>();
        for (Tuple3 t : data) {
            if (t.f2 == null || t.f3 == null) {
                continue;
            }
            if (((String) t.f2).contains("count")) {
                mode = 1;
            } else if (((String) t.f2).contains("start")) {
                mode = 2;
            } else if (((String) t.f2).contains("min")) {
                mode = 3;
            } else if (((String) t.f2).contains("max")) {

                mode = 4;
            }
            JSONObject jsonObject = (JSONObject) t.f3;
            List<Map> list = (List<Map>) jsonObject.get("result");
            for (Map<String, Object> map : list) {
                for (String key : map.keySet()) {
                    // Keys with no caret, or one at position 0, are skipped; otherwise the item ID
                    // drops the final part, so "app^perm^bundle^user^STATE" becomes
                    // "app^perm^bundle^user" and entries differing only in that part share one
                    // Item.
                    int idx = key.lastIndexOf("^");
                    if (idx <= 0) {
                        continue;
                    }
                    String itemId = key.substring(0, idx);
                    boolean foreground = false;
                    // The foreground marker is searched in the full key, including the part
                    // stripped off above.
                    if (key.contains("PPLICATION_FOREGROUND")) {
                        foreground = true;
                    }
                    Item item = itemMap.get(itemId);
                    if (item == null) {
                        item = new Item();
                        itemMap.put(itemId, item);
                    }
                    switch (mode) {
                        case 1:
                            long count = 0;
                            // Values must be Integer. Both branches add to the total count;
                            // background values also replace bgCount rather than add to it, so the
                            // last background entry for an item is the one kept.
                            if (foreground) {
                                count = (Integer) map.get(key);
                                item.count += count;
                            } else {
                                count = (Integer) map.get(key);
                                item.bgCount = (int) count;
                                item.count += count;
                            }
                            break;
                        case 2:
                            // start
                            List<Map> startList = (List<Map>) map.get(key);
                            if (startList != null && startList.size() > 0) {
                                Map v = startList.get(0);

                                long start = 0;
                                if (v.get("start") instanceof Integer) {
                                    start = ((Integer) v.get("start")).intValue();
                                } else {
                                    start = (Long) v.get("start");
                                }
                                if (item.startTime == 0
                                        || item.startTime < start) {
                                    item.startTime = start;
                                }
                            }
                            break;
                        case 3:
                            // min
                            long min = 0;
                            if (map.get(key) instanceof Double) {
                                min = ((Double) map.get(key)).longValue();
                            } else {
                                min = ((Integer) map.get(key)).intValue();
                            }

                            // Zero counts as unset, so the first value is taken and then only
                            // smaller ones replace it, e.g. 30, 12, 20 leaves 12; Doubles are
                            // truncated toward zero.
                            if (item.minDuration == 0
                                    || item.minDuration > min) {
                                item.minDuration = min;
                            }
                            break;
                        case 4:
                            // max
                            long max = 0;
                            if (map.get(key) instanceof Double) {
                                max = ((Double) map.get(key)).longValue();
                            } else {
                                max = ((Integer) map.get(key)).intValue();
                            }

                            // Same convention for the maximum: 30, 12, 45 leaves 45.
                            if (item.maxDuration == 0
                                    || item.maxDuration < max) {
                                item.maxDuration = max;
                            }
                            break;
                        default:
                            break;
                    }


                }
            }
        }
        // Above 200 items the batch size becomes total divided by (total / 200 + 1), e.g. 450
        // items gives a multiple of 3 and maxCount 150.
        int total = itemMap.keySet().size();
        int maxCount = 200;
        if (total > maxCount) {
            int mulitple = (itemMap.keySet().size() / maxCount + 1);
            maxCount = itemMap.keySet().size() / mulitple;

        }
        int counter = 0;
        Map<String, Map<String, List>> data2Send = new HashMap<>();
        for (String key : itemMap.keySet()) {
            String[] arr = key.split("\\^");
            // Item IDs need at least four caret parts: app ID, permission, bundle ID and user ID;
            // shorter IDs or an empty user ID are skipped and not counted toward the batch.
            if (arr.length < 4) {
                continue;
            }
            String userId = arr[3];
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            
            counter++;
            Map<String, List> appId2List = data2Send.get(userId);
            if (appId2List == null) {
                appId2List = new HashMap<>();
                data2Send.put(userId, appId2List);
            }
            String appId = arr[0];
            List itemList = appId2List.get(appId);
            if (itemList == null) {
                itemList = new ArrayList();
                appId2List.put(appId, itemList);
            }
            Item item = itemMap.get(key);

            AntTrackerRiskItemPB itemPB = new AntTrackerRiskItemPB();
            itemPB.permission = arr[1];
            itemPB.bundleId = arr[2];
            itemPB.maxDuration = item.maxDuration;
            itemPB.minDuration = item.minDuration;

            itemPB.count = (long) item.count;
            itemPB.bgCount = (long) item.bgCount;

            itemPB.firstTime = item.startTime;
            itemList.add(itemPB);

            // A batch is flushed once counter exceeds maxCount, so with maxCount 150 each batch
            // holds 151 items; the map is then cleared and counting restarts, and any remainder is
            // sent after the loop.
            if (counter > maxCount && data2Send.keySet().size() != 0) {
                reportRisk(data2Send);
                data2Send.clear();
                counter = 0;
            }

        }
        // send
        if (data2Send.keySet().size() != 0) {
            reportRisk(data2Send);
        }
        return null;
    }

    /**
     * Builds one risk event from the grouped lists, with one user node per user ID and one app
     * node per app ID beneath it.
     */
    private static void reportRisk(Map<String, Map<String, List>> data2Send) {
        AntTrackerRiskEventFieldsPB eventFieldsPB = new AntTrackerRiskEventFieldsPB();
        List<AntTrackerRiskUserNodePB> userList = new ArrayList<>();
        for (String userId : data2Send.keySet()) {
            AntTrackerRiskUserNodePB userNodePB = new AntTrackerRiskUserNodePB();
            userNodePB.userId = userId;
            Map<String, List> appId2List = data2Send.get(userId);
            List<AntTrackerRiskAppNodePB> appNodePBList = new ArrayList<>();
            for (String appId : appId2List.keySet()) {
                AntTrackerRiskAppNodePB appNodePB = new AntTrackerRiskAppNodePB();
                appNodePB.itemList = appId2List.get(appId);
                // App IDs are URL-decoded as UTF-8, e.g. "a%2Fb" becomes "a/b"; if that fails the
                // platform-default decode is tried, and the raw ID is kept if both fail.
                try {
                    appId = URLDecoder.decode(appId, "utf-8");
                } catch (Throwable e) {
                    try {
                        appId = URLDecoder.decode(appId);
                    } catch (Throwable e2) {
                        // keeps the undecoded appId
                    }
                }
                appNodePB.appId = appId;
                appNodePBList.add(appNodePB);
            }
            userNodePB.appList = appNodePBList;
            userList.add(userNodePB);
        }

        eventFieldsPB.userList = userList;

        AntTrackerCommonFieldsPB commonFieldsPB = new AntTrackerCommonFieldsPB();
        commonFieldsPB.eventId = "09991";
        commonFieldsPB.eventType = "0999";
        commonFieldsPB.bizType = "privacyrisk";
        UEPUtils.reportTrackLog(commonFieldsPB, eventFieldsPB, null);
        if (UEP.isDebuggable()) {
            // In debuggable builds only the serialized byte size is logged, not the payload.
            LoggerFactory.getTraceLogger().info("PrivacySink", "size is " + eventFieldsPB.toByteArray().length);
        }
    }

    /**
     * Mutable per-item accumulator filled by sink; every field starts at 0, which the start, min
     * and max merges treat as unset.
     */
    public class Item {
        int count;
        int bgCount;
        long startTime;
        long minDuration;
        long maxDuration;
    }
}
