/*
 * Supplies a process-wide interceptor that other tracking code notifies about clicks, page and
 * fragment lifecycle, widget groups and custom events. getInstance first tries to instantiate a
 * subclass by class name through reflection, and falls back to this class if that fails. In this
 * class every hook does nothing: boolean notifications return false, meaning not handled,
 * findSubPageToken delegates to Utils, and getCustomInfo returns null. Callers such as the click
 * reporter skip their own handling only when a hook returns true.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.phone.torchlog.core.Utils;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.List;
import java.util.Map;

public class TorchInterceptor {

    /**
     * Volatile, so a thread that sees a non-null value outside the lock also sees the fully
     * constructed object.
     */
    private static volatile TorchInterceptor instance;


    /**
     * Uses double-checked creation: the reflective lookup runs under the class lock, and its
     * result is kept only if no other thread stored one first. Any Throwable from loading or
     * constructing the class is logged, and the no-op base class is used instead.
     */
    public static TorchInterceptor getInstance(){
        if (instance == null){
            synchronized (TorchInterceptor.class){
                TorchInterceptor newInstance = null;
                try {
                    newInstance = (TorchInterceptor) Class.forName("com.alipay.android.phone.torch.TorchNgInterceptor").newInstance();
                } catch(Throwable t){
                    LogUtil.wtf("TorchInterceptor","torchInterceptorFail",t);
                }
                if (newInstance == null){
                    newInstance = new TorchInterceptor();
                }
                if (instance == null){
                    instance = newInstance;
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the field makes the next getInstance repeat the reflective lookup; callers still
     * holding the old reference keep using it.
     */
    public static void resetInstance(){
        instance = null;
    }

    public boolean notifyFragmentPause(Fragment fragment) {

        return false;
    }

    /**
     * By default this asks Utils for the page token of the given view.
     */
    public String findSubPageToken(View widgetOwnerView){
        return Utils.getPageToken(widgetOwnerView);
    }

    public boolean notifyFragmentResume(Fragment fragment) {
        return false;
    }

    public boolean notifyFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        return false;
    }

    public boolean notifyActivityBack(Activity page) {
        return false;
    }

    public boolean notifyActivityDestroy(Activity page) {
        return false;
    }

    public boolean notifyTorchUnbind(View shell) {
        return false;
    }

    public boolean notifyWidgetGroupResume(IWidgetGroup iWidgetGroup) {
        return false;
    }

    public boolean notifyWidgetGroupPause(IWidgetGroup iWidgetGroup) {
        return false;
    }

    public boolean notifyManualClick(View view) {
        return false;
    }

    public boolean notifyTorchBind(View viewTemp, TreeContext treeContext){
        return false;
    }

    public void clearView(View view){}

    public boolean notifyActivityCreate(Activity activity) {
        return false;
    }

    public boolean notifyVisibilityChanged(View mView) {
        return false;
    }

    public boolean notifyClick(View view) {
        return false;
    }

    public boolean notifyActivityPause(Activity activity) {
            return false;
    }

    public boolean notifyActivityResume(Activity activity) {
            return false;
    }

    public boolean commitCustomClickEvent(TorchEventLogModel torchEventLogModel) {
            return false;
    }

    public boolean commitCustomExposeEvent(List<TorchEventLogModel> torchEventLogModelList) {
            return false;
    }
    public boolean notifyCustomRenderExposure(View view, List<TorchEventLogModel> torchEventLogModelList, int count) {
            return false;
    }

    public boolean notifyCustomRenderExposure(View view) {
            return false;
    }

    public Map<TorchCustomExposeView, TorchCustomParentModel> getCustomInfo(View view) {
        return null;
    }
}
