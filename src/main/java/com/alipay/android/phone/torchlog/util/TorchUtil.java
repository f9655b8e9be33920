/*
 * Small helpers for thread dispatch, service lookup and finding a view's Activity. The main-thread
 * helpers create a Handler on the main Looper for each call. postOrderedTask looks up
 * TaskScheduleService through the framework's service registry and submits work to its ordered
 * executor under the name torchLog. It can bracket that submit with TaskControlManager start and
 * end calls. isTorchEnabled returns false unconditionally.
 */
package com.alipay.android.phone.torchlog.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;
import com.alipay.mobile.uep.UEP;

public class TorchUtil {

    public static boolean isTorchEnabled() {
        return false;
    }

    public static void postAtFrontOfMainQueue(Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Puts the runnable ahead of messages already queued on the main thread.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, on the caller's stack; on other threads it
        // is queued and runs later.
        if (Looper.myLooper()==Looper.getMainLooper())
            runnable.run();
        else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    private static <T>  T findService(String name) {
        try {
            // The cast is unchecked: the caller's target type decides T. Any exception during
            // lookup gives null.
            return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static void postOrderedTask(Runnable runnable, boolean check) {

        TaskScheduleService scheduleService = findService(TaskScheduleService.class.getName());
        // If the service cannot be found, the runnable is silently not run.
        if (scheduleService != null) {
            boolean runTaskControl = true;
            if (check) {
                UserTrackConfig config = UEP.getConfig().get(UserTrackConfig.class);
                // The task-control bracket is skipped only when check is true and the
                // UserTrackConfig is present with isThread false; a missing config keeps the
                // bracket.
                if (config != null && config.isThread == false) {
                    runTaskControl = false;
                }
            }
            if (runTaskControl) {
                TaskControlManager.getInstance().start();
            }
            // start and end wrap only the submit call, not the runnable's execution on the
            // executor.
            scheduleService.acquireOrderedExecutor().submit("torchLog", runnable);
            if (runTaskControl) {
                TaskControlManager.getInstance().end();
            }
        }
    }


    public static void postToMainThread(Runnable runnable) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(runnable);
    }

    public static void postToMainThreadDelayed(Runnable runnable,long delay) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(runnable,delay);
    }
    /**
     * 沿view的Context链查找所属的Activity
     * @return 找到Activity返回activity,否则返回null
     */
    public static Activity getActivity(View v) {
        if (v == null) {
            return null;
        }
        Context context = v.getContext();
        // Walks down through base contexts until an Activity is found; a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
