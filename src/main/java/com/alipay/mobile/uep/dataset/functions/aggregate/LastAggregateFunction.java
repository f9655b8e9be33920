/*
 * Keeps, per key, a bounded list of the most recent input records and merges such lists from
 * several partial results. add appends each incoming data map to the list held in the third field
 * of a Tuple3, then drops the oldest entries beyond maxSize. reduce joins the lists of equal keys
 * across LastEntity objects, taking them in list order, and trims them the same way. LastEntity
 * holds the resulting map from key to tuple and converts it to and from JSON, where each list is
 * written under "last" and read back as a list of maps.
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastAggregateFunction implements IAggregate {
    private String     dataKey;
    private int        unit;
    /**
     * Upper bound on the records add keeps per list; with 0, every list add touches ends up empty.
     */
    private int        maxSize;
    /**
     * Serves both as the aggregate name and as the "type" tag that LastEntity.toJSON writes.
     */
    public static final String LAST_NAME = "last";

    public LastAggregateFunction(String dataKey, int unit, int maxSize){
        super();
        this.maxSize = maxSize;
        this.dataKey = dataKey;
        this.unit = unit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add(Map<String, Object> data, Tuple tuple) {
        // The third field holds the record list. A null field starts a new list; an existing one
        // is appended to in place and must be an ArrayList for the cast to succeed.
        Object lastValue = ((Tuple3<String, String, List<Object>>) tuple).f3;
        List<Object> list;
        if (lastValue != null) {
            list = (ArrayList<Object>) (lastValue);
            list.add(data);
        } else {
            list = new ArrayList<Object>();
            list.add(data);
        }
        // keep only the newest maxSize entries
        int length = list.size();
        // New records go to the end, so removing index 0 drops the oldest. Example: maxSize 3 and
        // list [a, b, c]; adding d gives [a, b, c, d], and one pass removes a, leaving [b, c, d].
        while(length > maxSize){
              list.remove(0);
              length--;
        }
        ((Tuple3<String, String, List<Object>>)tuple).f3 = list;
    }

    @Override
    public String getAggregateName() {
        return LAST_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
    
    @Override
    public AggregateStateValue getEntity() {
        return new LastEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple3<String, String, List<Object>>();
    }

    @Override
    public int getUnit() {
        return unit;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> entities) {
        LastEntity result = new LastEntity();
        Map<String, Tuple> resultMap = new HashMap<String, Tuple>();
        // Later entities count as newer: their records are appended after those already gathered
        // for the same key. The first tuple seen for a key is stored as is rather than copied, so
        // later merges extend that tuple's own list.
        for (AggregateStateValue entity : entities) {
            Map<String, Tuple> resultValue = ((LastEntity) entity).result;
            for (String key : resultValue.keySet()) {
                Tuple value = resultValue.get(key);
                Tuple longValueTuple = (Tuple) resultMap.get(key);
                if (longValueTuple != null) {
                    List<Object> objedct = (ArrayList<Object>) ((Tuple3<String, String, List<Object>>)value).f3;
                    List<Object> lastList = (ArrayList<Object>) ((Tuple3<String, String, List<Object>>) longValueTuple).f3;
                    // Example with maxSize 2: gathered [a, b] plus incoming [c] gives [a, b, c],
                    // which is trimmed to [b, c].
                    lastList.addAll(objedct);
                    int length = lastList.size();
                    while(length>maxSize){
                        lastList.remove(0);
                        length--;
                    }
                    ((Tuple3<String, String, List<Object>>) longValueTuple).f3 = lastList;
                    value = longValueTuple;
                }
                resultMap.put(key, value);
            }
        }
        result.result = resultMap;
        return result;
    }
    
    /**
     * Partial result for this aggregate: a map from key to a Tuple3 of name, key and record list.
     * The map stays null until fromJSON or setResult fills it.
     */
    public static class LastEntity extends AggregateStateValue {
        private Map<String, Tuple> result;

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public AggregateStateValue fromJSON(String jsonStr) {
            JSONObject o = JSON.parseObject(jsonStr);
            o.getString("type");
            JSONArray rs = o.getJSONArray("results");
            Map<String, Tuple> results = new HashMap<String, Tuple>();
            // Each element of "results" becomes one tuple, indexed by its "key" string, so a
            // repeated key keeps only the last element.
            for (JSONObject obj : (List<JSONObject>) (List) rs) {
                Tuple3<String, String, List<Object>> tuple = new Tuple3<String, String, List<Object>>();
                tuple.setField(1, obj.get("name"));
                tuple.setField(2, obj.get("key"));
                JSONArray lJsonArray = obj.getJSONArray("last");
                List<Object> list = new ArrayList<Object>();
                // Each stored record is copied into a plain HashMap, so the rebuilt list holds
                // maps of the same shape that add receives.
                for (JSONObject j : (List<JSONObject>) (List) lJsonArray) {
                    Map<String, Object> map = new HashMap<String,Object>();
                    for(String key : j.keySet()){
                       map.put(key, j.get(key));
                    }
                    list.add(map);
                }
                tuple.setField(3, list);
                results.put(obj.getString("key"), tuple);
            }
            this.result = results;
            return this;
        }

        @Override
        public Map<String, Tuple> getResult() {
            return this.result;
        }

        @Override
        public void setResult(Map<String, Tuple> result) {
            this.result = result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public String toJSON() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", LAST_NAME);
            List<JSONObject> array = new ArrayList<JSONObject>();
            // A null result, as in a fresh entity from getEntity, yields an empty "results" array.
            if (result != null) {
                for (String key : result.keySet()) {
                    JSONObject object = new JSONObject();
                    Tuple3<String, String, List<Object>> tuple = (Tuple3<String, String, List<Object>>) result.get(key);
                    object.put("name", tuple.f1);
                    object.put("key", tuple.f2);
                    object.put("last", tuple.f3);
                    array.add(object);
                }
            }
            jsonObject.put("results", array);
            return jsonObject.toJSONString();
        }
    }


}
