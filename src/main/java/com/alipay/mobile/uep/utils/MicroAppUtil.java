package com.alipay.mobile.uep.utils;

import android.app.Activity;
import android.os.BaseBundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;

public class MicroAppUtil {

	/** Tracks whether a real BaseActivity has been observed (once true, use the top-running-app fallback). */
	private static boolean sawBaseActivity;

	/**
	 * Resolve the {@link MicroApplication} behind a (possibly null or non-BaseActivity) Activity.
	 *
	 * <p>Only {@link BaseActivity}/{@link BaseFragmentActivity} instances carry an activity application.
	 * If none is found, or it is the stub application, we fall back to the micro-app context's
	 * top-running app (once a real BaseActivity has been seen).
	 *
	 * @param activity may be null
	 * @return the micro-app, or null if it cannot be resolved
	 */
	private static MicroApplication resolveApplication(Activity activity) {
		if (activity == null) {
			return null;
		}
		MicroApplication microApp = null;
		if (activity instanceof BaseActivity) {
			microApp = ((BaseActivity) activity).getActivityApplication();
			// Setting the flag turns on the fallback for every later call, including calls for
			// activities that are not BaseActivity.
			sawBaseActivity = true;
		} else if (activity instanceof BaseFragmentActivity) {
			microApp = ((BaseFragmentActivity) activity).getActivityApplication();
			sawBaseActivity = true;
		}
		// A stub app id counts as unresolved. Until a BaseActivity has been seen, an activity of
		// another type resolves to null here.
		if (microApp == null || "ActivityApplicationStub".equals(microApp.getAppId())) {
			if (sawBaseActivity) {
				LoggerFactory.getTraceLogger().debug("MicroAppUtil", "findTopRunningApp for " + activity.getClass().getName());
				microApp = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
			}
		}
		return microApp;
	}

	public static String obtainAppId(Activity activity) {
        // The launch page maps to the fixed launch app id before any lookup.
        if (activity != null && LaunchAppCompat.LAUNCH_PAGE_NAME.equals(activity.getClass().getName())) {
            return LaunchAppCompat.LAUNCH_APP_ID;
        }
		MicroApplication microApp = resolveApplication(activity);
		return microApp != null ? microApp.getAppId() : null;
	}

	public static String obtainAppSession(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The launch page's session is its activity token, not a value from scene params.
        String appSession = LaunchAppCompat.getLaunchAppSessionIfNeed(activity);
        if (appSession != null) return appSession;

		MicroApplication microApp = resolveApplication(activity);
		if (microApp != null) {
			BaseBundle sceneParams = microApp.getSceneParams();
			if (sceneParams != null) {
				// Stays null when the scene params have no uep_app_session entry.
				appSession = sceneParams.getString("uep_app_session");
			}
		}
		return appSession;
	}
}
