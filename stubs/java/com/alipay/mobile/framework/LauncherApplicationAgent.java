// Stand-in for the mPaaS framework's LauncherApplicationAgent: the host's entry to the
// application and its MicroApplicationContext.
package com.alipay.mobile.framework;

import android.app.Application;

import com.alipay.mobile.quinox.utils.ContextHolder;

public class LauncherApplicationAgent {
    private static volatile LauncherApplicationAgent instance;
    private final MicroApplicationContext microApplicationContext;

    private LauncherApplicationAgent(Application application) {
        microApplicationContext = new MicroApplicationContext(application);
    }

    /** The agent of the running application (made again if the host has a new application). */
    public static LauncherApplicationAgent getInstance() {
        Application application = (Application) ContextHolder.getContext();
        synchronized (LauncherApplicationAgent.class) {
            if (instance == null || instance.getApplicationContext() != application) {
                instance = new LauncherApplicationAgent(application);
            }
            return instance;
        }
    }

    /** True once an application exists for the agent to serve. */
    public static boolean isInited() {
        return ContextHolder.getContext() != null;
    }

    public Application getApplicationContext() {
        return microApplicationContext.getApplicationContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
