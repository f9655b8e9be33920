/*
 * Chooses a sink function by the configuration's result string: "privacy", "jsapi", "jsdetail" in
 * any letter case, or "netlog". For netlog, the variable map must also hold a non-null "type"
 * entry, which is passed to NetLogSink. Any other result, or netlog without a type, returns null.
 */
package com.alipay.mobile.uep.dataset.parser;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.dataset.functions.sink.JSAPISink;
import com.alipay.mobile.uep.dataset.functions.sink.JSDetailSink;
import com.alipay.mobile.uep.dataset.functions.sink.NetLogSink;
import com.alipay.mobile.uep.dataset.functions.sink.PrivacySink;
import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uepconfig.jobconfig.DatasetConfigEntity;

import java.util.HashMap;

public class SinkFunctionParser extends FunctionParser{

	@Override
	public Function parse(JSONObject config, int[] keys) {
		DatasetConfigEntity.SinkFunctionEntity entity = config.toJavaObject(DatasetConfigEntity.SinkFunctionEntity.class);
		String result = entity.result;
		if("privacy".equals(result)){//privacy
			return new PrivacySink();
		}if("jsapi".equals(result)){//jsapi
			return new JSAPISink();
		}else if("jsdetail".equalsIgnoreCase(result)){
			return new JSDetailSink();
		}else if("netlog".equals(result)){//netlog
			HashMap<String, String> varialbe = entity.variable;
			if(varialbe != null && varialbe.get("type") != null){
				String type = varialbe.get("type");
				return new NetLogSink(type);
			}
		}
		
		return null;
	}

}
