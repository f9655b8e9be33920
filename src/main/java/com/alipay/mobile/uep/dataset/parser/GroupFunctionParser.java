/*
 * Parses a keyby configuration into a FeatureGroupbyFunction keyed by the field named in its
 * result. One leading "$" is removed, so "$userId" and "userId" both group by userId.
 */
package com.alipay.mobile.uep.dataset.parser;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.FeatureGroupbyFunction;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

public class GroupFunctionParser extends FunctionParser{
	/**
	 * 解析JSON配置信息
	 * @return 解析的结果信息  group function
	 */
	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.GroupFunctionEntity entity = config.toJavaObject(DatasetConfigEntity.GroupFunctionEntity.class);
		String name = entity.result;
		String temp = name;
		if(temp.startsWith("$")){
			temp = temp.substring(1);
		}
		return new FeatureGroupbyFunction(temp);
	}
}
