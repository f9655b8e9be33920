/*
 * Tracks drags and scrolls of a ScrollView by using reflection to swap the listener slots inside
 * the view's listener holder for its own objects. The original touch listener, and on API 23 and
 * later the scroll-change listener, are saved and called from the wrappers, so existing app
 * behaviour keeps running. onAttach installs the wrappers after the base attach, and onDetach puts
 * the saved listeners back. Touch events mark drag start, progress and stop. Scroll-change
 * callbacks report progress only while no drag is flagged, which covers flings after release. The
 * reflected Method and Field handles are static, so every instance shares them.
 */
package com.alipay.android.phone.torch.shadow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alipay.android.phone.torchlog.util.TorchReflectTool;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPScrollEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ScrollView 的影子跟踪
 *
 */
public class ScrollViewShadow extends ScrollableShadow<ScrollView> implements View.OnTouchListener {

    /**
     * 通过反射包装 ScrollView 的 OnTouchListener 和 OnScrollChangeListener 接口，监听拖拽和滚动事件
     */

    private boolean dragging = false;
    /**
     * The listener found in the touch slot when wrapping; it may be null. onTouch forwards to it,
     * and unwrapping writes it back.
     */
    private Object originalTouchListener;
    /**
     * The listener found in the scroll-change slot when wrapping. ScrollChangeListener forwards to
     * it, and unwrapping writes it back.
     */
    private Object originalScrollChangeListener;

    public ScrollViewShadow(ScrollView scrollView) {
        // Offsets of this shadow are reported in pixels.
        super(scrollView, "ScrollView", UEPScrollEvent.OffsetType.OffsetTypePixel);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        unWrapStatusListener();
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        wrapStatusListener();
    }

    @Override
    public boolean onTouch(View parentView, MotionEvent motionEvent) {
            try {
                // getAction is not masked, so pointer-down/up actions of extra fingers carry an
                // index and fall through to the default branch.
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE: {
                    // The first MOVE after a DOWN or a finished drag starts the drag. onDrag must
                    // run before onScrollStart, because onScrollStart dispatches SCROLL_START only
                    // when the drag flag is already set.
                    if (!dragging) {
                            dragging = true;
                            this.scrollX = getTarget().getScrollX();
                            this.scrollY = getTarget().getScrollY();
                            onDrag();
                            onScrollStart();
                    } else {
                        // Later MOVEs only report progress, and ScrollableShadow throttles that to
                        // about once a second.
                        onScrolling();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Only a drag begun by MOVE ends here, on ACTION_UP or ACTION_CANCEL.
                    if (dragging) {
                        dragging = false;
                        this.scrollX = getTarget().getScrollX();
                        this.scrollY = getTarget().getScrollY();
                        onScrollStop();
                    }
                    break;
                }

                default:
                    break;
                }
            } catch (Throwable e) {
                // Errors are only logged, so the original listener below is still called for every
                // event.
                LogUtil.error("ScrollViewShadow", "onTouch", e);
            }
            // When the view already had a touch listener, this returns that listener's result
            // after the drag tracking above has run.
            if (originalTouchListener != null && originalTouchListener instanceof View.OnTouchListener) {
                return ((View.OnTouchListener) originalTouchListener).onTouch(parentView, motionEvent);
            }
            // Returning false leaves the event unconsumed, so the ScrollView's own onTouchEvent
            // still scrolls the view.
            return false;
    }

    /**
     * Static accessor used by the inner ScrollChangeListener to reach the saved listener of its
     * outer shadow.
     */
    public static Object getOriginalScrollChangeListener(ScrollViewShadow scrollViewShadow) {
        return scrollViewShadow.originalScrollChangeListener;
    }

    private static Method listenerInfoMethod = null;
    static {
        try {
            // If this lookup fails, the method handle stays null; wrap and unwrap then throw
            // inside their try blocks, only log, and leave the view's listeners as they were.
            listenerInfoMethod = TorchReflectTool.findDeclaredMethod(View.class, "getListenerInfo");
            listenerInfoMethod.setAccessible(true);
        } catch (Throwable e) {
            LogUtil.error("ScrollViewShadow", "getListenerInfo", e);
        }
    }
    /**
     * Both fields are cached on the first successful wrap and reused by every instance and by
     * unWrapStatusListener.
     */
    private static Field touchListenerField;
    private static Field scrollChangeListenerField;

    private void wrapStatusListener() {
        try {
            ScrollView target = getTarget();
            Object listenerInfoObj = listenerInfoMethod.invoke(target, null);
            if (listenerInfoObj == null) {
                return;
            }
            // One scan finds both fields. It repeats only while the touch field is still unknown,
            // so a missing scroll-change field is not searched for again.
            if (touchListenerField == null) {
                Field[] declaredFields = TorchReflectTool.getAllDeclaredFields(listenerInfoObj.getClass());
                if (declaredFields != null) {
                    for (Field field : declaredFields) {
                        if (field != null && field.getType() != null) {
                            // Below API 23 only the touch field is searched, because
                            // OnScrollChangeListener does not exist there.
                            if (field.getType().isAssignableFrom(View.OnTouchListener.class)) {
                                touchListenerField = field;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (field.getType().isAssignableFrom(View.OnScrollChangeListener.class)) {
                                    scrollChangeListenerField = field;
                                }
                            }
                        }
                    }
                }
            }
            if (touchListenerField != null) {
                touchListenerField.setAccessible(true);
                Object touchListener = touchListenerField.get(listenerInfoObj);
                if (touchListener instanceof ScrollViewShadow) {
                    // Finding any ScrollViewShadow already in the slot returns before the
                    // scroll-change step as well, so the scroll listener is not wrapped twice.
                    return;//already wrap
                } else {
                    originalTouchListener = touchListener;
                    touchListenerField.set(listenerInfoObj, this);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (scrollChangeListenerField != null) {
                    scrollChangeListenerField.setAccessible(true);
                    Object changeListener = scrollChangeListenerField.get(listenerInfoObj);
                    if (changeListener instanceof ScrollChangeListener) {// already wrap

                    } else {
                        // The current scroll listener is saved before a fresh inner wrapper, bound
                        // to this shadow, takes its slot.
                        originalScrollChangeListener = changeListener;
                        ScrollChangeListener scrollViewShadow = new ScrollChangeListener();
                        scrollChangeListenerField.set(listenerInfoObj, scrollViewShadow);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.error("ScrollViewShadow", "wrapStatusListener", e);
        }
    }

    private void unWrapStatusListener() {
        try {
            ScrollView target = getTarget();
            Object listenerInfoObj = listenerInfoMethod.invoke(target, null);
            if (listenerInfoObj == null) {
                return;
            }
            // Unwrapping relies on the fields cached, and made accessible, by an earlier wrap; if
            // they were never found, nothing is restored.
            if (touchListenerField != null) {
                Object touchListener = touchListenerField.get(listenerInfoObj);
                if (touchListener instanceof ScrollViewShadow) {
                    // The saved listener is written back only while the slot still holds a
                    // wrapper, so a listener set on the view after wrapping is left in place and
                    // only logged.
                    touchListenerField.set(listenerInfoObj, originalTouchListener);
                } else {// 认为这种情况下就直接退出反射，不进行操作
                    LogUtil.warn("ScrollViewShadow", "suspicious TouchListener:" + touchListener);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (scrollChangeListenerField != null) {
                    Object scrollChangeListener = scrollChangeListenerField.get(listenerInfoObj);
                    if (scrollChangeListener instanceof ScrollChangeListener) {// restore listener
                        scrollChangeListenerField.set(listenerInfoObj, originalScrollChangeListener);
                    } else {// 认为这种情况下就直接退出反射，不进行操作
                        LogUtil.warn("ScrollViewShadow", "suspicious OnScrollChangeListener:" + scrollChangeListener);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.error("ScrollViewShadow", "unWrapStatusListener", e);
        }
    }

    /**
     * Inner class, so each instance reports to the ScrollViewShadow that installed it.
     */
    @SuppressLint("NewApi")
    public final class ScrollChangeListener implements View.OnScrollChangeListener {
        @Override
        public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            try {
                // The replaced listener is called first, so app code sees every scroll change
                // before tracking runs.
                if (getOriginalScrollChangeListener(ScrollViewShadow.this) != null
                        && getOriginalScrollChangeListener(ScrollViewShadow.this) instanceof View.OnScrollChangeListener) {
                    ((View.OnScrollChangeListener) getOriginalScrollChangeListener(ScrollViewShadow.this)).onScrollChange(
                            view, scrollX, scrollY, oldScrollX, oldScrollY);
                }
                // While a drag is flagged, MOVE events already report progress. After UP,
                // onScrollStop clears the flag, so a fling's scroll changes land here. onScrolling
                // then calls onScrollStart, which dispatches nothing because no drag is flagged.
                if (!isDragging()) {
                        onScrolling();
                }
            } catch (Throwable e) {
                LogUtil.error("ScrollViewShadow", "onScrollChange", e);
            }
        }
    }
}
