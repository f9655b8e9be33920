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

    public static LauncherApplicationAgent getInstance() {
        if (instance == null) {
            synchronized (LauncherApplicationAgent.class) {
                if (instance == null) {
                    instance = new LauncherApplicationAgent((Application) ContextHolder.getContext());
                }
            }
        }
        return instance;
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
