/*
 * Checks location access in a fixed order: first the system location service switch, then the
 * coarse and fine permissions. The result goes back through LocationCheckCallback, or as an int
 * code for silent callers. When something is missing it shows a dialog for the service switch or
 * starts a request through PermissionManager. Static state (the visible dialog, the pending
 * PermissionManager and weak Activity references) blocks duplicate prompts. Two sets of
 * Application lifecycle callbacks are kept: one clears a pending permission request when its
 * Activity is destroyed, and the other detects the return from the location settings screen and
 * reports whether the service was turned on.
 */
package cn.melreza.app.location.locate.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.PermissionManager;
import cn.melreza.app.widget.PermissionDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import permission.PermissionHelper;

import com.lxj.xpopup.XPopup;

public class LocationPermissionServiceUtil {

    private  final static String TAG = "LocationPermissionServiceUtil";
    /**
     * Holds the service dialog while it is attached; it is cleared when its view detaches, so one
     * that is still showing blocks a second dialog.
     */
    private static PermissionDialog dialog;
    /**
     * Non-null while a permission request is pending. showPermissionDialog returns early until
     * cleanupPermissionState resets it.
     */
    private static PermissionManager permissionGroups;

    // 存储当前Activity的弱引用，防止内存泄漏
    private static WeakReference<Activity> currentActivityRef;

    // 存储生命周期回调，用于清理
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * The full-success path needs both entries, because hasPermissions is checked against the
     * whole array.
     */
    private static final String [] LOCATION_PERMISSIONS=new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

    //获取全部定位权限回调
    public interface LocationCheckCallback{
        //获取精准定位权限
        void onGetAllPermissionSuc();
        //定位权限不足回调
        void onPermissionDenied();
        //定位服务未打开，并不再提示回调
        void onLocationServiceDenied();
        /**
         * 用户只授权了粗略定位
         */
        void onApproximateLocationOnly();
    }
    /**
     * 验证所需定位权限与定位服务开关情况
     */
    public static void checkLocationPermissionAndService(Context context, LocationCheckCallback callback){
        // A null callback becomes a no-op, except that the approximate-only case is forwarded to
        // ApproximateLocationNotifier, so the calls below need no null check.
        if (null == callback) {
            callback = new LocationCheckCallback() {
                @Override
                public void onGetAllPermissionSuc() {}

                @Override
                public void onPermissionDenied() {}

                @Override
                public void onLocationServiceDenied() {}

                @Override
                public void onApproximateLocationOnly() {
                    ApproximateLocationNotifier.notify(this);
                }
            };
        }
        // The service switch is checked before permissions. If the service is off, the user sees
        // the service dialog even when permissions are also missing.
        if (!LocationServiceUtils.isOpenLocService()) {

            showLocationServiceDialog(context, callback);

        } else if (PermissionHelper.hasPermissions(context, LOCATION_PERMISSIONS)) {
            callback.onGetAllPermissionSuc();
        } else {

            // On Android 12 (S) and above, coarse can be granted without fine. That case is
            // reported as approximate-only and no request is shown. Below S, or when coarse is
            // also missing, the permission request is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                if (coarseGranted && !fineGranted) {
                    HSALogUtils.d(TAG, "用户仅授权粗略定位，降级使用");
                    callback.onApproximateLocationOnly();
                } else {
                    showPermissionDialog(context, callback);
                }
            } else {
                showPermissionDialog(context, callback);
            }
        }
    }
    /**
     * 显示定位权限申请提示
     * @param context 上下文
     * @param callback 回调
     */
    private static void showPermissionDialog(Context context, final LocationCheckCallback callback) {
        // Drops overlapping requests. A call made while one is pending returns at once, and its
        // callback is never invoked.
        if (permissionGroups != null) {
            return;
        }

        // 注册 Activity 生命周期监听，用于检测 Activity 销毁
        if (context instanceof Activity) {
            // Only an Activity context gets the destroy listener. With any other context, pending
            // state is cleared only when PermissionManager reports a result.
            registerLifecycleCallback((Activity) context);
        }

        // Each result clears the shared state before calling the caller, so the caller may start a
        // new check from inside its callback.
        permissionGroups = new PermissionManager() {
            @Override
            public void onGetAllPermissionSuc(List<String> result) {
                HSALogUtils.d(TAG, "定位权限获取成功: "+result);
                cleanupPermissionState();
                if (callback != null) callback.onGetAllPermissionSuc();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermission) {
                HSALogUtils.d(TAG, "定位权限被拒绝: "+deniedPermission);
                cleanupPermissionState();
                if (callback != null) callback.onPermissionDenied();
            }
        }.getPermissionGroups(context, context.getString(R.string.permission_location_usage),LOCATION_PERMISSIONS);
    }

    /**
     * 注册生命周期回调，监听 Activity 销毁事件
     */
    private static void registerLifecycleCallback(Activity activity) {
        // The reference is kept even if getApplication returns null, in which case no listener is
        // registered.
        currentActivityRef = new WeakReference<>(activity);

        Application application = activity.getApplication();
        if (application == null) {
            return;
        }

        // 清理之前的回调
        unregisterLifecycleCallback(application);

        // Only onActivityDestroyed acts. It compares identity with the weakly held Activity, so
        // destruction of any other Activity is ignored.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity a, @Nullable Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity a) {}

            @Override
            public void onActivityResumed(@NonNull Activity a) {}

            @Override
            public void onActivityPaused(@NonNull Activity a) {}

            @Override
            public void onActivityStopped(@NonNull Activity a) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity a) {
                // 当前 Activity 销毁时，清理权限请求状态
                Activity cachedActivity = currentActivityRef != null ? currentActivityRef.get() : null;
                if (cachedActivity == a) {
                    HSALogUtils.d(TAG, "Activity 被销毁，自动清理权限请求状态: " + a.getClass().getSimpleName());
                    cleanupPermissionState();
                }
            }
        };

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        HSALogUtils.d(TAG, "注册 Activity 生命周期监听: " + activity.getClass().getSimpleName());
    }

    /**
     * 清理权限请求相关的状态
     */
    private static void cleanupPermissionState() {
        // 清理生命周期回调
        Activity currentActivity = currentActivityRef != null ? currentActivityRef.get() : null;
        // If the Activity has already been collected, the listener cannot be unregistered here and
        // its field stays set; the next registerLifecycleCallback removes it first.
        if (currentActivity != null) {
            Application application = currentActivity.getApplication();
            if (application != null && lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        }

        // 清理当前 Activity 引用
        currentActivityRef = null;

        // 清理权限管理器
        permissionGroups = null;
    }

    /**
     * 解注册生命周期回调
     */
    private static void unregisterLifecycleCallback(Application application) {
        // Called before each new registration, so this class keeps at most one permission destroy
        // listener registered.
        if (lifecycleCallbacks != null && application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * 是否支持符合要求的定位
     * @return 是否支持
     */
    public static boolean checkLocationPermissionAndService( Context context) {
        // Checks without any dialog. Approximate-only access returns false here, unlike
        // silentCheckLocationContext, which returns 1 for it.
        return LocationServiceUtils.isOpenLocService() && PermissionHelper.hasPermissions(context, LOCATION_PERMISSIONS);
    }
    /**
     * 提示定位权限且跳转设置
     * @param context 上下文
     * @param callback 回调
     */
    private static void showLocationServiceDialog(Context context, final LocationCheckCallback callback) {
        // 防止重复弹出弹窗
        if (dialog != null && dialog.isShow()) {
            return;
        }
        dialog = new PermissionDialog(context, context.getString(R.string.permission_location_dialog_msg));
        dialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onCancel() {
                // Dismissing the dialog is reported the same way as a service left off.
                if (callback != null) callback.onLocationServiceDenied();
            }

            @Override
            public void onSuer() {
                // The return from settings is watched only when context is an Activity. Otherwise
                // neither settings callback fires unless both settings intents fail.
                if (context != null) {
                    openLocationServiceSettings(context, new LocationServiceSettingsCallback() {
                        // Once the service is on, the whole check runs again, so permissions are
                        // examined next and the permission request may open.
                        @Override
                        public void onLocationServiceEnabled() {
                            //重新检测前台使用定位权限
                            checkLocationPermissionAndService(context, callback);
                        }

                        @Override
                        public void onLocationServiceDisabled() {
                            if (callback != null) {
                                callback.onLocationServiceDenied();
                            }
                        }
                    });
                }
            }
        });
        dialog.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The identity check keeps a newer dialog from being cleared when an older one
                // detaches.
                if (dialog == v) dialog = null;
            }
        });
        new XPopup.Builder(context)
                .asCustom(dialog)
                .show();
    }

    /**
     * 跳转到定位服务设置页面
     * @param context 上下文
     */
    public static void openLocationServiceSettings(Context context) {
        // Without a callback, no lifecycle listener is registered and nothing reports the result.
        openLocationServiceSettings(context, null);
    }
    /**
     * 注册回调，用于检测从定位服务设置页返回
     */
    private static void registerSettingsLifecycleCallback(Activity activity, LocationServiceSettingsCallback callback) {
        Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        // 清理旧的回调
        cleanupSettingsLifecycle();
        // Set after cleanupSettingsLifecycle, because that call also nulls this reference.
        settingsActivityRef = new WeakReference<>(activity);
        settingsLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // hasPaused makes the first resume count only after the Activity has left the
            // foreground for settings. delivered reports the result only once.
            private boolean hasPaused = false;
            private boolean delivered = false;

            @Override
            public void onActivityResumed(@NonNull Activity act) {
                Activity trackedActivity = settingsActivityRef != null ? settingsActivityRef.get() : null;
                // Trace: opening settings pauses the tracked Activity (hasPaused becomes true),
                // and returning resumes it. Only that resume reads the service state, so a resume
                // before any pause is ignored.
                if (trackedActivity == act && hasPaused && !delivered) {
                    delivered = true;
                    // 检测定位服务是否开启
                    boolean isOpen = LocationServiceUtils.isOpenLocService();
                    HSALogUtils.d(TAG, "从定位服务设置页返回，定位服务开启: " + isOpen);
                    // 清理回调
                    cleanupSettingsLifecycle();
                    // 回调结果
                    if (isOpen) {
                        // The listener is already removed at this point, so a callback that opens
                        // settings again registers a fresh listener without clashing with this
                        // one.
                        callback.onLocationServiceEnabled();
                    } else {
                        callback.onLocationServiceDisabled();
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity act) {
                Activity trackedActivity = settingsActivityRef != null ? settingsActivityRef.get() : null;
                if (trackedActivity == act) {
                    hasPaused = true;
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity act) {
                // 当前 Activity 销毁时，清理设置页回调
                Activity trackedActivity = settingsActivityRef != null ? settingsActivityRef.get() : null;
                // If the Activity is destroyed before it resumes, the listener is removed and the
                // callback gets no result.
                if (trackedActivity == act) {
                    HSALogUtils.d(TAG, "Activity 销毁，清理设置页回调监听: " + act.getClass().getSimpleName());
                    cleanupSettingsLifecycle();
                }
            }

            // 空实现
            @Override
            public void onActivityCreated(@NonNull Activity a, @Nullable Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity a) {}

            @Override
            public void onActivityStopped(@NonNull Activity a) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {}
        };

        application.registerActivityLifecycleCallbacks(settingsLifecycleCallbacks);
        HSALogUtils.d(TAG, "注册定位服务设置页生命周期监听: " + activity.getClass().getSimpleName());
    }

    // 添加 Activity 生命周期监听器，用于检测设置页面返回
    private static WeakReference<Activity> settingsActivityRef;

    /**
     * Non-null only while a return from the settings screen is awaited.
     */
    private static Application.ActivityLifecycleCallbacks settingsLifecycleCallbacks;

    /**
     * 清理设置页相关的生命周期回调
     */
    private static void cleanupSettingsLifecycle() {
        // The listener can only be unregistered while the Activity is still reachable, but both
        // fields are nulled either way.
        if (settingsLifecycleCallbacks != null) {
            Activity activity = settingsActivityRef != null ? settingsActivityRef.get() : null;
            if (activity != null) {
                Application application = activity.getApplication();
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(settingsLifecycleCallbacks);
                }
            }
            settingsLifecycleCallbacks = null;
        }
        settingsActivityRef = null;
    }

    /**
     * 跳转到定位服务设置页面并等待结果
     * @param context 上下文
     * @param callback 设置结果回调
     */
    public static void openLocationServiceSettings(Context context, LocationServiceSettingsCallback callback) {
        // 注册生命周期回调，用于检测从设置页返回
        if (context instanceof Activity && callback != null) {
            // Registered before the intent starts, so the pause caused by the settings screen is
            // observed.
            registerSettingsLifecycleCallback((Activity) context, callback);
        }

        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HSALogUtils.e(TAG, "打开定位服务设置页面失败: " + e.getMessage());
            try {
                // 如果直接打开定位设置页失败，打开系统设置页
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Falls back to the general settings screen. The lifecycle listener stays
                // registered and still reports when the user returns.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                HSALogUtils.e(TAG, "打开设置页面也失败: " + ex.getMessage());
                // 所有尝试都失败，清理回调
                cleanupSettingsLifecycle();
                // The callback is told directly that the service is off only when both intents
                // fail.
                if (callback != null) {
                    callback.onLocationServiceDisabled();
                }
            }
        }
    }

    /**
     * 定位服务设置页面结果回调
     */
    public interface LocationServiceSettingsCallback {
        /**
         * 定位服务已开启
         */
        void onLocationServiceEnabled();

        /**
         * 定位服务仍未开启或打开失败
         */
        void onLocationServiceDisabled();
    }



    // ============================================================
    //                  静默定位路由（无弹窗）
    // ============================================================

    /**
     * 静默定位检测结果
     */
    public static final int CHECK_RESULT_PERMISSION_DENIED = -1;
    /**
     * Negative codes mean location cannot be used, and zero or positive codes mean it can.
     */
    public static final int CHECK_RESULT_SERVICE_DISABLED = -2;
    public static final int CHECK_RESULT_SUCCESS = 0;
    /**
     * 仅有 ACCESS_COARSE_LOCATION（粗略定位）
     */
    public static final int CHECK_RESULT_APPROXIMATE_ONLY = 1;

    /**
     * 静默检测：当前上下文（Activity/Service/后台）是否满足定位条件
     * @return ≥0 可以定位（0=全部满足，1=仅粗略定位),<0 不可定位，禁止弹窗
     */
    public static int silentCheckLocationContext( Context context) {
        // Uses the same order as the dialog path, service first and then permissions, but returns
        // a code instead of prompting.
        if (!LocationServiceUtils.isOpenLocService()) {
            return CHECK_RESULT_SERVICE_DISABLED;
        }
        if (PermissionHelper.hasPermissions(context, LOCATION_PERMISSIONS)) {
            return CHECK_RESULT_SUCCESS;
        }
        // Android 12+ : 检查是否仅粗略定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Reached only on S and later with coarse granted and fine not granted.
            return CHECK_RESULT_APPROXIMATE_ONLY;
        }
        return CHECK_RESULT_PERMISSION_DENIED;
    }

}
