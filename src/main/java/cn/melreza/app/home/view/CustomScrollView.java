/*
 * A NestedScrollView that reports each scroll-position change to a single optional listener.
 * Callers register the listener with setCallbacks; onScrollChanged lets the base class update
 * first, then passes the new and old offsets on.
 */
package cn.melreza.app.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {


    /**
     * 回调接口
     */
    public ScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);

    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * ScrollView滑动监听的接口
     */
    public interface ScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setCallbacks(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * 重写onScrollChanged回调该方法中实现监听主要,并调用回调接口方法
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The null check lets the view scroll normally when no listener is set.
        if (scrollListener != null) {
            scrollListener.onScroll(x, y, oldX, oldY);
        }
    }
}
