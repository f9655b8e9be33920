/*
 * Joins the string values of one record field into a single text per group using a separator, and
 * merges partial texts from several states. add appends to the third field of a Tuple3, and reduce
 * concatenates the texts of all ContactEntity states key by key. ContactEntity stores such a
 * key-to-tuple map and moves it to and from JSON under the contact key.
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import android.text.TextUtils;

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

public class ContactAggregateFunction implements IAggregate {
    /**
     * Serves as the type tag and as the JSON key of the joined text.
     */
    public static final String CONTACT_NAME = "contact";
    private String inputName;
    private String dataKey;
    private int unit;
    private String separator;
    public ContactAggregateFunction(String dataKey, int unit, String inputName, String separator) {
        this.inputName = inputName;
        this.unit = unit;
        this.dataKey = dataKey;
        // A null or empty separator falls back to a comma.
        this.separator = TextUtils.isEmpty(separator)?",":separator;
    }

    @Override
    public void add(Map<String, Object> record,Tuple tuple) {
        // The field value is cast to String, so the field must hold a String or null.
        Tuple3<String,String,String> countTuple = (Tuple3<String,String,String>)tuple;
        Object currentValue = countTuple.f3;
        String currentContact = null;
        if(currentValue!=null){
            currentContact = (String) currentValue;
        }
        // With separator "|" and records giving "a" then "b", the text is "a" after the first add
        // and "a|b" after the second. While the text is still null, a record whose field is null
        // leaves it null.
        if(currentContact==null) {
            countTuple.setField(3,(String) record.get(inputName));
        }else{
            countTuple.setField(3,currentContact+separator+(String) record.get(inputName));
        }
    }

    @Override
    public String getAggregateName() {
        return CONTACT_NAME;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public AggregateStateValue getEntity() {
        return new ContactEntity();
    }

    @Override
    public Tuple getInitTuple() {
        return new Tuple3<String,String,String>();
    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public AggregateStateValue reduce(List<AggregateStateValue> tuples) {
        // Keys present in only one entity pass through unchanged, and an empty list gives an empty
        // result map.
        ContactEntity mergedEntity = new ContactEntity();
        Map<String,Tuple> resultMap = new HashMap<>();
        for (AggregateStateValue tuple : tuples) {
            ContactEntity contactEntity = (ContactEntity)tuple;
            Map<String,Tuple> map = contactEntity.getResult();
            Iterator<String> keySet = map.keySet().iterator();
            while(keySet.hasNext()){
                String key = keySet.next();
                Tuple3<String,String,String> value = (Tuple3<String,String,String>)map.get(key);
                Tuple3<String,String,String> preValue = (Tuple3<String,String,String>)resultMap.get(key);
                if(preValue!=null){
                    //进行合并
                    String currentContact = value.f3;
                    // Merges join with the configured separator, in the order
                    // the entities are listed. The first entity's tuple for a key is updated in
                    // place and becomes the result.
                    preValue.setField(3,preValue.f3+separator+currentContact);
                    value = preValue;
                }
                // The merged tuple is put back under the same key, so the map holds one tuple per
                // key.
                resultMap.put(key,value);
            }
        }
        mergedEntity.setResult(resultMap);
        return mergedEntity;
    }

    public static class ContactEntity extends AggregateStateValue{
        private Map<String,Tuple> result;
        @Override
        public AggregateStateValue fromJSON(String json) {
            // Each results entry becomes a tuple of name, key and joined text, keyed by its key
            // field; the parsed map replaces any earlier one.
            JSONObject jsonObject = JSON.parseObject(json);
            jsonObject.getString("type");
            JSONArray resultArray = jsonObject.getJSONArray("results");
            Map<String,Tuple> resultMap = new HashMap<>();
            Iterator<Object> jsonObjectIterator = resultArray.iterator();
            while(jsonObjectIterator.hasNext()){
                JSONObject temp = (JSONObject) jsonObjectIterator.next();
                Tuple3<String,String,String> tuple = new Tuple3<>();
                tuple.setField(1,temp.get("name"));
                tuple.setField(2,temp.get("key"));
                tuple.setField(3,temp.get(CONTACT_NAME));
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
            // Produces {"type":"contact","results":[...]} using the keys fromJSON reads back; a
            // null map gives an empty results array.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",CONTACT_NAME);
            JSONArray jsonArray = new JSONArray();
            if(result!=null){
                Iterator<String> resultKeys = result.keySet().iterator();
                while (resultKeys.hasNext()) {
                    String key = resultKeys.next();
                    JSONObject jsonObjectItem = new JSONObject();
                    Tuple3<String,String,String> tuple = (Tuple3<String,String,String>)result.get(key);
                    jsonObjectItem.put("name",tuple.f1);
                    jsonObjectItem.put("key",tuple.f2);
                    jsonObjectItem.put(CONTACT_NAME,tuple.f3);
                    jsonArray.add(jsonObjectItem);
                }
            }
            jsonObject.put("results",jsonArray);
            return jsonObject.toJSONString();
        }
    }
}
