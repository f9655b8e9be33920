/*
 * Forwards tab widget-group resume and pause events to the TorchInterceptor on the main thread.
 * beginTrack registers this object with the tab launcher controller once that controller exists,
 * and onStatus posts each status change to statusHandler.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.os.SystemClock;

import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;

public class WidgetGroupTracker extends BaseTracker implements IBaseWidgetGroup.IWidgetGroupLifeCycleCallback {

    /**
     * Set once a controller has been seen, even when the tab switch is off, so later beginTrack
     * calls neither register nor re-check the switch.
     */
    private boolean registered = false;

    public WidgetGroupTracker(RootTorch rootTorch) {
        super(rootTorch);
    }

    @Override
    public void beginTrack() {
        if(null != IBaseWidgetGroup.getTabLauncherController() && !registered){
            if(TorchSwitchPackageTool.getInstance().isTab()){
                IBaseWidgetGroup.getTabLauncherController().registerWidgetLifeCycleCallBack(this);
            }
            registered = true;
        }
    }

    @Override
    public void onStatus(final IWidgetGroup widgetGroup, final int status) {
        // Handling always runs on the main thread through a post, and the handler's elapsed
        // milliseconds are logged as a perf value.
        TorchUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                statusHandler(widgetGroup, status);
                LogUtil.perf("WidgetGroupTracker$2", SystemClock.elapsedRealtime() - start);
            }
        });
    }

    public void statusHandler(IWidgetGroup widgetGroup, int status){
        if(null == widgetGroup) {
            return;
        }
        try {
            // 1: resume, 2: pause
            if (status == 1) {
                TorchInterceptor.getInstance().notifyWidgetGroupResume(widgetGroup);
            } else if (status == 2) {
                TorchInterceptor.getInstance().notifyWidgetGroupPause(widgetGroup);
            } else {
                // Other status codes are ignored, and exceptions thrown by the interceptor are
                // only logged.
                return;
            }
        }catch (Exception e){
            LogUtil.warnThrowable("WidgetGroupTracker",e);
        }
    }
}
