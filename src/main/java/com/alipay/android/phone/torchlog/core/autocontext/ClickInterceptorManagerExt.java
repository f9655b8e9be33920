/*
 * Reports taps, checked-state changes and list item clicks to the torch tracking layer, then hands
 * each event to the inherited ClickInterceptorManager handling. Every override calls reportClick
 * first and returns whatever the superclass returns, so reporting never changes the handled
 * result. reportClick lets the TorchInterceptor singleton take the click first. If it does not,
 * reportClick notifies a ViewContext bound to the view, or else builds an automatic click event
 * with xpath, description and accessibility data.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.alipay.android.phone.torchlog.core.Utils;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContextTool;
import com.alipay.android.phone.torchlog.util.TorchUEPManager;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.interceptor.AutoClickInterceptor;
import com.alipay.mobile.monitor.track.interceptor.ClickInterceptorManager;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;

public class ClickInterceptorManagerExt extends ClickInterceptorManager{

    private static void reportClick(View view) {
        if(null == view){
            return;
        }
        // A true return means the interceptor consumed the click. The base TorchInterceptor always
        // returns false, so only a loaded subclass can stop reporting here.
        if(TorchInterceptor.getInstance().notifyClick(view))
            return ;

        // Only views whose own context is an Activity are reported, so a view built with a wrapped
        // context is skipped.
        if(null == view.getContext() || view.getContext() instanceof Activity == false)
            return;
        ViewContext viewContext = ViewContext.getTag(view);
        if( null != viewContext) {
            //point click
            viewContext.notifyClick();
        }else {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                AutoClickInterceptor.obtainViewDescription(view, stringBuilder);

                long currTS = System.currentTimeMillis();
                Activity activity = Utils.toActivity(view.getContext());
                TorchUEPManager.getInstance().activityClickEvent(currTS, activity, Utils.getPageToken(view), view, XPathFinder.getXpath(view), stringBuilder.toString(), ViewContextTool.getAccessibilityParam(view));
            } catch (Exception e) {
                // Any failure while collecting the event data is logged and swallowed, so the
                // click still reaches the superclass.
                LogUtil.wtf("ClickInterceptorManager", "reportEventFail", e);
            }
        }
    }

    @Override
    public boolean handleOnClick(View viewObject, String methodName, String className, boolean mCustomAutoExpose) {
        // Clicks flagged for custom auto-expose are not reported here but are still passed on.
        if(!mCustomAutoExpose) {
            reportClick(viewObject);
        }
        return super.handleOnClick(viewObject, methodName, className, mCustomAutoExpose);
    }

    @Override
    public boolean handleCheckedChanged(CompoundButton mViewObject, String mMethodName, String mClassName) {
        reportClick(mViewObject);
        return super.handleCheckedChanged(mViewObject, mMethodName, mClassName);
    }

    @Override
    public boolean handleOnItemClick(AdapterView<?> adapterView, View view, int position, long id, String methodName, String className) {
        reportClick(view);
        return super.handleOnItemClick(adapterView, view, position, id, methodName, className);
    }
}
