/*
 * Holds one CEP model definition read from JSON through fastjson field bindings. The top level
 * names the model and gives its time window, trigger events, constants, filter and an ordered list
 * of pattern steps. Each PatternsEntity describes one step with its raw where, until and repeat
 * JSON alongside derived lists and counts. When a key is absent, log and broadcast stay false,
 * optional stays false, greedy stays true and numeric fields stay zero.
 */
package com.alipay.mobile.uepconfig.jobconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.dataset.filter.Filter;

import java.util.List;
import java.util.Map;

/**
 * CEP模型实体
 *
 */
public class CEPConfigEntity {
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "configVersion")
    public String configVersion;
    @JSONField(name = "log")
    public boolean log = false;
    /**
     * Unlike the const map, which holds only strings, this map can hold values of any type.
     */
    public Map<String, Object> resolvedConstants;
    public List compiledFilter;
    /**
     * One step of the model; fastjson keeps the JSON array order, so the position in patterns
     * follows the order of the configured steps.
     */
    public static class PatternsEntity
    {
        @JSONField(name = "transitionType")
        public String transitionType;
        @JSONField(name = "singleEvent")
        public long singleEvent;      //单个事件的时间
        @JSONField(name = "until")
        public JSON until;         //特殊事件中断
        public List conditionSequence;
        public List modelSequence;
        public int variableStart;           //变量开始
        public int variableEnd;           //变量结束
        @JSONField(name = "pattern")
        public String pattern;      //事件名称
        @JSONField(name = "repeat")
        public String repeat;      //事件发生频率
        @JSONField(name = "optional")
        public boolean optional = false;      //可选事件
        @JSONField(name = "greedy")
        public boolean greedy = true;      //贪婪模式
        @JSONField(name = "where")
        public JSON where;         //事件字段匹配限制
        // parsed from where, until and repeat when the config is loaded
        public List<Filter.FilterGroup> matches;
        public List<Filter.FilterGroup> partialMatches;
        public int minCount;
        public int maxCount;
    }
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "within")
    public long within;      //完成时间窗口
    @JSONField(name = "bizCode")
    public String bizCode;
	@JSONField(name = "action")
    public String action;
    @JSONField(name = "frequency")
    public long frequency;
    @JSONField(name = "triggers")
    public List<String> triggers;
    @JSONField(name = "const")
    public Map<String, String> constants;
    @JSONField(name = "output")
    public Map<String, Object> output;
    @JSONField(name = "events")
    public List<String> events;
    @JSONField(name = "filter")
    public JSON filter;
    @JSONField(name = "patterns")
    public List<PatternsEntity> patterns;
    @JSONField(name = "skip")
    public String skip;
    @JSONField(name = "broadcast")
    public boolean broadcast = false;
    @JSONField(name = "branchLimit")
    public int branchLimit;
    // parsed from filter and const when the config is loaded
    public List<Filter.FilterGroup> stages;
    public Map<String, Object> context;
    @Override
    public String toString() {
        return "CEPConfigEntity{" +
                "version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", within=" + within +
                ", bizCode='" + bizCode + '\'' +
                ", action='" + action + '\'' +
                ", skipStrategy='" + skip + '\'' +
                '}';
    }
}
