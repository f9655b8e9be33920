/*
 * Shared scroll state for shadows of scrollable views, turning drag and scroll notifications into
 * root events and tree refreshes. A subclass calls onDrag before onScrollStart for a touch drag,
 * then onScrolling for progress and onScrollStop at the end. Only scrolls that began with onDrag
 * dispatch SCROLL_START and SCROLL_END. Every stop, and progress at most about once a second,
 * invalidates this subtree and its ancestors and asks the root for a traversal.
 */
package com.alipay.android.phone.torch.shadow;

import android.view.View;

import com.alipay.android.phone.torch.TorchEventType;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;
import com.alipay.mobile.uep.event.UEPScrollEvent;

public abstract class ScrollableShadow<T extends View> extends ViewShadow<T> {

    private boolean dragStarted = false;
    /**
     * 记录了前一次滚动通知的时间，超出某个间隔才会发送滚动信号
     */
    private long lastScrollTime = 0;
    private boolean scrolling = false;
    /**
     * Subclasses store the current offsets at drag start and stop; getScrollX2 and getScrollY2
     * expose them.
     */
    protected int scrollX; //滚动的偏移
    protected int scrollY; //滚动的偏移
    private final UEPScrollEvent.OffsetType offsetType;

    public ScrollableShadow(T view, String shadowType, UEPScrollEvent.OffsetType offsetType) {
        super(view, shadowType);
        this.offsetType = offsetType;
    }

    public final void onScrollStart() {
        LogUtil.debug("ScrollViewShadow", "onScrollStart:" + this);
        scrolling = true;
        // The xpath is refreshed only for drag-started scrolls, just before SCROLL_START is
        // dispatched.
        if (dragStarted) {
            this.xpath = XPathFinder.getXpath(getTarget());
            getRootShadow().dispatchTorchEvent(TorchEventType.SCROLL_START, this);
        }
    }

    public final void onScrolling() {
        long m = System.currentTimeMillis();//当前时间
        // 滚动开始
        if (!scrolling) {
            onScrollStart();
        }
        // Throttle: with lastScrollTime starting at 0, a call at t=0ms runs, one at 500ms is
        // skipped, and one at 1200ms runs. Math.abs also lets a backward clock jump of over a
        // second through.
        if (Math.abs(m - lastScrollTime) > 1000) {
            lastScrollTime = m;
            LogUtil.debug("ScrollViewShadow", "onScrolling:" + this);
            invalidateShadow(true, true);
            getRootShadow().requestTreeTraversal(false, "onScrolling");
        }
    }

    public final void onScrollStop() {
        LogUtil.debug("ScrollViewShadow", "onScrollStop:" + this);
        if (dragStarted) {
            getRootShadow().dispatchTorchEvent(TorchEventType.SCROLL_END, this);
        }
        invalidateShadow(true, true);
        getRootShadow().requestTreeTraversal(false, "onScrollStop");
        // Both flags reset, so the next scroll needs a new onDrag to dispatch events.
        dragStarted = false; // 停止滑动
        scrolling = false;
        // 滚动停止
    }

    public final void onDrag() {
        LogUtil.debug("ScrollViewShadow", "onDrag:" + this);
        //开始滑动
        dragStarted = true;
    }

    public final boolean isDragging(){
        return dragStarted;
    }

    public final int getScrollX2(){
        return this.scrollX;
    }

    public final int getScrollY2(){
        return this.scrollY;
    }

    public final UEPScrollEvent.OffsetType getOffsetType() {
        return offsetType;
    }

}
