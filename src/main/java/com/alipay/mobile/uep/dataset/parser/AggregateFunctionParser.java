/*
 * Turns an aggregate configuration into an AggregateFunction. Each entry of its result map, a name
 * paired with method text, is parsed into a MethodEntity. AggregateFunctionFacatory then expands
 * it into a list of aggregates using the group-by keys, and the combined array is wrapped together
 * with the configured format map.
 */
package com.alipay.mobile.uep.dataset.parser;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.AggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.AggregateFunctionFacatory;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AggregateFunctionParser extends FunctionParser{
	
	@SuppressWarnings("rawtypes")
	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.AggregateFunctionEntity entity = config.toJavaObject(DatasetConfigEntity.AggregateFunctionEntity.class);
		List<IAggregate> list = new ArrayList<>();
		for (String name : entity.result.keySet()) {
			 MethodEntity method = getMethodEntity(name, entity.result.get(name));
			 // One method may yield several aggregates, so the lists are concatenated in the
			 // result map's iteration order.
			 List<IAggregate> aggregates = AggregateFunctionFacatory.getFunctionByMethod(method, keys);
			 list.addAll(aggregates);
		}
		HashMap<String, String> format = entity.format;
		
		AggregateFunction function = new AggregateFunction(list.toArray(new IAggregate[0]));
		function.setFormatMethod(format);
		return function;
	}
}
