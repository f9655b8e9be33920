/*
 * Drags a screen down to dismiss it: touches on the touch view, which is this layout by default,
 * scroll the parent view. On release, a Scroller carries the parent out if it moved past a quarter
 * of the height, or otherwise back to 0. computeScroll applies each Scroller step to the parent
 * and calls the listener when a finishing scroll ends. onLayout must run before any gesture,
 * because it captures the parent and the height.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 下滑退出Activity效果布局视图。
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * The parent, not this layout, is scrolled; a negative scrollY means the content has moved
     * down.
     */
    private ViewGroup parentView;

    private Scroller scroller;

    private int viewWidth;
    private int viewHeight;

    private int lastX;
    private int lastY;

    /**
     * 最小滑动距离.
     */
    private int touchSlop;

    private View touchView;

    /**
     * 是否正在滑动.
     */
    private boolean isDragging;
    private boolean reserved;
    private int downX;
    private int downY;
    /**
     * A drag starts only if the finger went down at a raw Y above this value; while it is 0, no
     * touch at a non-negative raw Y can start one.
     */
    private int canScrollArea;
    /**
     * Set on release and read by computeScroll, so the listener fires only after a finishing
     * scroll, not after a scroll back.
     */
    private boolean isFinishing;
    private OnSildingFinishListener finishListener;

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        setTouchView(this);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            parentView = (ViewGroup) getParent();
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        finishListener = listener;
    }

    /**
     * 设置监听触摸事件的View.
     */
    public void setTouchView(View view) {
        touchView = view;
        touchView.setOnTouchListener(this);
    }

    public View getTouchView() {
        return touchView;
    }

    /**
     * 滑动退出.
     */
    private void scrollToFinish() {
        // Example: viewHeight 1000 and scrollY -300 give yDistance 700, so the parent scrolls from
        // -300 by -699 to -999 over 700 ms; the duration in ms equals the distance in pixels.
        final int yDistance = viewHeight + parentView.getScrollY();
        int duration = Math.abs(yDistance);
        scroller.startScroll(0, parentView.getScrollY(), 0, -yDistance + 1, duration);
        postInvalidate();
    }

    /**
     * 回滚.
     */
    private void scrollBack() {
        int yDistance = parentView.getScrollY();
        int duration = Math.abs(yDistance);
        scroller.startScroll(0, parentView.getScrollY(), 0, -yDistance, duration);
        postInvalidate();
    }

    /**
     * 触摸的View是否是AbsListView.
     */
    private boolean isTouchViewAbsListView() {
        if (touchView instanceof AbsListView) {
            return true;
        }
        return false;
    }

    /**
     * 触摸的View是否是ScrollView.
     */
    private boolean isTouchViewScrollView() {
        if (touchView instanceof ScrollView) {
            return true;
        }
        return false;
    }

    /**
     * 分发事件处理.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getRawY();
                downY = lastY;
                downX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                final int currentY = (int) event.getRawY();
                int currentX = (int) event.getRawX();
                // Moving the finger down gives a negative delta, which scrollBy turns into a more
                // negative scrollY, pulling the content down.
                int deltaY = lastY - currentY;

                lastX = currentX;
                lastY = currentY;

                // A drag needs vertical travel from the down point beyond the touch slop,
                // horizontal travel within it, a downward direction, and a start inside
                // canScrollArea.
                if (Math.abs(currentY - downY) > touchSlop && Math.abs((int) event.getRawX() - downX) < touchSlop) {
                    if (currentY > downY) {
                        if (downY < canScrollArea) {
                            isDragging = true;
                            // 取消触摸View自身对本次手势的处理
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            // The cancel keeps the pointer index bits, so the touch view drops the
                            // gesture it had begun, such as a list scroll.
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                            v.onTouchEvent(cancelEvent);
                        }
                    }
                }
                // Once the finger is above its start point, dragging stops and the parent keeps
                // its offset until release.
                if (currentY < downY) {
                    isDragging = false;
                }
                if (isDragging) {
                    parentView.scrollBy(0, deltaY);
                    if (isTouchViewScrollView() || isTouchViewAbsListView()) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // The threshold is a quarter of the height, using integer division: with
                // viewHeight 1000, a scrollY of -250 or less finishes and -249 scrolls back.
                if (parentView.getScrollY() <= -viewHeight / 4) {
                    isFinishing = true;
                    scrollToFinish();
                } else {
                    scrollBack();
                    isFinishing = false;
                }
                break;
            default:
                break;
        }

        // List and scroll views still get every event through their own onTouchEvent; for any
        // other touch view, the event is consumed here.
        if (isTouchViewScrollView() || isTouchViewAbsListView()) {
            return v.onTouchEvent(event);
        }
        return true;
    }

    public void setCanScrollArea(int canScrollArea) {
        this.canScrollArea = canScrollArea;
    }

    @Override
    public void computeScroll() {
        // scroller仍在滚动时计算当前位置
        if (scroller.computeScrollOffset()) {
            // 调用父View的scrollTo()完成实际的滚动
            parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
            // computeScrollOffset returns true on the final step too and false after it, so this
            // branch and the listener run once per finishing scroll.
            if (scroller.isFinished()) {
                if (finishListener == null || !isFinishing) {
                    return;
                }
                finishListener.onSildingFinish();
            }
        }
    }

    public interface OnSildingFinishListener {
        /**
         * 滑动結束事件回调接口.
         */
        void onSildingFinish();
    }

}
