/*
 * Serves as the base for the configuration parsers: getParser picks a subclass by function type
 * and version. The shared helpers turn configuration strings into MethodEntity and ParameterEntity
 * objects. getMethodEntity splits "NAME(args)" text into a method name plus parameters parsed by
 * parseParameter, or falls back to a CONST method for plain values. sortList orders variable names
 * by their "$name" references.
 */
package com.alipay.mobile.uep.dataset.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.dataset.utils.ParameterEntity;
import com.alipay.mobile.uep.framework.function.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FunctionParser {
	/**
	 * 解析function配置
	 * 
	 * @param config
	 *            配置内容
	 * @return 解析结果
	 */
	public abstract Function parse(JSONObject config, int[] groupbyKeys);

	/**
	 * Returns null for an unknown type; "filter" uses the list-based parser only for version
	 * "1.0.1" and the V2 parser for any other version, including null.
	 */
	public static FunctionParser getParser(String type, String functionVersion) {
		FunctionParser parser = null;
		if ("map".equals(type)) {
			parser = new MapFunctionParser();
		} else if ("aggregate".equals(type)) {
			parser = new AggregateFunctionParser();
		} else if ("keyby".equals(type)) {
			parser = new GroupFunctionParser();
		} else if ("filter".equals(type)) {
			if("1.0.1".equals(functionVersion)){
				parser = new FilterFunctionParser();
			}else{
				parser = new FilterV2FunctionParser();
			}
		} else if ("sink".equals(type)) {
			parser = new SinkFunctionParser();
		} else if ("window".equals(type)) {
			parser = new WindowFunctionParser();
		}
		return parser;
	}

	/**
	 * 根据key-value的字符串生成方法对象
	 */
	public MethodEntity getMethodEntity(String key, String value) {
		MethodEntity methodEntity = null;
		// An empty key or value yields null.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			methodEntity = new MethodEntity();
			methodEntity.mReturnName = key.trim();
			// Example: "SUM($a, 'b,c', 3)" gives method SUM and argument text "$a,'b,c',3" once
			// spaces around commas are removed. The loop then splits off "$a" and the quoted
			// "'b,c'", whose comma survives because a quoted argument ends only at "',". That
			// leaves "3" as the last argument. The three become a reference to a, the string b,c
			// and the Integer 3.
			String[] nameAndParams = value.split("\\(", 2);
			if (nameAndParams.length == 2) {
				methodEntity.mMethodName = nameAndParams[0].trim();
				String parameterStr = nameAndParams[1].trim();
				// If the text after "(" does not end with ")", the method name is set but
				// parameters are never assigned.
				if (parameterStr.endsWith(")")) {
					parameterStr = parameterStr.substring(0,
							parameterStr.length() - 1);
					while (parameterStr.contains(" ,")) {
						parameterStr = parameterStr.replace(" ,", ",");
					}
					while (parameterStr.contains(", ")) {
						parameterStr = parameterStr.replace(", ", ",");
					}
					List<String> pList = new ArrayList<String>();
					while (!TextUtils.isEmpty(parameterStr)
							&& parameterStr.contains(",")) {
						if (parameterStr.startsWith("'")) {
							parameterStr = parameterStr.substring(1);
							String[] sas = parameterStr.split("',", 2);
							if (sas.length == 2) {
								pList.add("'" + sas[0] + "'");
								parameterStr = sas[1].trim();
							} else {
								pList.add("'" + sas[0]);
								parameterStr = null;
							}
						} else {
							String[] sas = parameterStr.split(",", 2);
							pList.add(sas[0]);
							parameterStr = sas[1].trim();
						}
					}
					if (!TextUtils.isEmpty(parameterStr)) {
						pList.add(parameterStr);
					}
					ParameterEntity[] parameters = new ParameterEntity[pList
							.size()];
					int i = 0;
					for (String ptStr : pList) {
						parameters[i] = parseParameter(ptStr);
						i++;
					}
					methodEntity.parameters = parameters;
				}
			} else if (value.contains("(") || value.contains(")")) {
				LoggerFactory
						.getTraceLogger()
						.warn("UEPParser",
								"method config error ')': key is  " + key
										+ ", value is " + value);
			} else {
				// Plain values become a CONST method with one parameter. "['a','b']" becomes the
				// String array {a, b} with quotes stripped, while anything else, such as "5",
				// stays the unparsed String "5".
				methodEntity.mMethodName = "CONST";
				if (value.contains("[") && value.contains("]")
						&& value.contains(",")) {
					String array = value.trim();
					array = array.substring(1, array.length() - 1);
					String[] vs = array.split(",");
					for (int i = 0; i < vs.length; i++) {
						if (vs[i].length() > 2 && vs[i].contains("'")) {
							vs[i] = vs[i].substring(1, vs[i].length() - 1);
						}
					}
					ParameterEntity pe = new ParameterEntity();
					pe.value = vs;
					methodEntity.parameters = new ParameterEntity[]{pe};
				} else {
					ParameterEntity pe = new ParameterEntity();
					pe.value = value;
					methodEntity.parameters = new ParameterEntity[]{pe};
				}
			}
		}
		return methodEntity;
	}

	/**
	 * Checks run in this order: "$x" is a reference named x, and a quoted string loses its quotes.
	 * true and false become Booleans. Text with a dot is parsed as a Double and other text as an
	 * Integer; if parsing throws, as for "abc", the raw text is kept.
	 */
	public ParameterEntity parseParameter(String parameterStr) {
		ParameterEntity pe = new ParameterEntity();
		if (parameterStr.startsWith("$")) {
			pe.name = parameterStr.substring(1);
		} else if (parameterStr.startsWith("'") && parameterStr.endsWith("'")) {
			pe.value = parameterStr.substring(1, parameterStr.length() - 1);
		} else if (parameterStr.equals("true")) {
			pe.value = true;
		} else if (parameterStr.equals("false")) {
			pe.value = false;
		} else {
			try {
				if (parameterStr.contains(".")) {
					pe.value = Double.parseDouble(parameterStr);
				} else {
					pe.value = Integer.parseInt(parameterStr);
				}
			} catch (Throwable t) {
				pe.value = parameterStr;
			}
		}
		return pe;
	}

	// 把被引用的变量排到引用它的变量之前
	public void sortList(List<String> names, Map<String, String> variables) {
		// Whenever names[i] references a later name through "$name", the two swap in place and
		// position i is checked again; e.g. [c, a] with c = "F($a)" becomes [a, c].
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			String innerValue = variables.get(name);
			for (int j = 0; j < names.size(); j++) {
				String innerName = names.get(j);
				if (innerValue.contains("$" + innerName) && j > i) {
					names.set(i, innerName);
					names.set(j, name);
					i--;
					break;
				}
			}
		}
	}
}
