/*
 * Decides whether a page event is an IPV page and holds related Torch settings: a G path step, a
 * page token white list and an appId blacklist. loadConfig parses a base IPVConfigPOJO whose
 * configKeys name further ConfigService entries, and it merges their spm and pattern maps into the
 * base. isIPVPage tries the behavior tracker, exact spm, spm prefix, appId path patterns and host
 * URL patterns in that order, returning on the first hit. The step and token setters swallow parse
 * errors and keep the previous value.
 */
package com.alipay.mobile.uepconfig;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.config.UEPTorchConfig;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uepconfig.pojo.IPVConfigPOJO;
import com.alipay.mobile.uepconfig.pojo.TorchPageEnableToken;

import java.net.URI;
import java.util.List;
import java.util.regex.Pattern;

public class UEPTorchConfigImpl implements UEPTorchConfig {

    private IPVConfigPOJO config;
    private List<String> appIdBlacklist;
    /**
     * Stays 4 until setTorchGPathStep gets a parsable number.
     */
    private int torchGPathStep = 4;
	private TorchPageEnableToken pageEnableToken;
    
    /**
     * If the base JSON fails to parse, any earlier config stays in place and is the one merged
     * into. For each key, a missing value is skipped and a failing entry is logged without
     * stopping the rest. Maps merge with putAll, so a later entry's key overwrites an earlier one.
     */
    public final void loadConfig(String json, ConfigService configService) {
    	LoggerFactory.getTraceLogger().debug("UEPTorchConfig", "UEPTorchConfig=" + json);
    	try {
			config = JSON.parseObject(json, IPVConfigPOJO.class);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("UEPComputeConfigImpl", e);
		}

    	if(config == null || config.configKeys == null || config.configKeys.isEmpty()){
    		return;
    	}

    	if(configService == null){
    		LoggerFactory.getTraceLogger().debug("UEPTorchConfig", "configService is null");
    		return;
    	}
    	for(String key : config.configKeys){
    		String value = configService.getConfig(key);
    		if(value == null){
    			continue;
    		}
    		try {
    			IPVConfigPOJO pojo = JSON.parseObject(value, IPVConfigPOJO.class);
    			config.matchSpms.putAll(pojo.matchSpms);
    			config.prefixSpms.putAll(pojo.prefixSpms);
    			config.patternUrls.putAll(pojo.patternUrls);
    			config.patternPaths.putAll(pojo.patternPaths);
    		} catch (Throwable e) {
    			LoggerFactory.getTraceLogger().error("UEPComputeConfigImpl", e);
			}
		}
    	
    }
    
    public final void setTorchGPathStep(String step) {
    	try {
            torchGPathStep = Integer.parseInt(step);
        } catch (Throwable e) { }
	}

    public final void setPageEnableToken(String json) {
        try {
        	pageEnableToken = JSON.parseObject(json, TorchPageEnableToken.class);
        } catch (Throwable e) { }
    }

    @Override
    public int getTorchGPathStep() {
        return torchGPathStep;
    }

    @Override
	public boolean isEnablePageTokenAll(){
    	if(pageEnableToken != null){
    		return pageEnableToken.enableAll;
    	}
    	return false;
    }

    @Override
    public boolean isEnablePageTokenBySpm(String spm){
        if(pageEnableToken != null && pageEnableToken.whiteList != null && spm != null){
            return pageEnableToken.whiteList.contains(spm);
        }
        return false;
    }

	@Override
	public boolean isIPVPage(UEPPageEvent event) {
		if(event == null){
			return false;
		}
		String spm = event.getSpm();
		String appId = event.getAppId();
		// The sub page name is preferred as the path, with the page name as fallback.
		String path = event.getSubPageName();
		if(path == null){
			path = event.getPageName();
		}
		if(BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm)){
			return true;
		}
		if(this.config == null){
			return false;
		}
		// The spm is split at its first dot: "a1.b2.c3" gives prefix "a1" and rest "b2.c3".
		// matchSpms needs the rest to be listed exactly, and prefixSpms needs it to start with a
		// listed item. A dot at the very start or end skips both checks.
		if(spm != null){
			int i = spm.indexOf(".");
			if(i > 0 && i < spm.length() - 1){
				String prefix = spm.substring(0, i);
				String s = spm.substring(i + 1);
				List<String> list = this.config.matchSpms.get(prefix);
				if(list != null && list.contains(s)){
					return true;
				}
				list = this.config.prefixSpms.get(prefix);
				if(list != null && !list.isEmpty()){
					for(String item : list){
						if(s.startsWith(item)){
							return true;
						}
					}
				}
			}
		}
		if(appId != null && path != null){
			List<String> patternPaths = this.config.patternPaths.get(appId);
			if(patternPaths != null && !patternPaths.isEmpty()){
				for(String pattern : patternPaths){
					if(pattern == null){
						continue;
					}
					// Pattern.matches must match the whole path, not just part of it.
					if(Pattern.matches(pattern, path)){
						return true;
					}
				}
			}
		}
		// Only paths starting with http are checked here, keyed by the URI host; a path that fails
		// to parse is logged and counts as no match.
		if(path != null && path.startsWith("http")){
			String host;
			try {
				host = URI.create(path).getHost();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().warn("UEPTorchConfig", e);
				host = null;
			}
			if(host != null){
				List<String> patternUrls = this.config.patternUrls.get(host);
				if(patternUrls != null && !patternUrls.isEmpty()){
					for(String pattern : patternUrls){
						if(pattern == null){
							continue;
						}
						if(Pattern.matches(pattern, path)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isInAppIdBlacklist(String appId) {
		// Before setAppIdBlacklist runs, no appId is treated as blacklisted.
		return appIdBlacklist != null ? appIdBlacklist.contains(appId) : false;
	}


	public final void setAppIdBlacklist(String config){
		if(config != null){
			this.appIdBlacklist = JSON.parseArray(config, String.class);
		}
	}

}
