/*
 * Parses the nested filter configuration into a tree of FilterFunction objects. parseFilter
 * dispatches on the "type" field and recurses for "and", "or" and "not". The recursion bottoms out
 * in parseSimpleFilter, which builds a ContentFilter from a variable map and a result expression
 * named "flag". parse wraps the tree root in a single FilterGroup inside a FeatureFilterFunction,
 * and CepOutput reuses parseVariables and the inherited method parsing on their own.
 */
package com.alipay.mobile.uep.dataset.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.filter.Filter;
import com.alipay.mobile.uep.dataset.functions.FeatureFilterFunction;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterV2FunctionParser extends FunctionParser {

	@Override
	public Function parse(JSONObject config, int[] keys) {
		// The configuration must hold a "filter" object, and its root node may itself be an
		// and/or/not combinator.
		JSONObject filterJSON = config.getJSONObject("filter");
		FilterFunction filter = parseFilter(filterJSON);
		FeatureFilterFunction function = new FeatureFilterFunction();
		Filter.FilterGroup group = new Filter.FilterGroup();

		group.addFilterChain(filter);
		function.addFilterGroup(group);
		return function;
	}

	public FilterFunction parseFilter(JSONObject filterJSON) {
		FilterFunction iFilter = null;
		String type = filterJSON.getString("type");
		// A missing or empty type counts as "base"; an unrecognised type leaves iFilter null.
		if (TextUtils.isEmpty(type) || "base".equals(type)) {
			iFilter = parseSimpleFilter(filterJSON);
		} else if ("and".equals(type)) {
			// The "result" array holds child filter objects, each parsed recursively; the node's
			// own "variable" map is kept alongside the children in the RichFilter.
			JSONArray filterArray = filterJSON.getJSONArray("result");
			List<MethodEntity> varialbeList = parseVariables(filterJSON
					.getObject("variable", Map.class));
			List<FilterFunction> filterList = new ArrayList<>();
			for (int i = 0; i < filterArray.size(); i++) {
				FilterFunction filter = parseFilter(filterArray
						.getJSONObject(i));
				filterList.add(filter);
			}

			// 1: and
			iFilter = new Filter.FilterGroup.RichFilter(Filter.FilterGroup.RichFilter.TYPE_AND, filterList, varialbeList);
		} else if ("or".equals(type)) {
			JSONArray filterArray = filterJSON.getJSONArray("result");
			List<MethodEntity> varialbeList = parseVariables(filterJSON
					.getObject("variable", Map.class));
			List<FilterFunction> filterList = new ArrayList<>();
			for (int i = 0; i < filterArray.size(); i++) {
				FilterFunction filter = parseFilter(filterArray
						.getJSONObject(i));
				filterList.add(filter);
			}

			// 2: or
			iFilter = new Filter.FilterGroup.RichFilter(Filter.FilterGroup.RichFilter.TYPE_OR, filterList, varialbeList);
		} else if ("not".equals(type)) {
			// A "not" result may be a nested filter object or a plain expression string; for a
			// string, this same node is read as a simple filter whose result is negated. If it is
			// neither, null is returned.
			Object notObj = filterJSON.get("result");
			if (notObj instanceof JSONObject) {
				FilterFunction filter = parseFilter((JSONObject) notObj);
				iFilter = new Filter.FilterGroup.NotFilter(filter);
			} else if (notObj instanceof String) {
				iFilter = new Filter.FilterGroup.NotFilter(parseSimpleFilter(filterJSON));
			}
		}
		return iFilter;
	}

	public FilterFunction parseSimpleFilter(JSONObject filterJSON) {
		DatasetConfigEntity.FilterConditionEntity filterEntity = filterJSON
				.toJavaObject(DatasetConfigEntity.FilterConditionEntity.class);
		List<MethodEntity> varialbeList = parseVariables(filterEntity.variable);
		MethodEntity flagMethod = getMethodEntity("flag", filterEntity.result);
		FilterFunction iFilter = new Filter.FilterGroup.ContentFilter(varialbeList,
				flagMethod);
		return iFilter;
	}

	/**
	 * Returns an empty list for a null or empty map, and otherwise one MethodEntity per variable
	 * ordered by sortList; e.g. {b: "F($a)", a: "1"} yields a before b whatever the map's order.
	 */
	public List<MethodEntity> parseVariables(Map<String, String> variables) {
		List<MethodEntity> varialbeList = new ArrayList<>();
		if (variables != null && variables.keySet().size() > 0) {
			List<String> names = new ArrayList<String>();
			for (String key : variables.keySet()) {
				names.add(key);
			}
			sortList(names, variables);
			for (String name : names) {
				MethodEntity method = getMethodEntity(name,
						variables.get(name));
				varialbeList.add(method);
			}
		}
		return varialbeList;
	}
}
