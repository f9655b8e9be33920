/*
 * Decides, per spm and scene, whether a tracking switch applies, returning 0 for no match, 1 for a
 * switch hit and 2 for a verify hit. init parses a base config, and loadConfig empties most lookup
 * tables and fills them through applyConfig. It then either merges a file cached in
 * SharedPreferences for the first fileId or schedules a download, whose file arrives through
 * loadConfigFile. checkSwitch goes through checkScene and checkSpm, which try white lists, then
 * verify sets, then switch sets trimmed by black lists. While loading is true, unmatched spms are
 * collected per scene and sent in an AntEvent when loadConfigFile ends, if statistics is 1.
 */
package com.alipay.mobile.uepconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPSpmTrackerSwitchConfig;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepconfig.ccdn.FileDownloadManager;
import com.alipay.mobile.uepconfig.ccdn.FileLoader;
import com.alipay.mobile.uepconfig.pojo.UEPSpmtrackerSwitchConfigPOJO;
import com.alipay.mobile.uepconfig.pojo.UEPSpmtrackerSwitchConfigPOJO.SpmTrackerSwitchLists;
import com.alipay.mobile.uepconfig.pojo.UEPSpmtrackerSwitchConfigPOJO.SpmTrackerSwitchLists.ExtParams;
import com.alipay.mobile.uepconfig.pojo.UEPSpmtrackerSwitchConfigPOJO.SwitchBlackLists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class UEPSpmTrackerSwitchConfigImpl implements UEPSpmTrackerSwitchConfig {
	
	/**
	 * Active configuration, replaced by init and updateConfig; its fileIds decide whether a remote
	 * file is fetched.
	 */
	private UEPSpmtrackerSwitchConfigPOJO config = new UEPSpmtrackerSwitchConfigPOJO();
	
	/**
	 * Scene name to the spms that matched nothing while loading; recordSpm fills it and
	 * reportStatistics serializes it.
	 */
	private ConcurrentHashMap<String, Set<String>> trackedSpms = new ConcurrentHashMap<String, Set<String>>();
	
	private SharedPreferences prefs;
	/**
	 * Static, so every instance shares both flags: initialized lets init load once, and ready
	 * keeps checkSwitch at 0 until a non-empty config or a loaded file sets it.
	 */
	private static volatile boolean initialized = false;
	private static volatile boolean ready = false;
	
	/**
	 * Switch-list spm sets per scene; a hit gives 1 unless a black list entry cancels it.
	 */
	private Set<String> switchClicked = new CopyOnWriteArraySet<String>();
	private Set<String> switchExposure = new CopyOnWriteArraySet<String>();
	private Set<String> switchPageMonitor = new CopyOnWriteArraySet<String>();
	
	/**
	 * Spm to a param key and accepted values; the spm counts as a switch hit when the event params
	 * carry that key with one of those values.
	 */
	private Map<String, ExtParams> switchExtParams = new ConcurrentHashMap<String, SpmTrackerSwitchLists.ExtParams>();
	
	/**
	 * Verify-list sets per scene; a hit gives 2, and the black list never reduces it.
	 */
	private Set<String> verifyClicked = new CopyOnWriteArraySet<String>();
	private Set<String> verifyExposure = new CopyOnWriteArraySet<String>();
	private Set<String> verifyPageMonitor = new CopyOnWriteArraySet<String>();
	
	private Map<String, ExtParams> verifyExtParams = new ConcurrentHashMap<String, SpmTrackerSwitchLists.ExtParams>();

	/**
	 * Per-spm black list entry; matchBlackList decides when it turns a switch hit back into 0.
	 */
	private Map<String, UEPSpmtrackerSwitchConfigPOJO.SwitchBlackLists> blackLists = new ConcurrentHashMap<String, UEPSpmtrackerSwitchConfigPOJO.SwitchBlackLists>();
	/**
	 * Spm to param key to accepted values; a full match returns 1 before any other list is
	 * checked.
	 */
	private Map<String, Map<String, Set<String>>> whiteLists = new ConcurrentHashMap<String, Map<String, Set<String>>>();
	/**
	 * Used by enableSubClk only when the split switch is off. The black set lists blocked target
	 * spms, and the white map gives each source spm its allowed targets, where a null set allows
	 * any target.
	 */
	private Set<String> blackSubClk = new HashSet<String>();
	private Map<String, Set<String>> whiteSubClk = new HashMap<String, Set<String>>();

	/**
	 * True from loadConfig until a file load ends or cancelLoading runs; recordSpm collects only
	 * while it is true.
	 */
	private boolean loading = false;
	private boolean statisticsEnabled = false;

	/**
	 * Set once the first downloaded file has been applied; after that, loadConfigFile only caches
	 * files.
	 */
	private boolean fileLoaded = false;
	
	/**
	 * Rebuilds the lookup tables from config. A null or empty config returns at once and leaves
	 * ready unchanged, so checkSwitch keeps answering 0 if nothing else has set it.
	 */
	private void loadConfig(){
		try {
			if(this.config == null || this.config.isEmpty()){
				return;
			}
			loading = true;
			ready = true;
			// applyConfig only adds entries, so these tables are emptied before it runs.
			trackedSpms.clear();
			switchClicked.clear();
			switchExposure.clear();
			switchPageMonitor.clear();
			blackLists.clear();
			whiteLists.clear();
			blackSubClk.clear();
			whiteSubClk.clear();
			UEPSpmtrackerSwitchConfigPOJO config = this.config;
			
			// A missing or non-positive delay falls back to 5, which is passed on as the download
			// delay.
			int delay_interval = config.delay_interval;
			if(delay_interval <= 0){
				delay_interval = 5;
			}
			this.statisticsEnabled = config.statistics == 1;
			
			// The base config goes in first, and a valid cached file is merged on top of it.
			applyConfig(config);
			// The cache counts only when its saved id equals the first of the config's fileIds: a
			// saved "a" with fileIds ["a","b"] reuses the cache, while ["b","a"] does not.
			String lastSaveFileId = prefs.getString("fileId", "");
			boolean ok = !TextUtils.isEmpty(lastSaveFileId) &&
					(this.config.fileIds != null && this.config.fileIds.size() > 0) &&
                    lastSaveFileId.equals(this.config.fileIds.get(0));
			if(ok){
				String json;
				try {
					json = prefs.getString("file", "");
					LoggerFactory.getTraceLogger().info("UEPSpmTrackerSwitchConfig", "savedFile is available, file = " + lastSaveFileId + " -- " + json);
					config = JSON.parseObject(json, UEPSpmtrackerSwitchConfigPOJO.class);
					applyConfig(config);
				} catch (Throwable e){
					// A cache that fails to parse clears ok, so the download below runs instead.
					ok = false;
				}
			}
			
			// A download is scheduled only when fileIds exist and the cache was not used.
			// Otherwise loading ends at once and no unmatched spms are collected.
			if(this.config.fileIds != null && !this.config.fileIds.isEmpty() && !ok){
				downloadFiles(this.config.fileIds, delay_interval);
			} else{
				loading = false;
			}
		} catch (Throwable e){
			LoggerFactory.getTraceLogger().error("UEPSpmTrackerSwitchConfigImpl", e);
		}
	}
	
	/**
	 * Sends the collected spms as JSON with status 2 when statistics is on and something was
	 * recorded. Errors are swallowed, so reporting cannot break file loading.
	 */
	private void reportStatistics(){
		if(!statisticsEnabled){
			return;
		}
		try {
			if(!trackedSpms.isEmpty()){
				String json = JSON.toJSONString(trackedSpms);
				AntEvent.Builder builder = new AntEvent.Builder();
		        builder.setEventID("102156");
		        builder.setBizType("antlog");
		        builder.setLoggerLevel(2);
		        builder.addExtParam("status", "2");
		        builder.addExtParam("content", json);
		        AntEvent antEvent = builder.build();
		        antEvent.send();
			}
		} catch (Throwable e) {
		}
		
	}
	
	/**
	 * Verify-side test: the spm is in the set, or the params satisfy its rule in verifyExtParams.
	 * matchSpm below does the same with switchExtParams.
	 */
	private boolean inSpmSet(String spm, Set<String> set, Map<String, String> params){
		return (set != null && set.contains(spm)) || (verifyExtParams.containsKey(spm) && matchExtParams(params, verifyExtParams.get(spm)));
	}
	
	private boolean matchSpm(String spm, Set<String> set, Map<String, String> params){
		return (set != null && set.contains(spm)) || (switchExtParams.containsKey(spm) && matchExtParams(params, switchExtParams.get(spm)));
	}
	
	/**
	 * With a rule of key "type" and values ["a"], the params {type:a} match, while {type:b} or
	 * params without type do not.
	 */
	private static boolean matchExtParams(Map<String, String> params, ExtParams extParams){
		if(params == null || extParams == null){
			return false;
		}
		String v = params.get(extParams.key);
		return (v != null) && extParams.values.contains(v);
	}
	
	/**
	 * True means blocked. Null or empty params are blocked, params without the entry's key are
	 * blocked, and otherwise only a listed value blocks. A null entry never blocks. For key "biz"
	 * with values ["x"]: {biz:x} is blocked, {biz:y} is kept and {other:1} is blocked.
	 */
	private static boolean matchBlackList(Map<String, String> params, SwitchBlackLists blackList){
		if(params == null || params.size() == 0){
			return true;
		}
		if(blackList != null){
			String v = params.get(blackList.key);
			if(v != null){
				return blackList.values.contains(v);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Collects only during loading; each scene's set is created on first use.
	 */
	private void recordSpm(String spm, String scene){
		if(loading){
			if(!trackedSpms.containsKey(scene)){
				trackedSpms.put(scene, new CopyOnWriteArraySet<String>());
			}
			trackedSpms.get(scene).add(spm);
		}
	}
	
	/**
	 * Maps the scene name to its verify and switch sets; an unknown scene gives 0. Every 0 result,
	 * unknown scenes included, is recorded for statistics.
	 */
	private int checkScene(String spm, String scene, Map<String, String> params){
		int result = 0;
		switch (scene) {
		case "clicked":
			result = checkSpm(spm, verifyClicked, switchClicked, params);
			break;
		case "exposure":
			result = checkSpm(spm, verifyExposure, switchExposure, params);
			break;
		case "pageMonitor":
			result = checkSpm(spm, verifyPageMonitor, switchPageMonitor, params);
			break;
		default:
			break;
		}
		
		if(result == 0){
			recordSpm(spm, scene);
		}
		return result;
	}
	
	/**
	 * A white list match returns 1 at once and skips the black list. Otherwise a verify hit gives
	 * 2, or a switch hit gives 1, and only that 1 can be reset to 0 by a black list entry.
	 */
	private int checkSpm(String spm, Set<String> verifyConfigSet, Set<String> switchConfigSet, Map<String, String> params){
		int result = 0;
		if(this.whiteLists.containsKey(spm) && matchWhiteLists(params, this.whiteLists.get(spm))){
			return 1;
		}
		if(inSpmSet(spm, verifyConfigSet, params)){
			result = 2;
		} else{
			if(matchSpm(spm, switchConfigSet, params)){
				result = 1;
			}
		}
		
		if(result == 1 && this.blackLists.containsKey(spm)){
			if(matchBlackList(params, this.blackLists.get(spm))){
				result = 0;
			} else{
				result = 1;
			}
		} 

		return result;
	}
	
	/**
	 * Every configured key must appear in params with a non-empty value in its set; a key with no
	 * configured values is logged and skipped instead of failing. {"city":["sh"]} matches
	 * {city:sh, x:1} but not {city:bj} or {}.
	 */
	private static boolean matchWhiteLists(Map<String, String> params, Map<String, Set<String>> whiteList){
		if(params == null || whiteList == null){
			return false;
		}
		for(String key : whiteList.keySet()){
			if(!params.containsKey(key) || TextUtils.isEmpty(params.get(key))){
				return false;
			}
			Set<String> values = whiteList.get(key);
			if(values == null || values.size() == 0){
				LoggerFactory.getTraceLogger().error("UEPSpmTrackerSwitchConfig", "white list match error,config values is null, key = " + key);
				continue;
			}
			if(!whiteList.get(key).contains(params.get(key))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Synchronized and guarded by the static flag, so only the first call across instances loads.
	 * An empty json falls back to UEP's config store. prefs must be set before loadConfig, because
	 * loadConfig reads the cache from it.
	 */
	public final synchronized void init(String json) {
		if(!initialized){
			if(TextUtils.isEmpty(json)){
				this.config = UEP.getConfig().get(UEPSpmtrackerSwitchConfigPOJO.class);
			} else {
				LoggerFactory.getTraceLogger().debug("UEPSpmTrackerSwitchConfig", "config init = " + json);
				this.config = JSON.parseObject(json, UEPSpmtrackerSwitchConfigPOJO.class);
			}
			prefs = LoggerFactory.getLogContext().getApplicationContext().getSharedPreferences("uep_switch_cfg", Context.MODE_PRIVATE);
			loadConfig();
			initialized = true;
		}
	}
	
	/**
	 * An empty spm or scene returns 0 without initializing; otherwise the first call initializes
	 * lazily. The spm is normalized with UEPUtils.getMatchedSpm before any lookup.
	 */
	@Override
	public int checkSwitch(String spm, String scene,
			Map<String, String> extParams) {
		// 0 未配置
		// 1 开关配置命中
		// 2 校验配置命中
		if(TextUtils.isEmpty(spm) || TextUtils.isEmpty(scene)){
			return 0;
		}
		if(!initialized){
			init(null);
		}
		if(!ready){
			return 0;
		}
		spm = UEPUtils.getMatchedSpm(spm);
		if(this.trackedSpms.contains(scene) && this.trackedSpms.get(scene) != null && this.trackedSpms.get(scene).contains(spm)){
			return 0;
		}
		return checkScene(spm, scene, extParams);
	}
	
	/**
	 * When the split switch config is on (default true), the answer is whether toSpm is a switch
	 * hit (1) for clicked, so a verify hit gives false. Otherwise an empty toSpm is allowed, a
	 * known fromSpm allows only its listed targets (any target if its set is null), and any other
	 * pair is allowed unless toSpm is black-listed.
	 */
	@Override
	public boolean enableSubClk(String fromSpm, String toSpm, Map<String, String> params) {
		if(UEP.getConfig().queryBoolConfig("relatedClicks_split_switch_config", true)){
			return 1 == checkSwitch(toSpm, "clicked", params);
		}
		if(TextUtils.isEmpty(toSpm)){
			return true;
		}
		fromSpm = UEPUtils.getMatchedSpm(fromSpm);
		toSpm = UEPUtils.getMatchedSpm(toSpm);

		if(!TextUtils.isEmpty(fromSpm) && whiteSubClk.containsKey(fromSpm)){
			Set<String> set = whiteSubClk.get(fromSpm);
			return set == null || set.contains(toSpm);
		} else{
			return this.blackSubClk.size() == 0 || !this.blackSubClk.contains(toSpm);
		}
	}
	
	/**
	 * Adds to the existing sets and maps without removing anything, so a cached or downloaded file
	 * merges into the base config. For ext params and black lists, a later entry with the same spm
	 * replaces the earlier one.
	 */
	private void applyConfig(UEPSpmtrackerSwitchConfigPOJO config){
		SpmTrackerSwitchLists switchData = config.switch_data;
		SpmTrackerSwitchLists verifyData = config.verify_data;
		if(switchData != null){// switch集合
			List<String> clicked = switchData.clicked;
			if(clicked != null){
				this.switchClicked.addAll(clicked);
			}
			List<String> exposure = switchData.exposure;
			if(exposure != null){
				this.switchExposure.addAll(exposure);
			}
			List<String> pageMonitor = switchData.pageMonitor;
			if(pageMonitor != null){
				this.switchPageMonitor.addAll(pageMonitor);
			}
			if(switchData.extParams != null){
				for (int i = 0; i < switchData.extParams.size(); i++) {
					this.switchExtParams.put(switchData.extParams.get(i).spm, switchData.extParams.get(i));
				}
			}
		}
		if(verifyData != null){// verify集合
			List<String> clicked = verifyData.clicked;
			if(clicked != null){
				this.verifyClicked.addAll(clicked);
			}
			List<String> exposure = verifyData.exposure;
			if(exposure != null){
				this.verifyExposure.addAll(exposure);
			}
			List<String> pageMonitor = verifyData.pageMonitor;
			if(pageMonitor != null){
				this.verifyPageMonitor.addAll(pageMonitor);
			}
			if(verifyData.extParams != null){
				for (int i = 0; i < verifyData.extParams.size(); i++) {
					this.verifyExtParams.put(verifyData.extParams.get(i).spm, verifyData.extParams.get(i));
				}
			}
		}
		
		if(config.black_list != null){
			for(SwitchBlackLists item : config.black_list){
				this.blackLists.put(item.spm, item);
			}
		}

		if(config.white_list != null){
			for(int i = 0; i < config.white_list.size(); i ++ ){
				JSONObject item = config.white_list.getJSONObject(i);
				// Each white list object is expanded into per-spm entries.
				parseWhiteListItem(item);
			}
		}

		if(config.black_sub_clk != null){
			this.blackSubClk.addAll(config.black_sub_clk);
		}
		// Each source spm maps to its cleaned target set; an empty or blank-only array becomes
		// null, which enableSubClk reads as allowing any target.
		if(config.white_sub_clk != null){
			for(String key : config.white_sub_clk.keySet()){
				JSONArray spms = config.white_sub_clk.getJSONArray(key);
				Set<String> set = toSpmSet(spms);
				whiteSubClk.put(key, set);
			}
		}
		
	}
	
	/**
	 * Drops empty strings and returns null rather than an empty set when nothing is left.
	 */
	private static Set<String> toSpmSet(JSONArray spms){
		if(spms.size() == 0){
			return null;
		}
		Set<String> set = new HashSet<String>();
		for(int i = 0; i < spms.size(); i++ ){
			String spm = spms.getString(i);
			if(!TextUtils.isEmpty(spm)){
				set.add(spm);
			}
		}
		if(set.size() == 0){
			return null;
		}
		return set;
	}

	/**
	 * An item needs an "spm" array and at least one other key: {"spm":["a","b"],"city":["sh"]}
	 * maps both a and b to {city:[sh]}. Keys with empty arrays are skipped. If the spm list or all
	 * conditions come out empty, nothing is stored. All listed spms share one condition map.
	 */
	private void parseWhiteListItem(JSONObject item){
		if(!item.containsKey("spm") || item.size() == 1){
			return;
		}
		Set<String> spmSet = null;
		Map<String, Set<String>> whiteListItem = null;

		Iterator<String> iterator = item.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			JSONArray spms = item.getJSONArray(key);
			Set<String> set = toSpmSet(spms);
			if(set == null){
				continue;
			}
			if("spm".equals(key)){
				spmSet = set;
			} else{
				if(whiteListItem == null){
					whiteListItem = new HashMap<String, Set<String>>();
				}
				whiteListItem.put(key, set);
			}
		}
		if(spmSet == null || whiteListItem == null){
			return;
		}
		for(String spm : spmSet){
			whiteLists.put(spm, whiteListItem);
		}

	}
	
	/**
	 * Hands the first id to the download manager separately, along with the whole list and the
	 * delay.
	 */
	private static void downloadFiles(List<String> fileIds, int delay){
		if(fileIds != null && !fileIds.isEmpty()){
			String spm = fileIds.get(0);
			FileDownloadManager.getInstance().scheduleSpmSwitchDownload(spm, fileIds, delay);
		}
		
	}
	
	/**
	 * Unlike loadConfig, this neither clears nor applies the tables; it only replaces config and
	 * schedules its files.
	 */
	public final void updateConfig(String json) {
		LoggerFactory.getTraceLogger().debug("UEPSpmTrackerSwitchConfig", "config init = " + json);
		try {
			this.config = JSON.parseObject(json, UEPSpmtrackerSwitchConfigPOJO.class);
			if(this.config == null){
				return;
			}
			int interval = this.config.delay_interval;
			if(interval <= 0){
				interval = 5;
			}
			downloadFiles(this.config.fileIds, interval);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("UEPSpmTrackerSwitchConfigImpl", e);
		}
	}
	
	/**
	 * Takes a downloaded file's id and url. Only the first file is applied; after fileLoaded is
	 * set, later calls only cache. Load or parse failures are swallowed, but loading still ends
	 * and statistics are still reported.
	 */
	public final void loadConfigFile(String fileId, String url) {
		try {
			if(fileLoaded){
				saveFile(fileId, url, null);
				return;
			}
			String text = FileLoader.loadContent(url);
			UEPSpmtrackerSwitchConfigPOJO config = JSON.parseObject(text, UEPSpmtrackerSwitchConfigPOJO.class);
			applyConfig(config);
			fileLoaded = true;
			ready = true;
			saveFile(fileId, url, text);
		} catch (Throwable e) {
		}
		loading = false;
		reportStatistics();
	}
	
	/**
	 * Writes only when fileId differs from the cached id. It uses the given content when there is
	 * some and fetches the url otherwise, and apply() saves asynchronously.
	 */
	private void saveFile(String fileId, String url, String content){
		
		String savedFile = "";
		String lastSaveFileId = prefs.getString("fileId", "");
		if(TextUtils.isEmpty(lastSaveFileId) || !lastSaveFileId.equals(fileId)){
			try {
				savedFile = !TextUtils.isEmpty(content) ? content : FileLoader.loadContent(url);
				this.prefs.edit().putString("fileId", fileId).putString("file", savedFile).apply();
				LoggerFactory.getTraceLogger().debug("UEPSpmTrackerSwitchConfig", "save file success, file = " + fileId + " -- " + content);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops collecting unmatched spms; nothing is reported here.
	 */
	public final void cancelLoading() {
		this.loading = false;
	}
	
}
