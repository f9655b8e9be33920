/*
 * Parses the list-based filter configuration, which FunctionParser selects for function version
 * "1.0.1", into a FeatureFilterFunction. Each inner list of conditions becomes one FilterGroup.
 * Each condition becomes a ContentFilter chained into that group, holding the condition's variable
 * methods and a method named "flag" parsed from its result.
 */
package com.alipay.mobile.uep.dataset.parser;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.filter.Filter;
import com.alipay.mobile.uep.dataset.functions.FeatureFilterFunction;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterFunctionParser extends FunctionParser {

	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.FilterFuntionEntity entity = config
				.toJavaObject(DatasetConfigEntity.FilterFuntionEntity.class);

		List<List<DatasetConfigEntity.FilterConditionEntity>> filterConditions = entity.filters;

		FeatureFilterFunction filter = new FeatureFilterFunction();
		List<Filter.FilterGroup> filters = parseFilter(filterConditions);
		for (Filter.FilterGroup fo : filters) {
			filter.addFilterGroup(fo);
		}

		return filter;
	}

	/**
	 * Groups keep the outer list's order and chains keep the inner list's order; an empty inner
	 * list yields an empty group.
	 */
	public List<Filter.FilterGroup> parseFilter(List<List<DatasetConfigEntity.FilterConditionEntity>> filterConditions){
		List<Filter.FilterGroup> filters = new ArrayList<Filter.FilterGroup>();
		for (List<DatasetConfigEntity.FilterConditionEntity> conditionEntityGroup : filterConditions) {
			Filter.FilterGroup filterGroup = new Filter.FilterGroup();
			for (DatasetConfigEntity.FilterConditionEntity c : conditionEntityGroup) {
				List<MethodEntity> methods = new ArrayList<MethodEntity>();
				if (c.variable != null) {
					List<String> names = new ArrayList<String>();
					for (String key : c.variable.keySet()) {
						names.add(key);
					}
					// Sorting puts each variable after the ones it references through "$name", so
					// they can be built in order.
					sortList(names, c.variable);
					for (String name : names) {
						MethodEntity method = getMethodEntity(name,
								c.variable.get(name));
						methods.add(method);
					}
				}
				// The result expression is always parsed under the return name "flag".
				MethodEntity method = getMethodEntity("flag", c.result);
				Filter.FilterGroup.ContentFilter filter = new Filter.FilterGroup.ContentFilter(
						methods, method);
				filterGroup.addFilterChain(filter);
			}
			filters.add(filterGroup);
		}
		return filters;
	}
}
