/*
 * Holds a scene-time switch parsed from a JSON object string: an enable flag plus three string
 * lists read from the arrays under blockAppIds, blockSPM and customScenes. parseConfig fills the
 * fields and the getters return them as stored. A list stays null until its key is present and
 * parses as an array.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.config.UEPSceneTimeConfig;

import java.util.ArrayList;
import java.util.List;

public class UEPSceneTimeConfigImpl implements UEPSceneTimeConfig {

	/**
	 * Starts true, so an empty config or one without the enable key leaves the feature on.
	 */
	private boolean enable = true;
	private List<String> blockAppIds;
	private List<String> blockSPM;
	private List<String> customScenes;


	/**
	 * Each key is read only when present, so a later call replaces only the fields it names and
	 * keeps the rest. A null or empty string returns with no change, and nothing here catches a
	 * fastjson parse error.
	 */
	public final void parseConfig(String configJSON){
		if(TextUtils.isEmpty(configJSON)){
			return;
		}

		JSONObject json = JSON.parseObject(configJSON);

		if(json.containsKey("enable")){
			this.enable = json.getBoolean("enable");
		}
		if(json.containsKey("blockAppIds")){
			// The value is turned back into JSON text and parsed as an array, so each call builds
			// a fresh ArrayList; when no array results, the previous list stays.
			JSONArray array = JSON.parseArray(json.getString("blockAppIds"));
			if(array != null){
				this.blockAppIds = new ArrayList<String>();
				for(int i = 0 ; i < array.size() ; i ++){
					this.blockAppIds.add(array.getString(i));
				}
			}
		}
		if(json.containsKey("blockSPM")){
			JSONArray array = JSON.parseArray(json.getString("blockSPM"));
			if(array != null){
				this.blockSPM = new ArrayList<String>();
				for(int i = 0 ; i < array.size() ; i ++){
					this.blockSPM.add(array.getString(i));
				}
			}
		}
		if(json.containsKey("customScenes")){
			JSONArray array = JSON.parseArray(json.getString("customScenes"));
			if(array != null){
				this.customScenes = new ArrayList<String>();
				for(int i = 0 ; i < array.size() ; i ++){
					this.customScenes.add(array.getString(i));
				}
			}
		}

	}

	@Override
	public boolean isEnable() {
		return this.enable;
	}

	@Override
	public List<String> getBlockAppIds() {
		return this.blockAppIds;
	}

	@Override
	public List<String> getBlockSPM() {
		return this.blockSPM;
	}

	@Override
	public List<String> getCustomScenes() {
		return this.customScenes;
	}



}
