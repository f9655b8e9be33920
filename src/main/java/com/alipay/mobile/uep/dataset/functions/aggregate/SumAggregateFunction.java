/*
 * Totals, per key, one configured numeric field across input records, and merges such totals from
 * several partial results. add reads the field from each data map, parses it as a Double through
 * its string form, and adds it to the third field of a Tuple3. reduce adds up the totals for equal
 * keys across SumEntity objects. SumEntity holds the map from key to tuple and writes it to, or
 * reads it from, JSON with the total under "sum".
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

public class SumAggregateFunction implements IAggregate {
    private String     dataKey;
    /**
     * Name of the entry that add reads from each data map.
     */
    private String     sourceField;
    private int        unit;
    /**
     * Serves both as the aggregate name and as the "type" tag that SumEntity.toJSON writes.
     */
    public static final String SUM_NAME = "sum";

    public SumAggregateFunction(String dataKey, int unit, String sourceField) {
        super();
        this.sourceField = sourceField;
        this.dataKey = dataKey;
        this.unit = unit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add(Map<String, Object> data, Tuple tuple) {
        Object sumValue = ((Tuple3<String, String, Double>) tuple).f3;
        // The total starts at 0.0, takes the stored value if there is one, then adds the record's
        // field. Example: a stored 3.0 with field "2.5" stores 5.5.
        Double sum = 0.0;
        if (sumValue != null) {
            sum += Double.valueOf(sumValue.toString());
        }
        // The tuple is written only when the record has the field, so a tuple that has seen no
        // such record keeps its third field unchanged.
        if (data.get(sourceField) != null) {
            sum += Double.valueOf(data.get(sourceField).toString());
            ((Tuple3<String, String, Double>) tuple).setField(3, sum);
        }

    }

    @Override
    public String getAggregateName() {
        return SUM_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
    
    @Override
    public AggregateStateValue getEntity() {
        return new SumEntity();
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
        SumEntity result = new SumEntity();
        Map<String, Tuple> resultMap = new HashMap<String, Tuple>();
        for (AggregateStateValue entity : entities) {
            Map<String, Tuple> resultValue = ((SumEntity) entity).result;
            for (String key : resultValue.keySet()) {

                Tuple value = resultValue.get(key);
                Tuple longValueTuple = (Tuple) resultMap.get(key);
                if (longValueTuple != null) {
                    // Null on either side counts as 0.0, so the merged total is always written.
                    // The first tuple seen for a key is stored as is, and later ones add into it.
                    // Example: 4.0 with incoming null gives 4.0; 4.0 with 1.5 gives 5.5.
                    Double sum = ((Tuple3) value).f3 == null ? 0.0 : Double.valueOf(((Tuple3) value).f3.toString());
                    Double longValue = ((Tuple3) longValueTuple).f3 == null ? 0.0 : Double.valueOf(((Tuple3) longValueTuple).f3.toString());
                    ((Tuple3<String, String, Double>) longValueTuple).f3 = sum + longValue;
                    value = longValueTuple;
                }
                resultMap.put(key, value);
            }
        }
        result.result = resultMap;
        return result;
    }

    /**
     * Partial result: a map from key to a Tuple3 of name, key and total. The map is null until
     * fromJSON or setResult sets it.
     */
    public static class SumEntity extends AggregateStateValue {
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
                tuple.setField(3, obj.getDouble("sum"));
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
            jsonObject.put("type", SUM_NAME);
            JSONArray array = new JSONArray();
            // A null result, as in a fresh entity from getEntity, yields an empty "results" array.
            if (result != null) {
                for (String key : result.keySet()) {
                    JSONObject object = new JSONObject();
                    Tuple3<String, String, Double> tuple = (Tuple3<String, String, Double>) result.get(key);
                    object.put("name", tuple.f1);
                    object.put("key", tuple.f2);
                    object.put("sum", tuple.f3);
                    array.add(object);
                }
            }
            jsonObject.put("results", array);
            return jsonObject.toJSONString();
        }
    }

}
