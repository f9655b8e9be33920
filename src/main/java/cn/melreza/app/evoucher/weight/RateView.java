/*
 * Plain View whose height is derived from its measured width times widthHeightRate, which is set
 * from XML through the RateView attributes.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cn.melreza.app.evoucher.R;

public class RateView extends View {
    // 宽/高比the width/height ratio
    private float widthRate = 1.0f;
    private float widthHeightRate = 1.0f;

    public RateView(Context context) {
       super(context);
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        widthRate = a.getFloat(R.styleable.RateView_widthRate, 1.0f);
        widthHeightRate = a.getFloat(R.styleable.RateView_widthHeightRate, 1.0f);
        a.recycle();
    }

    /**
     * Reads no attributes, so both rates stay 1.0.
     */
    public RateView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        // The height spec is overridden, so an exact layout height has no effect; a width of 400
        // at a rate of 0.25 gives a height of 100.
        setMeasuredDimension((int) width, (int) (width * widthHeightRate));
    }
}
