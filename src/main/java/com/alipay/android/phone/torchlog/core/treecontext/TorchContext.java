/*
 * Page-level TreeContext that creates ViewContext objects for views or for an Activity. It stamps
 * each view-based context with this context's id, and forPageView marks the result with
 * PAGE_TYPE_PAGE. forcePageExpose runs a visible exposure with forcing set to true only for the
 * length of the exposeEvent call.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import android.app.Activity;
import android.view.View;

public class TorchContext extends TreeContext{
    protected boolean forcing = false;
    public TorchContext(String id, RootTorch rootTorch) {
        super(id, rootTorch);
    }

    public TorchContext(TreeContext torchContext) {
        super(torchContext);
    }

    public void forcePageExpose() {
        forcing = true;
        exposeEvent(EXPOSE_EVENT_VISIBLE);
        forcing = false;
    }

    @Deprecated
    public ViewContext forBlockView(View view) {
        ViewContext viewContext = forView(view);
        viewContext.setViewContextType(ViewContext.PAGE_TYPE_BLOCK);
        return viewContext;
    }

    public ViewContext forPageView(View view) {
        ViewContext viewContext = forView(view);
        viewContext.setViewContextType(ViewContext.PAGE_TYPE_PAGE);
        return viewContext;
    }

    public ViewContext forView(View view) {
        ViewContext torchViewContext = ViewContextTool.genViewContext(view, rootTorch);
        // getId returns getSpm, so if a LogEvent is current, its overriding spm is the one copied.
        torchViewContext.spm = getId();
        return torchViewContext;
    }

    /**
     * 页面自己的
     */
    public ViewContext forPageView(Activity activity) {
        return ViewContextTool.createViewContextByActivity(activity, rootTorch);
    }
    public ViewContext forView(int rid, View holdView) {
        // findViewById returns null when rid is not found under holdView, and that null is passed
        // on to genViewContext as it is.
        return forView(holdView.findViewById(rid));
    }
    public ViewContext forView(int rid, Activity holdView) {
        return forView(holdView.findViewById(rid));
    }
}
