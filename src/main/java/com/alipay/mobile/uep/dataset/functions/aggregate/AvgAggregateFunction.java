/*
 * Computes a running average of one numeric record field per group and merges partial averages by
 * weighting them with their counts. add updates a Tuple4 whose third field holds the current
 * average and whose fourth holds the number of records averaged; the first two hold the name and
 * key written by the JSON form. reduce combines the per-key tuples of several AvgEntity states.
 * AvgEntity turns such a map into and out of JSON using the avg and num keys.
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple4;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * avg 聚合函数实现
 */
public class AvgAggregateFunction implements IAggregate {
    /**
     * Serves as the type tag and as the JSON key for the average value.
     */
    public static final String AVG_NAME = "avg";
    private String inputName;
    private String dataKey;
    private int unit;

    public AvgAggregateFunction(String dataKey, int unit, String inputName) {
        this.inputName = inputName;
        this.unit = unit;
        this.dataKey = dataKey;
    }

    @Override
    public void add(Map<String, Object> record,Tuple tuple) {
        // The tuple must come from getInitTuple or an earlier add; a record whose field is null
        // leaves both the average and the count untouched.
        Tuple4<String,String,Double,Integer> avgTuple = (Tuple4<String,String,Double,Integer>)tuple;
        Object currentAvgValue = avgTuple.f3;
        if (currentAvgValue!=null) {
            // Values are parsed through toString, so numeric strings such as "3.5" work as well as
            // numbers.
            double currentAvg = Double.valueOf(currentAvgValue.toString());
            int currentCount = avgTuple.f4;
            if (record.get(inputName) != null) {
                // The total is rebuilt from average times count: an average of 4.0 over 2 records
                // plus a value of 7 gives (8 + 7) / 3 = 5.0 with count 3.
                double currentTotalValue = currentAvg * currentCount + Double.valueOf(record.get(inputName).toString());
                avgTuple.setField(3,currentTotalValue / (currentCount + 1));
                avgTuple.setField(4,currentCount + 1);
            }
        }else{
            // The first non-null value starts the average with a count of 1.
            if (record.get(inputName) != null) {
                avgTuple.setField(3,Double.valueOf(record.get(inputName).toString()));
                avgTuple.setField(4,1);
            }
        }
    }

    @Override
    public String getAggregateName() {
        return AVG_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public AggregateStateValue getEntity() {
        return new AvgEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple4<String,String,Double,Integer>();
    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> tuples) {
        // Tuples are merged per key in list order; the first tuple seen for a key is stored as is,
        // not copied, and later merges write into it.
        AvgEntity avgEntity = new AvgEntity();
        Map<String,Tuple> resultMap = new HashMap<>();
        for (AggregateStateValue tuple : tuples) {
            AvgEntity avgEntity1 = (AvgEntity)tuple;
            Map<String,Tuple> map = avgEntity1.getResult();
            Iterator<String> keySet = map.keySet().iterator();
            while(keySet.hasNext()){
                String key = keySet.next();
                Tuple4<String,String,Double,Integer> value = (Tuple4<String,String,Double,Integer>)map.get(key);
                Tuple4<String,String,Double,Integer> preValue = (Tuple4<String,String,Double,Integer>)resultMap.get(key);
                // There are three cases: an incoming tuple without an average keeps the stored
                // one, two averages merge weighted by their counts, and an incoming average
                // replaces a stored tuple that has none.
                if(preValue!=null && value.f3==null){
                    // A key that never saw the field has no average or count; the other is kept.
                    value = preValue;
                }else if(preValue!=null && preValue.f3!=null){
                    //合并规则
                    int currentCount1 = value.f4;
                    int currentCount2 = preValue.f4;
                    // Weighted merge example: 5.0 over 1 record and 2.0 over 2 records give (5 +
                    // 4) / 3 = 3.0 with count 3.
                    double currentSum = Double.valueOf(value.f3.toString())*currentCount1+Double.valueOf(preValue.f3.toString())*currentCount2;
                    value = preValue;
                    value.setField(3,currentSum/(currentCount1+currentCount2));
                    value.setField(4,currentCount1+currentCount2);
                }
                resultMap.put(key,value);
            }
        }
        avgEntity.setResult(resultMap);
        return avgEntity;
    }

    public static class AvgEntity extends AggregateStateValue{
        private Map<String,Tuple> result;

        @Override
        public AggregateStateValue fromJSON(String json) {
            // Reads entries from the results array, keys each one by its key field, and replaces
            // the whole map on this instance.
            JSONObject jsonObject = JSON.parseObject(json);
            jsonObject.getString("type");
            JSONArray resultArray = jsonObject.getJSONArray("results");
            Map<String,Tuple> resultMap = new HashMap<>();
            Iterator<Object> jsonObjectIterator = resultArray.iterator();
            while(jsonObjectIterator.hasNext()){
                JSONObject temp = (JSONObject) jsonObjectIterator.next();
                Tuple4<String,String,Double,Integer> tuple = new Tuple4<>();
                tuple.setField(1,temp.get("name"));
                tuple.setField(2,temp.get("key"));
                tuple.setField(3,temp.getDouble(AVG_NAME));
                tuple.setField(4,temp.get("num"));
                resultMap.put(temp.getString("key"),tuple);
            }
            result = resultMap;
            return this;
        }

        @Override
        public Map<String, Tuple> getResult() {
            return result;
        }

        @Override
        public void setResult(Map<String, Tuple> result) {
            this.result = result;
        }

        @Override
        public String toJSON() {
            // Writes {"type":"avg","results":[...]} with name, key, avg and num for each entry,
            // the same keys fromJSON reads; a null map yields an empty results array.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",AVG_NAME);
            JSONArray jsonArray = new JSONArray();
            if(result!=null){
                Iterator<String> resultKeys = result.keySet().iterator();
                while (resultKeys.hasNext()) {
                    String key = resultKeys.next();
                    JSONObject jsonObjectItem = new JSONObject();
                    Tuple4<String,String,Double,Integer> tuple = (Tuple4<String,String,Double,Integer>)result.get(key);
                    jsonObjectItem.put("name",tuple.f1);
                    jsonObjectItem.put("key",tuple.f2);
                    jsonObjectItem.put(AVG_NAME,tuple.f3);
                    jsonObjectItem.put("num",tuple.f4);
                    jsonArray.add(jsonObjectItem);
                }
            }
            jsonObject.put("results",jsonArray);
            return jsonObject.toJSONString();
        }
    }
}
