/*
 * Keeps the first records of each group, up to a configured limit, and merges kept lists from
 * several states. add appends whole record maps to the list in the third field of a Tuple3 until
 * the limit is reached. reduce tops up the earliest entity's list for each key with records from
 * later entities. FirstEntity stores the key-to-tuple map and converts it to and from JSON,
 * copying each saved record into a new map when reading.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirstAggregateFunction implements IAggregate {
    public static final String FIRST_NAME = "first";
    private String dataKey;
    /**
     * The maximum number of records kept per key, both in add and in reduce.
     */
    private int limit;
    private int unit;

    public FirstAggregateFunction(String dataKey,int unit,int limit) {
        this.limit = limit;
        this.unit = unit;
        this.dataKey = dataKey;
    }

    @Override
    public void add(Map<String, Object> record,Tuple tuple) {
        Tuple3<String,String,ArrayList<Map<String,Object>>> firstTuple = (Tuple3<String,String,ArrayList<Map<String,Object>>>)tuple;
        ArrayList<Map<String,Object>> list = firstTuple.f3;
        // Once the list holds limit records, further records are dropped, so arrival order decides
        // which records survive.
        if(list!=null) {
            if (list.size() < limit) {
                // The record map itself is stored, not a copy.
                list.add(record);
            }
        }else{
            // The first record is stored without checking limit, so a limit of 0 still keeps one
            // record.
            list = new ArrayList<>();
            list.add(record);
        }
        // Writing the list back covers the case where a new list was just created.
        firstTuple.setField(3,list);
    }

    @Override
    public String getAggregateName() {
        return FIRST_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public AggregateStateValue getEntity() {
        return new FirstEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple3<String,String,ArrayList<Map<String,Object>>>();
    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> tuples) {
        // Entities earlier in the list take priority: their records fill the kept list first, and
        // later entities only fill the remaining room.
        FirstEntity firstEntity = new FirstEntity();
        Map<String,Tuple> resultMap = new HashMap<>();
        for (AggregateStateValue tuple : tuples) {
            FirstEntity firstEntity1 = (FirstEntity)tuple;
            Map<String,Tuple> map = firstEntity1.getResult();
            Iterator<String> keySet = map.keySet().iterator();
            while(keySet.hasNext()){
                String key = keySet.next();
                Tuple3<String,String,ArrayList<Map<String,Object>>> value = (Tuple3<String,String,ArrayList<Map<String,Object>>>)map.get(key);
                Tuple3<String,String,ArrayList<Map<String,Object>>> preValue = (Tuple3<String,String,ArrayList<Map<String,Object>>>)resultMap.get(key);
                if(preValue!=null){
                    //小于则合并
                    ArrayList<Map<String,Object>> incoming = value.f3;
                    ArrayList<Map<String,Object>> kept = preValue.f3;
                    // A kept list already at the limit ignores all incoming records.
                    if (kept.size() < limit) {
                        //合并
                        if(kept.size()+incoming.size()>=limit){
                            Iterator<Map<String,Object>> iterator= incoming.iterator();
                            while(iterator.hasNext()){
                                Map<String,Object> temp = iterator.next();
                                kept.add(temp);
                                if(kept.size()>=limit){
                                    break;
                                }
                            }
                        }else{
                            kept.addAll(incoming);
                        }
                    }
                    // kept is the stored tuple's own list, changed in place, so this write keeps
                    // the same object.
                    preValue.setField(3,kept);
                    value = preValue;
                }
                resultMap.put(key,value);
            }
        }
        firstEntity.setResult(resultMap);
        return firstEntity;
    }

    public static class FirstEntity extends AggregateStateValue{
        private Map<String,Tuple> result;

        @Override
        public AggregateStateValue fromJSON(String json) {
            JSONObject jsonObject = JSON.parseObject(json);
            jsonObject.getString("type");
            JSONArray resultArray = jsonObject.getJSONArray("results");
            Map<String,Tuple> resultMap = new HashMap<>();
            Iterator<Object> jsonObjectIterator = resultArray.iterator();
            while(jsonObjectIterator.hasNext()){
                JSONObject temp = (JSONObject) jsonObjectIterator.next();
                Tuple3<String,String,ArrayList<Map<String,Object>>> tuple = new Tuple3<>();
                tuple.setField(1,temp.get("name"));
                tuple.setField(2,temp.get("key"));
                // The entries of each saved record object are copied into a new HashMap, so the
                // lists hold HashMap records.
                JSONArray resultJSONArray = temp.getJSONArray(FIRST_NAME);
                ArrayList<Map<String,Object>> firstList = new ArrayList<>();
                Iterator<Object> jsonObjectIterator2 = resultJSONArray.iterator();
                while(jsonObjectIterator2.hasNext()){
                    JSONObject tempJSONObject = (JSONObject) jsonObjectIterator2.next();
                    Map<String,Object> tempMap = new HashMap<>();
                    Set<String> keys = tempJSONObject.keySet();
                    Iterator<String> keyIte = keys.iterator();
                    while(keyIte.hasNext()){
                        String key = keyIte.next();
                        tempMap.put(key,tempJSONObject.get(key));
                    }
                    firstList.add(tempMap);
                }
                tuple.setField(3,firstList);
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
            // Writes the type and, for each key, the name, the key and the record list under
            // "first", which fromJSON reads back; a null map gives an empty results array.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",FIRST_NAME);
            JSONArray jsonArray = new JSONArray();
            if(result!=null){
                Iterator<String> resultKeys = result.keySet().iterator();
                while (resultKeys.hasNext()) {
                    String key = resultKeys.next();
                    JSONObject jsonObjectItem = new JSONObject();
                    Tuple3<String,String,ArrayList<Map<String,Object>>> tuple = (Tuple3<String,String,ArrayList<Map<String,Object>>>)result.get(key);
                    jsonObjectItem.put("name",tuple.f1);
                    jsonObjectItem.put("key",tuple.f2);
                    jsonObjectItem.put(FIRST_NAME,tuple.f3);
                    jsonArray.add(jsonObjectItem);
                }
            }
            jsonObject.put("results",jsonArray);
            return jsonObject.toJSONString();
        }
    }
}
