/*
 * Gives a maximum length for each parameter name, with a default of 200 for the rest. parseConfig
 * reads "default" and a "field" array of objects, each pairing a "len" with a "param" array of
 * names. Any exception is reported through UEPUtils.mtBizReport.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.config.UEPTorchParamLenConfig;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class UEPTorchParamLenConfigImpl implements UEPTorchParamLenConfig {

	
    private Map<String, Integer> paramLengths = new HashMap<String, Integer>();
    private int defaultLength = 200;
    
    public UEPTorchParamLenConfigImpl() {
    }
    
    @SuppressWarnings("unused")
	public final void parseConfig(String configJSON){
    	if(TextUtils.isEmpty(configJSON)){
    		return;
    	}
    	try {
			JSONObject config = JSON.parseObject(configJSON);
			if(config.containsKey("default")){
				this.defaultLength = config.getInteger("default");
			}
			// The map is cleared on each parse, so names from an older config are dropped, while
			// the default is kept unless given.
			// {"default":100,"field":[{"len":50,"param":["a","b"]}]} gives a and b 50 and every
			// other name 100.
			this.paramLengths.clear();
			if(config.containsKey("field")){
				JSONArray array = config.getJSONArray("field");
				if(array == null){
					return;
				}
				for (int i = 0; i < array.size(); i++) {
					JSONObject json = array.getJSONObject(i);
					// Entries without len or param are skipped, and a later entry naming the same
					// param overrides an earlier one.
					if(!json.containsKey("len")){
						continue;
					}
					Integer len = json.getInteger("len");
					int length = len.intValue();
					if(!json.containsKey("param")){
						continue;
					}
					JSONArray params = json.getJSONArray("param");
					for(int j = 0 ; j < params.size() ; j ++){
						this.paramLengths.put(params.getString(j), len);
					}
				}
			}
		} catch (Exception e) {
			UEPUtils.mtBizReport("torch_cfg_error", e);
		}

    }
    
    /**
     * Returns the configured length for the name, or the current default when it is not listed.
     */
    @Override
    public int getMaxLength(String param) {
        return this.paramLengths.containsKey(param) ? this.paramLengths.get(param): this.defaultLength;
    }
}
