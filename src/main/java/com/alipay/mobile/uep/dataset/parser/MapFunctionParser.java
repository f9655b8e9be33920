/*
 * Parses a map configuration into a FeatureMapFunction. Each variable's text becomes a
 * MethodEntity, ordered by sortList so that a variable follows any it references through "$name".
 * The result map is passed through unchanged, and a missing variable map gives an empty method
 * list.
 */
package com.alipay.mobile.uep.dataset.parser;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.FeatureMapFunction;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFunctionParser extends FunctionParser{
	/**
	 * parse	所有的方法
	 */
	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.MapFunctionEntity entity = config.toJavaObject(DatasetConfigEntity.MapFunctionEntity.class);
		Map<String, String> map = entity.variable;
		HashMap<String, String> resultMap = entity.result;
		List<MethodEntity> methods = new ArrayList<>();
		if (map != null) {
			List<String> names = new ArrayList<String>();
			for (String key : map.keySet()) {
				names.add(key);
			}
			sortList(names,map);
			
			for (String name : names) {
				MethodEntity method = getMethodEntity(name, map.get(name));
				methods.add(method);
			}
		}
		return new FeatureMapFunction(methods,resultMap);
	}
}
