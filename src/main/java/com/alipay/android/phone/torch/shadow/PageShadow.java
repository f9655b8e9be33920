/*
 * Marks a view as a page and dispatches appear and disappear events when it gains or loses
 * top-page status. resume and pause go through an atomic flag, so each transition fires once. Each
 * transition then invalidates the shadow and requests a tree traversal from the root shadow.
 */
package com.alipay.android.phone.torch.shadow;

import android.view.View;

import com.alipay.android.phone.torch.TorchEventType;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageShadow extends ViewShadow<View> {
    private int viewHash;
    private String className;
    private AtomicBoolean appearState;

    private PageShadow(View view, String pageType) {
        super(view, pageType);
        this.className = view.getClass().getName();
        this.viewHash = view.hashCode();
    }

    /**
     * Reuses a page shadow already on the view; otherwise it installs a new "Page" shadow that
     * takes over from any shadow the view had.
     */
    public static PageShadow pageFor(View pageView) {
        TorchShadow shadow = ViewShadow.get(pageView);
        if (shadow instanceof PageShadow) {
            return (PageShadow) shadow;
        }
        PageShadow pageShadow = new PageShadow(pageView, "Page");
        pageView.setTag(637534207, pageShadow);
        if (shadow != null) {
            shadow.replaceWith(pageShadow);
        }
        return pageShadow;
    }


    @Override
    public void onAppear() {
        resume();
    }

    public void onPageAppear() {
        getRootShadow().dispatchTorchEvent(TorchEventType.PAGE_APPEAR, this);
    }

    /**
     * Dispatches PAGE_DISAPPEAR for this page; pause calls it after the traversal request.
     */
    public void addToParentShadow() {
        getRootShadow().dispatchTorchEvent(TorchEventType.PAGE_DISAPPEAR, this);
    }

    public final int getViewHash() {
        return viewHash;
    }

    public final String getClassName() {
        return className;
    }

    public final boolean isAppeared() { // 当前page是否曝光
        // A page whose flag was never set counts as appeared.
        return this.appearState == null || this.appearState.get();
    }

    @Override
    public void onDisAppear() {

        pause();
    }

    public PageShadow(View view, String shadowType, String className, int viewHash){
        super(view, shadowType);
        this.className = className;
        this.viewHash = viewHash;
    }

    public final void resume() {
        PageShadow parent = this.findParentPageShadow(false);
        // A page can appear only when it has no parent page or its parent is the top page;
        // otherwise the flag may move to false without any event.
        boolean appear = parent == null || parent.isTopPage();
        if (changeAppearState(appear) && appear) {
            LogUtil.verbose2("PageShadow", "resume:" + this);
            onPageAppear();
            invalidateShadow(true, true);
            getRootShadow().requestTreeTraversal(false, "resume");
        }
    }

    public final void pause() {
        if (changeAppearState(false)) {
            LogUtil.verbose2("PageShadow", "pause:" + this);
            invalidateShadow(true, true);
            getRootShadow().requestTreeTraversal(true, "pause");
            addToParentShadow();
        }
    }

    private boolean changeAppearState(boolean targetAppear) {
        // The first call always reports a change, whatever the target; after that, only a real
        // flip does. For example, resume on an already appeared page finds the flag true, so the
        // swap from false fails and no second PAGE_APPEAR is sent.
        if (this.appearState == null) {
            this.appearState = new AtomicBoolean(targetAppear);
            return true;
        } else {
            return this.appearState.compareAndSet(!targetAppear, targetAppear);
        }
    }

    public boolean isTopPage() {
        if (!this.isAppeared()){
            return false;
        }
        PageShadow parent = this.findParentPageShadow(false);
        return parent == null || parent.isTopPage();
    }
    public boolean shouldIgnore() {
        return false;
    }
}
