/*
 * Parses a window configuration into a WindowAggregateFunction, built the same way as in the
 * aggregate parser: each result entry is expanded into aggregates by AggregateFunctionFacatory.
 * The difference is that it always uses the fixed key array {1} instead of the caller's group-by
 * keys.
 */
package com.alipay.mobile.uep.dataset.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.WindowAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.AggregateFunctionFacatory;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析窗口函数
 * 
 */
public class WindowFunctionParser extends FunctionParser{
	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.AggregateFunctionEntity entity = config.toJavaObject(DatasetConfigEntity.AggregateFunctionEntity.class);
		List<IAggregate> list = new ArrayList<>();
		for (String name : entity.result.keySet()) {
			MethodEntity method = getMethodEntity(name, entity.result.get(name));
			List<IAggregate> aggregates = AggregateFunctionFacatory.getFunctionByMethod(method, new int[]{1});
			list.addAll(aggregates);
		}
		JSONObject variableObj = entity.variable;
		
		WindowAggregateFunction function = new WindowAggregateFunction(list.toArray(new IAggregate[0]));
		// Window settings are read only when "windowTime" is present. windowType is applied only
		// together with it and only when non-empty; otherwise neither setter is called.
		if(variableObj != null && variableObj.get("windowTime") != null){
			long time = variableObj.getLong("windowTime");
			function.setWindowTime(time);
			String windowType = variableObj.getString("windowType");
			if(!TextUtils.isEmpty(windowType)){
				function.setWindowType(windowType);
			}
		}
		
		return function;
	}

}
