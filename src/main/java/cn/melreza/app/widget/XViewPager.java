/*
 * A ViewPager whose swiping is off until setEnableScroll(true). While it is off, the pager neither
 * intercepts nor consumes touches, so they stay with child views and parents.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.utils.HSALogUtils;

public class XViewPager extends ViewPager {
    public boolean scrollEnabled = false;

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Logs every touch action under the HomeFragment tag, then returns false while scrolling is
     * disabled so the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不传递触摸事件
        HSALogUtils.d("HomeFragment", "ev " + ev.getAction());
        if (!scrollEnabled){
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }
}
