/*
 * Describes one dataset job read from JSON by fastjson: its name, lifecycle, unit, listened
 * events, grouping indices, storage flag, level and a raw operators array. It also defines holders
 * for filter, group, aggregate, map and sink settings. The nested classes only carry data, each
 * pairing a variable map or object with a result that is a single string or a string map. When
 * keys are absent, storage stays true and level stays 0.
 */
package com.alipay.mobile.uepconfig.jobconfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.framework.function.Function;

import java.util.HashMap;
import java.util.List;

/**
 * 数据集实体
 *
 */
public class DatasetConfigEntity {
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "configVersion")
    public String configVersion;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "lifecycle")
    public int lifecycle;
    @JSONField(name = "unit")
    public String unit;
    @JSONField(name = "group")
    public int[] group;//group方式
    @JSONField(name = "jobgroup")
    public String jobGroup;//数据收集job类型
    @JSONField(name = "events")
    public String[] events;//需要监听数据化的事件
    /**
     * Typed as framework Function objects rather than JSON, and declared without a JSONField name.
     */
    public List<Function> functions;//数据集


    @JSONField(name = "storage")
    public boolean storage = true;
    @JSONField(name = "level")
    public int level = 0;
    @JSONField(name = "operators")
    public JSONArray operators;


    public static class FilterFuntionEntity{
        /**
         * The JSON value must be an array of arrays of condition objects, each with a variable map
         * and a result string.
         */
        @JSONField(name = "filters")
        public List<List<FilterConditionEntity>> filters;
    }


    public static class FilterConditionEntity{
        @JSONField(name = "variable")
        public HashMap<String, String> variable;
        @JSONField(name = "result")
        public String result;
    }

    public static class GroupFunctionEntity{
        @JSONField(name = "result")
        public String result;
    }

    public static class AggregateFunctionEntity{
        @JSONField(name = "variable")
        public JSONObject variable;
        @JSONField(name = "format")
        public HashMap<String, String> format;
        @JSONField(name = "result")
        public HashMap<String, String> result;
    }

    public static class MapFunctionEntity{
        @JSONField(name = "variable")
        public HashMap<String, String> variable;
        @JSONField(name = "result")
        public HashMap<String, String> result;
    }

    public static class SinkFunctionEntity{
        @JSONField(name = "variable")
        public HashMap<String, String> variable;
        @JSONField(name = "result")
        public String result;
    }
}
