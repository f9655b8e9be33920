// Stand-in for HorizontalRefreshLayout (xiao.free.horizontalrefreshlayout.HorizontalRefreshLayout):
// drag the content sideways past its edge header to refresh from the start (left) or end (right)
// edge; the callback is told, and onRefreshComplete puts the content back.
package xiao.free.horizontalrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HorizontalRefreshLayout extends FrameLayout {
    public static final int START = 0;
    public static final int END = 1;

    private static final float DRAG_RATE = 0.5f;
    private final RefreshHeader[] headers = new RefreshHeader[2];
    private final View[] headerViews = new View[2];
    private RefreshCallBack refreshCallback;
    private View content;
    private final int headerWidth;
    private final int touchSlop;
    private float touchX;
    private int dragging = -1;
    private boolean refreshing;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerWidth = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setRefreshCallback(RefreshCallBack callback) {
        this.refreshCallback = callback;
    }

    public void setRefreshHeader(RefreshHeader header, int startOrEnd) {
        if (headerViews[startOrEnd] != null) {
            removeView(headerViews[startOrEnd]);
        }
        headers[startOrEnd] = header;
        View view = header.getView(this);
        headerViews[startOrEnd] = view;
        LayoutParams lp = new LayoutParams(headerWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | (startOrEnd == START ? Gravity.START : Gravity.END));
        view.setVisibility(INVISIBLE);
        addView(view, 0, lp);
    }

    public void onRefreshComplete() {
        refreshing = false;
        dragging = -1;
        move(0);
        for (View view : headerViews) {
            if (view != null) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    private View content() {
        return content != null ? content : getChildAt(getChildCount() - 1);
    }

    private void move(float offset) {
        content().setTranslationX(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - touchX;
            if (dx > touchSlop && headers[START] != null && !content().canScrollHorizontally(-1)) {
                startDrag(START);
                return true;
            }
            if (dx < -touchSlop && headers[END] != null && !content().canScrollHorizontally(1)) {
                startDrag(END);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag(int position) {
        dragging = position;
        headerViews[position].setVisibility(VISIBLE);
        headers[position].onStart(position, headerViews[position]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging < 0 || refreshing) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        float distance = Math.abs(ev.getX() - touchX) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(dragging == START ? distance : -distance);
                headers[dragging].onDragging(distance, distance / headerWidth, headerViews[dragging]);
                if (distance >= headerWidth) {
                    headers[dragging].onReadyToRelease(headerViews[dragging]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (distance >= headerWidth) {
                    refreshing = true;
                    move(dragging == START ? headerWidth : -headerWidth);
                    headers[dragging].onRefreshing(headerViews[dragging]);
                    if (refreshCallback != null) {
                        if (dragging == START) {
                            refreshCallback.onLeftRefreshing();
                        } else {
                            refreshCallback.onRightRefreshing();
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
