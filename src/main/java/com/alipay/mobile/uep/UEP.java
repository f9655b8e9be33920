package com.alipay.mobile.uep;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.datacenter.UEPDataCenterImpl;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.framework.UEPEnvironment;
import com.alipay.mobile.uepbiz.framework.EnvironmentImpl;
import com.alipay.mobile.uepconfig.UEPConfigImpl;
import com.alipay.mobile.uepconfig.pojo.CombineModeConfig;

/**
 * Entry point of the event engine. Config and data center exist from first use, so events can be
 * built before start; the environment, which runs the jobs, exists only after init. Until then
 * emitted events are dropped.
 */
public class UEP {
    private static volatile UEPConfig config;
    private static volatile UEPDataCenter dataCenter;
    private static volatile UEPEnvironment environment;
    private static volatile Application application;

    /**
     * Starts the engine once; later calls do nothing.
     */
    public static synchronized void init(Application app) {
        if (environment != null) {
            return;
        }
        application = app;
        EnvironmentImpl env = new EnvironmentImpl();
        environment = env;
        env.init(app);
    }

    public static UEPConfig getConfig() {
        if (config == null) {
            synchronized (UEP.class) {
                if (config == null) {
                    config = new UEPConfigImpl();
                }
            }
        }
        return config;
    }

    public static UEPDataCenter getDataCenter() {
        if (dataCenter == null) {
            synchronized (UEP.class) {
                if (dataCenter == null) {
                    dataCenter = new UEPDataCenterImpl();
                }
            }
        }
        return dataCenter;
    }

    /**
     * Null until init.
     */
    public static UEPEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Whether the engine has been started.
     */
    public static boolean isEnable() {
        return environment != null;
    }

    /**
     * Whether the app was built debuggable.
     */
    public static boolean isDebuggable() {
        Application app = application;
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether tracker and engine behaviors are combined by default ("uep_combine_app_cfg").
     */
    public static boolean isCombineMode() {
        CombineModeConfig combineModeConfig = getConfig().get(CombineModeConfig.class);
        return combineModeConfig != null && combineModeConfig.defaultValue;
    }
}
