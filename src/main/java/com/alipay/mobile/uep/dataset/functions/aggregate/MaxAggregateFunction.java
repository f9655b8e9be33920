/*
 * Tracks, per key, the largest numeric value of one configured field across input records, and
 * merges such maxima from several partial results. add reads the field from each data map, parses
 * it as a Double through its string form, and raises the third field of a Tuple3 when the new
 * value is larger. reduce keeps the larger value for each key across MaxEntity objects. MaxEntity
 * holds the map from key to tuple and writes it to, or reads it from, JSON with the value under
 * "max".
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxAggregateFunction implements IAggregate {

    private String     dataKey;
    /**
     * Name of the entry that add reads from each data map.
     */
    private String     sourceField;
    private int        unit;
    /**
     * Serves both as the aggregate name and as the "type" tag that MaxEntity.toJSON writes.
     */
    public static final String MAX_NAME = "max";
    
    public MaxAggregateFunction(String dataKey, int unit, String sourceField) {
        super();
        this.sourceField = sourceField;
        this.dataKey = dataKey;
        this.unit = unit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add(Map<String, Object> data, Tuple tuple) {
        // Both sides go through toString and Double.valueOf, so numbers and numeric strings are
        // both accepted. A record without the field leaves the tuple unchanged. Example: a stored
        // 5.0 with field "7" becomes 7.0, while field 3 keeps 5.0.
        Object maxValue = ((Tuple3<String, String, Double>) tuple).f3;
        if (maxValue != null) {
            Double max = Double.valueOf(maxValue.toString());
            if (data.get(sourceField) != null) {
                Double newValue = Double.valueOf(data.get(sourceField).toString());
                if (newValue > max)
                    ((Tuple3<String, String, Double>) tuple).setField(3, newValue);
            }

        } else {
            // With no stored maximum yet, the first record that has the field sets it.
            if(data.get(sourceField) != null)
                ((Tuple3<String, String, Double>) tuple).setField(3, Double.valueOf(data.get(sourceField).toString()));
        }
    }

    @Override
    public String getAggregateName() {
        return MAX_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public AggregateStateValue getEntity() {
        return new MaxEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple3<String, String, Double>();
    }

    @Override
    public int getUnit() {
        return unit;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> entities) {
        MaxEntity result = new MaxEntity();
        Map<String, Tuple> resultMap = new HashMap<String, Tuple>();
        for (AggregateStateValue entity : entities) {
            Map<String, Tuple> resultValue = ((MaxEntity) entity).result;
            for (String key : resultValue.keySet()) {

                Tuple value = resultValue.get(key);
                Tuple longValueTuple = (Tuple) resultMap.get(key);
                if (longValueTuple != null) {
                    // A null incoming value never replaces anything, and a null stored value gives
                    // way to any non-null one. The first tuple seen for a key is stored as is, and
                    // later ones only raise its value. Example: stored 4.0 with incoming 9.0 gives
                    // 9.0; stored null with incoming 2.0 gives 2.0.
                    Double max = ((Tuple3) value).f3 == null ? null : Double.valueOf(((Tuple3) value).f3.toString());
                    Object longValue = ((Tuple3) longValueTuple).f3;
                    if (max != null && (longValue == null || max > Double.valueOf(longValue.toString()))) {
                        ((Tuple3<String, String, Double>) longValueTuple).f3 = max;
                    }
                    value = longValueTuple;
                }
                resultMap.put(key, value);
            }
        }
        result.result = resultMap;
        return result;
    }
    

    
    /**
     * Partial result: a map from key to a Tuple3 of name, key and maximum. The map is null until
     * fromJSON or setResult sets it.
     */
    public static class MaxEntity extends AggregateStateValue {
        private Map<String, Tuple> result;

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public AggregateStateValue fromJSON(String jsonStr) {
            JSONObject o = JSON.parseObject(jsonStr);
            o.getString("type");
            JSONArray rs = o.getJSONArray("results");
            Map<String, Tuple> results = new HashMap<String, Tuple>();
            // Entries are indexed by their "key" string, so a repeated key keeps only the last
            // element.
            for (JSONObject obj : (List<JSONObject>) (List) rs) {
                Tuple3<String, String, Double> tuple = new Tuple3<String, String, Double>();
                tuple.setField(1, obj.get("name"));
                tuple.setField(2, obj.get("key"));
                tuple.setField(3, obj.getDouble("max"));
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
            jsonObject.put("type", MAX_NAME);
            JSONArray array = new JSONArray();
            // A null result, as in a fresh entity from getEntity, yields an empty "results" array.
            if (result != null) {
                for (String key : result.keySet()) {
                    JSONObject object = new JSONObject();
                    Tuple3<String, String, Double> tuple = (Tuple3<String, String, Double>) result.get(key);
                    object.put("name", tuple.f1);
                    object.put("key", tuple.f2);
                    object.put("max", tuple.f3);
                    array.add(object);
                }
            }
            jsonObject.put("results", array);
            return jsonObject.toJSONString();
        }
    }
}
