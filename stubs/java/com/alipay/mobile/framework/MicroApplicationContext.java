// Stand-in for the mPaaS framework's MicroApplicationContext: the top activity (followed through
// the application's activity callbacks) and the services this host provides (config and task
// scheduling; the others are not on this host and are null).
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Application application;
    private final Map<String, Object> services = new HashMap<>();
    private WeakReference<Activity> topActivity;

    MicroApplicationContext(Application application) {
        this.application = application;
        services.put(ConfigService.class.getName(), ConfigService.getDefault());
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                    if (topActivity != null && topActivity.get() == activity) {
                        topActivity = null;
                    }
                }
            });
        }
    }

    Application getApplicationContext() {
        return application;
    }

    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        synchronized (services) {
            return (T) services.get(name);
        }
    }

    public <T> T getExtServiceByInterface(String name) {
        return findServiceByInterface(name);
    }

    /** No micro applications run on this host. */
    public MicroApplication findTopRunningApp() {
        return null;
    }
}
