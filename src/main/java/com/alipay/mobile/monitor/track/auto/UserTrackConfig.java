/*
 * Auto-tracking settings read from UEP config under the key auto_tracker_config, with a default
 * for each flag; createInstance only initializes UEP with the application.
 */
package com.alipay.mobile.monitor.track.auto;

import android.app.Application;

import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPConfig;

import java.util.List;

@UEPConfig.Key("auto_tracker_config")
public class UserTrackConfig implements UEPConfig.Value {
    public boolean isVisualMode = false;
    public boolean isThread = true;
    public boolean isClickTrackV2 = false;
    public boolean isPopClick = true;
    public int traverseInterval = 300;
    public List<String> blackMClicks;
    public List<String> torchNgBlacklist;

    /**
     * Level words read by LogUtil's static initializer; for example, "info,perf" enables only
     * those two.
     */
    public String logConfig;

    /**
     * 创建实例
     */
    public static void createInstance(Application context){
        UEP.init(context);
    }
}
