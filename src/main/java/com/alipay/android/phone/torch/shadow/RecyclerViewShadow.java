/*
 * Tracks RecyclerView scrolling with a listener added on attach and removed on detach. onScrolled
 * sums the deltas and reports scrolling. On idle, the sums are exposed as scrollX and scrollY for
 * onScrollStop, then everything is reset to zero for the next gesture.
 */
package com.alipay.android.phone.torch.shadow;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPScrollEvent;

public class RecyclerViewShadow extends ScrollableShadow<RecyclerView> {
    /**
     * These hold the pixel deltas summed since the last idle state and are reset after each stop.
     */
    private int scrollOffsetX = 0;
    private int scrollOffsetY = 0;
    private RecyclerView.OnScrollListener scrollListener;

    public RecyclerViewShadow(RecyclerView recyclerView) {
        super(recyclerView, "RecyclerView", UEPScrollEvent.OffsetType.OffsetTypePosition);
    }

    @Override
    public final void onAttach() {
        super.onAttach();

        /**
         * 设置OnScrollListener监听一些scroll事件
         */
        scrollListener = new RecyclerView.OnScrollListener() {
            /**
             * 当RecyclerView状态刚刚发生改变的时候调用
             */
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView,
                                                   int scrollState) {
                try {
                    super.onScrollStateChanged(recyclerView, scrollState);
                    switch (scrollState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // scrollX and scrollY hold the distance only during onScrollStop, so
                            // anything reading them later sees zero.
                            scrollX = scrollOffsetX;
                            scrollY = scrollOffsetY;
                            onScrollStop();
                            scrollOffsetX = 0;
                            scrollOffsetY = 0;
                            scrollX = 0;
                            scrollY = 0;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // Dragging reports only a drag; the scroll start is reported when the
                            // list begins settling.
                            onDrag();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            onScrollStart();
                            break;
                    }
                } catch (Throwable e) {
                    LogUtil.wtf("RecyclerViewShadow", "onScrollStateChanged", e);
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollOffsetY += dy;
                    scrollOffsetX += dx;

                    onScrolling();
                } catch (Throwable e) {
                    LogUtil.wtf("RecyclerViewShadow", "onScrolled", e);
                }
            }
        };
        getTarget().addOnScrollListener(scrollListener);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The listener exists only after onAttach, so a detach before any attach removes nothing.
        if (scrollListener != null) {
            getTarget().removeOnScrollListener(scrollListener);
        }
    }
}
