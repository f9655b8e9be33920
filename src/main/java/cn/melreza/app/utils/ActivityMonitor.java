/*
 * Relays activity lifecycle events to registered listeners and keeps a stack of the local class
 * names of activities created and not yet destroyed. Its onActivity methods are called from
 * elsewhere. Each one logs the event, updates the stack on create and destroy, and forwards to the
 * listeners in registration order. The stack and listener list are static, so all callers share
 * them, and getTopActivity reads the framework's micro application context rather than the stack.
 * An exception from one listener is caught and logged, and it stops delivery of that event to any
 * later listener.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity监听器
 *
 */
public class ActivityMonitor {
	private static final String TAG = "ActivityMonitor";
	private static ActivityMonitor instance;
	// activity栈
	private static final Stack<String> activityNameStack = new Stack<>();

	// 关注activity的listener
	private static List<ActivityLifecycleListener> listeners = new ArrayList<>();

	private ActivityMonitor() {
	}

	public static synchronized ActivityMonitor getInstance() {
		if (instance == null) {
			instance = new ActivityMonitor();
		}
		return instance;
	}
	
	/**
	 * Returns the live stack, so changes made by a caller change the monitor's own record.
	 */
	public Stack<String> getActivityStack() {
		return activityNameStack;
	}

	/**
	 * 获取栈顶activity
	 * @return
	 */
	public Activity getTopActivity(){
		// Returns null when either the micro application context or its top-activity reference is
		// null.
		if(null == LauncherApplicationAgent.getInstance().getMicroApplicationContext() || LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity() == null){
			return null;
		}
		return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try {
			HSALogUtils.i(TAG, "onActivityCreated:" + activity.getLocalClassName());
			// Names rather than instances are stored, so two activities of the same class give two
			// equal entries.
			activityNameStack.add(activity.getLocalClassName());
			for (ActivityLifecycleListener listener : listeners) {
				listener.onActivityCreated(activity, savedInstanceState);
			}
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}

	public void onActivityDestroyed(Activity activity) {
		try {
			HSALogUtils.i(TAG, "onActivityDestroyed:" + activity.getLocalClassName());
			// remove(Object) drops the first equal entry from the bottom. Example: [Main, Detail,
			// Detail] loses the lower Detail and becomes [Main, Detail]. Entries differ only by
			// name, so the count per class stays right.
			activityNameStack.remove(activity.getLocalClassName());
			// Iterates a copy so a listener can unregister during this callback. The created,
			// started, paused and stopped loops iterate the live list, where unregistering would
			// throw ConcurrentModificationException, which the catch would then swallow.
			for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
				listener.onActivityDestroyed(activity);
			}
			HSALogUtils.i(TAG, "activityStack size:" + activityNameStack.size());
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}

	public void onActivityPaused(Activity activity) {
		try {
			HSALogUtils.i(TAG, "onActivityPaused:" + activity.getLocalClassName());
			for (ActivityLifecycleListener listener : listeners) {
				listener.onActivityPaused(activity);
			}
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}

	public void onActivityResumed(Activity activity) {
		try {
			HSALogUtils.i(TAG, "onActivityResumed:" + activity.getLocalClassName());
			for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
				listener.onActivityResumed(activity);
			}
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}

	public void onActivityStarted(Activity activity) {
		try {
			HSALogUtils.i(TAG, "onActivityStarted:" + activity.getLocalClassName());
			for (ActivityLifecycleListener listener : listeners) {
				listener.onActivityStarted(activity);
			}
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}

	public void onActivityStopped(Activity activity) {
		try {
			HSALogUtils.i(TAG, "onActivityStopped:" + activity.getLocalClassName());
			for (ActivityLifecycleListener listener : listeners) {
				listener.onActivityStopped(activity);
			}
		} catch (Throwable t) {
			HSALogUtils.e(TAG,"",t);
		}
	}
	
	public interface ActivityLifecycleListener {
		void onActivityCreated(Activity activity, Bundle savedInstanceState);

		void onActivityStarted(Activity activity);

		void onActivityResumed(Activity activity);

		void onActivityPaused(Activity activity);

		void onActivityStopped(Activity activity);

		void onActivityDestroyed(Activity activity);
	}

	/**
	 * Null is ignored. The same listener can be added twice and then gets each event twice;
	 * unRegisterListener removes one occurrence per call.
	 */
	public void registerListener(ActivityLifecycleListener listener) {
		if (null != listener){
			listeners.add(listener);
			HSALogUtils.i(TAG, "listener register num:" + listeners.size());
		}
	}

	public void unRegisterListener(ActivityLifecycleListener listener) {
		if (null != listener){
			listeners.remove(listener);
			HSALogUtils.i(TAG, "listener unregister num:" + listeners.size());
		}
	}
}
