/*
 * Bound to uep_startapp_event_config: decides whether start-app events from a source app are
 * tracked or ignored.
 */
package com.alipay.mobile.uepconfig.pojo;

import com.alipay.mobile.uep.config.UEPConfig;

import java.util.Arrays;
import java.util.List;

@UEPConfig.Key("uep_startapp_event_config")
public class StartAppConfig implements UEPConfig.Value{

    public String enable = "yes";
    public List<String> ignoreList = Arrays.asList("10000111");
    public List<String> firstStartAppBL = null;

    /**
     * True unless firstStartAppBL is set and contains fromApp, so with the default null list every
     * app counts as ignored.
     */
    public boolean isFistAppIgnore(String fromApp){
        if (firstStartAppBL == null  || !firstStartAppBL.contains(fromApp)){
            return true;
        }
        return false;
    }

    public boolean isStartAppTrackEnable(String fromApp){
        // A null enable also gives false; enable YES with fromApp outside ignoreList gives true.
        if(!"yes".equalsIgnoreCase(enable)){
            return false;
        }else if(ignoreList != null && ignoreList.contains(fromApp)){
            return false;
        }else{
            return true;
        }
    }
}
