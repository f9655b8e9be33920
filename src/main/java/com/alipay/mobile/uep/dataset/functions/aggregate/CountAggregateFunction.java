/*
 * Counts records per group and adds partial counts together. add raises the integer in the third
 * field of a Tuple3, and reduce sums those integers across CountEntity states key by key.
 * CountEntity carries the key-to-tuple map and converts it to and from JSON, with the first two
 * tuple fields holding the name and key.
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.state.AggregateStateValue;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Count 聚合函数实现
 */
public class CountAggregateFunction implements IAggregate {
    /**
     * Used as the type tag; the count itself is written and read under the JSON key "count".
     */
    public static final String COUNT_NAME = "count";
    private String dataKey;
    private int unit;

    /**
     * Unlike the other functions, count takes no input field name.
     */
    public CountAggregateFunction(String dataKey,int unit) {
        this.dataKey = dataKey;
        this.unit = unit;
    }

    @Override
    public void add(Map<String, Object> record,Tuple tuple) {
        // The record's content is never read, so every call counts one whatever its fields hold.
        Tuple3<String,String,Integer> countTuple = (Tuple3<String,String,Integer>)tuple;
        Object countValue = countTuple.f3;
        int currentCount = 0;
        // An unset count starts at 0, so the first add stores 1.
        if (countValue!=null) {
            currentCount = (int) countValue;
        }
        countTuple.setField(3,currentCount+1);
    }

    @Override
    public String getAggregateName() {
        return COUNT_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public AggregateStateValue getEntity() {
        return new CountEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple3<String,String,Integer>();
    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> tuples) {
        // Keys are merged in list order; a key's first tuple is stored without copying and
        // receives the sums from later entities.
        CountEntity countEntity = new CountEntity();
        Map<String,Tuple> resultMap = new HashMap<>();
        for (AggregateStateValue tuple : tuples) {
            CountEntity countEntity1 = (CountEntity)tuple;
            Map<String,Tuple> map = countEntity1.getResult();
            Iterator<String> keySet = map.keySet().iterator();
            while(keySet.hasNext()){
                String key = keySet.next();
                Tuple3<String,String,Integer> value = (Tuple3<String,String,Integer>)map.get(key);
                Tuple3<String,String,Integer> preValue = (Tuple3<String,String,Integer>)resultMap.get(key);
                if(preValue!=null){
                    //进行合并
                    int currentCount = value.f3;
                    preValue.setField(3,currentCount+(int)preValue.f3);
                    value = preValue;
                }
                resultMap.put(key,value);
            }
        }

        countEntity.setResult(resultMap);
        return countEntity;
    }

    public static class CountEntity extends AggregateStateValue{
        private Map<String,Tuple> result;

        @Override
        public AggregateStateValue fromJSON(String json) {
            // Entries in results become tuples keyed by their key field, with count taken as
            // parsed; the new map replaces the old one.
            JSONObject jsonObject = JSON.parseObject(json);
            jsonObject.getString("type");
            JSONArray resultArray = jsonObject.getJSONArray("results");
            Map<String,Tuple> resultMap = new HashMap<>();
            Iterator<Object> jsonObjectIterator = resultArray.iterator();
            while(jsonObjectIterator.hasNext()){
                JSONObject temp = (JSONObject) jsonObjectIterator.next();
                Tuple3<String,String,Integer> tuple = new Tuple3<>();
                tuple.setField(1,temp.get("name"));
                tuple.setField(2,temp.get("key"));
                tuple.setField(3,temp.get("count"));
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
            // Writes the type plus a results array of name, key and count, the keys fromJSON
            // expects; with no map set the array is empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",COUNT_NAME);
            JSONArray jsonArray = new JSONArray();
            if(result!=null){
                Iterator<String> resultKeys = result.keySet().iterator();
                while (resultKeys.hasNext()) {
                    String key = resultKeys.next();
                    JSONObject jsonObjectItem = new JSONObject();
                    Tuple3<String,String,Integer> tuple = (Tuple3<String,String,Integer>)result.get(key);
                    jsonObjectItem.put("name",tuple.f1);
                    jsonObjectItem.put("key",tuple.f2);
                    jsonObjectItem.put("count",tuple.f3);
                    jsonArray.add(jsonObjectItem);
                }
            }
            jsonObject.put("results",jsonArray);
            return jsonObject.toJSONString();
        }
    }
}
