/*
 * Detects clicks on an Android view tree by wrapping the accessibility delegate of each clickable
 * view. wrapClickableViews reaches the private delegate field through reflection, looked up once
 * in a static block, and puts a TorchDelegate that keeps the previous delegate in its place. Each
 * accessibility callback is then passed on to that earlier delegate, or to the default behaviour
 * when there was none. When a click event is sent, it is also reported to TorchInterceptor and
 * TrackIntegrator. If the field cannot be found, wrapping does nothing.
 */
package com.alipay.android.phone.torch;

import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.TrackIntegrator;

import java.lang.reflect.Field;

/**
 * View点击监听类
 */
public class TorchDelegate extends View.AccessibilityDelegate {

    /**
     * 通过反射获取原来的View.AccessibilityDelegate
     */
    private static Field accessibilityDelegateField;

    /**
     * Delegate that was on the view before wrapping; null means the default
     * View.AccessibilityDelegate behaviour is used.
     */
    private android.view.View.AccessibilityDelegate originalDelegate;

    static {
        try {
            // Stays null if the lookup or setAccessible fails, which turns wrapClickableViews into
            // a no-op.
            accessibilityDelegateField = View.class.getDeclaredField("mAccessibilityDelegate");
            accessibilityDelegateField.setAccessible(true);
        } catch (Throwable e) {
            LogUtil.wtf("TorchDelegate", "accessibilityDelegateField", e);
        }
    }

    /**
     * Private, so instances come only from wrapClickableViews.
     */
    private TorchDelegate(android.view.View.AccessibilityDelegate delegate) {
        this.originalDelegate = delegate;
    }

    /**
     * Walks the tree depth-first from view. A view that is not VISIBLE is skipped together with
     * its whole subtree, so later calls are needed to pick up views that become visible
     * afterwards.
     */
    public static void wrapClickableViews(View view) throws
                                                     IllegalAccessException {
        if (accessibilityDelegateField != null && view != null) {

            if (view.getVisibility() == View.VISIBLE) {

                if (view.isClickable()) {
                    // The field is read and written directly, so the existing delegate is kept for
                    // chaining instead of being replaced.
                    android.view.View.AccessibilityDelegate existedDelegate = (android.view.View.AccessibilityDelegate) accessibilityDelegateField
                        .get(view);
                    // 如果是全埋点的Delegae则不重复设置
                    if(!(existedDelegate instanceof TorchDelegate)){
                        accessibilityDelegateField.set(view, new TorchDelegate(
                                existedDelegate));
                    }
                }

                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = viewGroup.getChildAt(i);
                        wrapClickableViews(child);
                    }
                }
            }
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Forwarding happens first so the earlier delegate still sees every event. Any Throwable,
        // from forwarding or reporting alike, is logged and not rethrown to the view.
        try {
            if (originalDelegate == null) {
                super.sendAccessibilityEvent(host, eventType);
            } else {
                originalDelegate.sendAccessibilityEvent(host, eventType);
            }
            // Only TYPE_VIEW_CLICKED is reported, with the class name of the host's Context as the
            // page identifier.
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {

                TorchInterceptor.getInstance().notifyClick(host);
                TrackIntegrator.getInstance().clickView(host, host.getContext().getClass().getName(), null);
            }

        } catch (Throwable t) {
            LogUtil.wtf("TorchDelegate", "sendAccessibilityEvent", t);
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        if (originalDelegate == null) {
            super.sendAccessibilityEventUnchecked(host, event);
        } else {
            originalDelegate.sendAccessibilityEventUnchecked(host, event);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return originalDelegate == null ? super.dispatchPopulateAccessibilityEvent(host, event)
            : originalDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        if (originalDelegate == null) {
            super.onPopulateAccessibilityEvent(host, event);
        } else {
            originalDelegate.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        if (originalDelegate == null) {
            super.onInitializeAccessibilityEvent(host, event);
        } else {
            originalDelegate.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (originalDelegate == null) {
            super.onInitializeAccessibilityNodeInfo(host, info);
        } else {
            originalDelegate.onInitializeAccessibilityNodeInfo(host, info);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        return originalDelegate == null ? super.onRequestSendAccessibilityEvent(host, child, event)
            : originalDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        return originalDelegate == null ? super.getAccessibilityNodeProvider(host)
            : originalDelegate.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return originalDelegate == null ? super.performAccessibilityAction(host, action, args)
            : originalDelegate.performAccessibilityAction(host, action, args);
    }

}
