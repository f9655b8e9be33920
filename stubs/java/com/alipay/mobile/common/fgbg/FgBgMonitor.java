// Stand-in for the mPaaS foreground/background monitor: counts the application's started
// activities and tells the listeners when the count leaves or returns to zero.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FgBgMonitor {
    public interface FgBgListener {
        void onMoveToForeground(ProcessInfo processInfo);

        void onMoveToBackground(ProcessInfo processInfo);
    }

    public static class ProcessInfo {
        public final String processName;

        ProcessInfo(String processName) {
            this.processName = processName;
        }
    }

    private static FgBgMonitor instance;
    private final List<FgBgListener> listeners = new CopyOnWriteArrayList<>();
    private final ProcessInfo processInfo;
    private int started;

    private FgBgMonitor(Application application) {
        processInfo = new ProcessInfo(application.getPackageName());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (FgBgListener listener : listeners) {
                        listener.onMoveToForeground(processInfo);
                    }
                }
            }

            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    for (FgBgListener listener : listeners) {
                        listener.onMoveToBackground(processInfo);
                    }
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized FgBgMonitor getInstance(Application application) {
        if (instance == null) {
            instance = new FgBgMonitor(application);
        }
        return instance;
    }

    public void registerFgBgListener(FgBgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isInBackground() {
        return started == 0;
    }
}
