/*
 * Detects the app returning to the foreground after the user was sent away to grant install
 * permission, and then asks a callback to recheck it. register hooks a lifecycle callback into the
 * Application once. The caller sets a PermissionCheckCallback and calls startWaitingForResult
 * before leaving the app. The lifecycle callback counts started activities, and while a wait is
 * pending, the first start after the count has dropped to zero fires the callback once. All state
 * lives in fields of the single shared instance.
 */
package cn.melreza.app.upgrader.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 安装权限检测辅助类
 * 用于检测用户从设置页返回后的安装权限状态
 *
 */
public class InstallPermissionCheckHelper {

    private static final String TAG = "InstallPermissionCheck";

    private static InstallPermissionCheckHelper sInstance;

    /**
     * Set by the first register call. Later calls return early so the lifecycle callbacks are not
     * added twice, which would count each start and stop twice.
     */
    private boolean mIsRegistered = false;

    /**
     * 当前活跃的 Activity 数量
     */
    private int mActivityCount = 0;

    /**
     * App 是否曾经进入过后台
     */
    private boolean mWasInBackground = true;

    /**
     * 是否等待安装权限设置结果
     */
    private boolean mIsWaitingForResult = false;

    /**
     * Only one callback is held and each set replaces the previous one. With a null callback the
     * pending wait is still consumed, but no check runs.
     */
    private PermissionCheckCallback mCallback;

    private InstallPermissionCheckHelper() {
    }

    public static InstallPermissionCheckHelper getInstance() {
        if (sInstance == null) {
            synchronized (InstallPermissionCheckHelper.class) {
                if (sInstance == null) {
                    sInstance = new InstallPermissionCheckHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册 Activity 生命周期回调
     *
     * @param application Application 实例
     */
    public void register(Application application) {
        if (mIsRegistered) {
            Log.w(TAG, "Already registered, ignore");
            return;
        }
        // The inner class is not static, so this callback reads and writes this instance's
        // counters and flags directly.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallback());
        mIsRegistered = true;
        Log.d(TAG, "Activity lifecycle callback registered");
    }

    /**
     * 设置权限检查回调
     *
     * @param callback 回调接口
     */
    public void setPermissionCheckCallback(PermissionCheckCallback callback) {
        mCallback = callback;
    }

    /**
     * 标记开始等待安装权限设置结果
     */
    public void startWaitingForResult() {
        // Must be called before the user leaves the app; a return with no pending wait triggers
        // nothing.
        mIsWaitingForResult = true;
        Log.d(TAG, "Start waiting for install permission result");
    }

    /**
     * Activity 生命周期回调实现
     */
    public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        private ActivityLifecycleCallback() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityCount++;

            // 检测从后台恢复的时机
            if (mWasInBackground && mActivityCount == 1 && mIsWaitingForResult) {
                Log.d(TAG, "App came to foreground from settings, trigger permission check");
                // Cleared before the callback runs, so each startWaitingForResult leads to at most
                // one check.
                mIsWaitingForResult = false;

                // 触发权限检查回调
                if (mCallback != null) {
                    mCallback.onPermissionCheck();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;

            // App 进入后台
            if (mActivityCount <= 0) {
                // Clamped at zero. If register ran while an activity was already started, its stop
                // takes the count to -1. Without the reset, the next start would give 0 and the
                // return would be missed.
                mActivityCount = 0;
                mWasInBackground = true;
                Log.d(TAG, "App went to background");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 安装权限检查回调接口
     */
    public interface PermissionCheckCallback {
        /**
         * 权限检查完成时回调
         */
        void onPermissionCheck();
    }
}
