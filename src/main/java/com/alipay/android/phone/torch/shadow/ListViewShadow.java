/*
 * Tracks scrolling of a ListView by swapping its scroll listener field for this shadow through
 * reflection while attached, and forwarding each callback to the listener it replaced. Scroll
 * state changes drive onDrag, onScrollStart, onScrolling and onScrollStop, with scrollY set to the
 * first visible item position and scrollX held at zero.
 */
package com.alipay.android.phone.torch.shadow;

import android.widget.AbsListView;
import android.widget.ListView;

import com.alipay.android.phone.torchlog.util.TorchReflectTool;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPScrollEvent;

import java.lang.reflect.Field;

public class ListViewShadow extends ScrollableShadow<ListView> implements AbsListView.OnScrollListener {
    private static Field onScrollListenerField;
    private Object originalListener;

    static {
        try {
            // The AbsListView field is found by its listener type. If this fails, the field stays
            // null and wrapping and unwrapping are skipped.
            onScrollListenerField = TorchReflectTool.findFieldByType(AbsListView.class, AbsListView.OnScrollListener.class);
            onScrollListenerField.setAccessible(true);
        } catch (Throwable e) {
            LogUtil.wtf("ListViewShadow", "sOnScrollListenerFiled", e);
        }
    }

    public ListViewShadow(ListView listView) {
        super(listView, "ListView", UEPScrollEvent.OffsetType.OffsetTypePosition);

    }

    private void wrapListener() {
        try {
            if (onScrollListenerField == null) return;
            ListView listView = getTarget();
            Object originalListener = onScrollListenerField.get(listView);
            // Returns early when a shadow is already installed, so a second attach does not save a
            // shadow as the original and forward to itself.
            if (originalListener instanceof ListViewShadow) return;
            this.originalListener = originalListener;
            onScrollListenerField.set(listView, this);
        } catch (Throwable e) {
            LogUtil.wtf("ListViewShadow", "wrapListViewListener", e);
        }
    }

    private void unwrapListener() {
        try {
            if (onScrollListenerField == null) return;
            ListView listView = getTarget();
            Object currentListener = onScrollListenerField.get(listView);
            // The saved listener is restored only while a shadow is still installed. A listener
            // set by other code since then is left in place and logged.
            if (currentListener instanceof ListViewShadow) {
                onScrollListenerField.set(listView, originalListener);
            } else {
                LogUtil.warn2("ListViewShadow", "suspicious ScrollListener:" + currentListener);
            }
        } catch (Throwable e) {
            LogUtil.wtf("ListViewShadow", "unWrapListViewListener", e);
        }
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        unwrapListener();
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        wrapListener();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // The replaced listener runs first, so its behaviour is kept before the shadow reacts.
            if (originalListener != null && originalListener instanceof AbsListView.OnScrollListener) {
                ((AbsListView.OnScrollListener) originalListener).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrolling();
        } catch (Throwable e) {
            LogUtil.wtf("ListViewShadow", "onScroll", e);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            if (originalListener != null && originalListener instanceof AbsListView.OnScrollListener) {
                ((AbsListView.OnScrollListener) originalListener).onScrollStateChanged(view, scrollState);
            }
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    this.scrollX = 0;
                    // These offsets are item positions rather than pixels, matching the position
                    // offset type passed to the super constructor.
                    this.scrollY = getTarget().getFirstVisiblePosition();
                    onScrollStop();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    this.scrollX = 0;
                    this.scrollY =  getTarget().getFirstVisiblePosition();
                    // A touch scroll is reported as both a drag and a scroll start, in that order.
                    onDrag();
                    onScrollStart();
                    break;
                case SCROLL_STATE_FLING:
                    onScrolling();
                    break;
            }
        } catch (Throwable e) {
            LogUtil.wtf("ListViewShadow", "onScrollStateChanged", e);
        }
    }
}
