/*
 * Builds a result map from an output configuration. An optional "variable" entry is parsed and
 * evaluated against the context first, and the context's constants are merged in. Every other
 * entry then becomes a value through a method call, a single parameter or a plain copy. Entries
 * that resolve to null are left out of the result.
 */
package com.alipay.mobile.uep.dataset.output;

import android.text.TextUtils;

import com.alipay.mobile.uep.dataset.IContext;
import com.alipay.mobile.uep.dataset.parser.FilterV2FunctionParser;
import com.alipay.mobile.uep.dataset.udf.LogicUDF;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.dataset.utils.ParameterEntity;
import com.alipay.mobile.uep.dataset.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CepOutput {

	public static Map getOutput(IContext context, Map<String, Object> output) {
		Map map = new HashMap();
		FilterV2FunctionParser parser = new FilterV2FunctionParser();
		if (output == null) {
			return map;
		}
		Map<String, Object> varialbes = null;
		// Variables are evaluated before any output entry so that "$name" references in the
		// entries can resolve against them; parseVariables orders them so referenced variables
		// come first.
		if (output.keySet().contains("variable")) {
			Map<String, String> rawVariables = (Map<String, String>) output.get("variable");
			List<MethodEntity> variableMethods = parser.parseVariables(rawVariables);
			Map temp = Utils.initVariables(null, variableMethods, context);
			varialbes = temp;
		}
		Map<String, Object> consts = context.getConst();
		// When both variables and constants exist, putAll lets a constant replace a variable of
		// the same name.
		if (consts != null && consts.keySet().size() > 0) {
			if (varialbes != null) {
				varialbes.putAll(consts);
			} else {
				varialbes = consts;
			}
		}
		for (String key : output.keySet()) {
			if ("variable".equals(key)) {
				continue;
			}
			if (output.get(key) == null) {
				continue;
			}
			if (output.get(key) instanceof String) {
				String actionStr = (String) output.get(key);
				if (TextUtils.isEmpty(actionStr)) {
					continue;
				}
				// Only text like "FUNC($a, 1)" that does not start with "$" is treated as a call;
				// "$a" or "'x'" goes to the parameter branch.
				if ((!actionStr.startsWith("$"))
						&& actionStr.contains("(")
						&& actionStr.contains(")")) {
					MethodEntity methodEntity = parser.getMethodEntity(key,
							actionStr);
					String methodName = methodEntity.mMethodName;
					Object[] input = Utils.initParams(null, varialbes,
							methodEntity, context);
					Object v = null;
					if (LogicUDF.in(
							methodEntity.mMethodName,
							new String[] {"EQUAL", "NOTEQUAL",
									"CONTAIN", "BATCH_CONTAINS",
									"NOTCONTAIN", "GREATERTHAN",
									"LESSTHAN", "IN", "NOTIN", "NULL",
									"NOTNULL" })) {
						v = Utils.callLogicMethod(methodName, input);
					} else {
						v = Utils.callValueMethod(methodName, input);
					}
					if (v != null) {
						map.put(key, v);
					}

				} else {
					// The single parameter is parsed as in parseParameter: "$a" becomes a
					// reference to a and "'x'" the literal x. It is then resolved through
					// Utils.initParameter.
					ParameterEntity param = parser
							.parseParameter(actionStr);
					Object v = Utils.initParameter(param, context, null,
							varialbes);
					if (v != null) {
						map.put(key, v);
					}
				}
			} else {
				// Non-string values, such as numbers or nested maps, are copied unchanged.
				map.put(key, output.get(key));
			}

		}
		return map;
	}
}
