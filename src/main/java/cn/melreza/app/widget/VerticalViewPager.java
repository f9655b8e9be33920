/*
 * Turns ViewPager's horizontal paging into vertical paging. The page transformer cancels the
 * horizontal slide and brings incoming pages in from below, while touch coordinates are swapped so
 * vertical drags reach ViewPager as horizontal ones.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        //去除ScrollView弹性滑动效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //垂直方向滑动的实现
    public class VerticalPageTransformer implements PageTransformer {

        public VerticalPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                //使用default transition
                view.setAlpha(1);
                // Cancels ViewPager's horizontal offset so the outgoing page stays in place under
                // the incoming one.
                view.setTranslationX(pageWidth * -position);
                view.setTranslationZ(position);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                //改为竖着滑动
                view.setAlpha(1);
                // The next page slides up from below: at position 0.5 it is moved down half a page
                // height, and positive translationZ draws it above the current page.
                view.setTranslationY(pageHeight * position);
                view.setTranslationX(pageWidth * -position);
                view.setTranslationZ(position);
                float scaleFactor = 1 + (Math.abs(position) * (1 - 1));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /*
     * 手指滑动时交换横纵坐标，使竖向滑动按横向处理
     */

    public final MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps each axis proportionally onto the other: on a 1080x1920 view, a touch at (100,
        // 1920) becomes (1080, about 178), so a full-height drag reads as a full-width one.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the original coordinates before the event goes on to children,
        // since the mapping is its own inverse.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
