/*
 * Forces the layout to a square whose side is two thirds of the default display's width, replacing
 * what the parent's measure specs allowed.
 */
package cn.melreza.app.zxing.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * View for 视图宽高的比率
 *
 */
public class RateRelativeLayout extends RelativeLayout {
    public RateRelativeLayout(Context context) {
        super(context);
    }

    public RateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the original specs, before the layout's own size is
        // overridden below, so they are not re-measured for the square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = (wm.getDefaultDisplay().getWidth()) * 2 / 3;
        setMeasuredDimension(width, width);

    }

}
