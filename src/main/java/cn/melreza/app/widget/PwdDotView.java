/*
 * Shows an image whose height follows its measured width by a configurable ratio and pads it on
 * all sides in proportion to that height. The ratios come from the RateView styleable attributes
 * and default to 1.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melreza.app.base.R;

public class PwdDotView extends ImageView {
    public float widthRate = 1f;
    public float widthHeightRate = 1f;

    public PwdDotView(Context context) {
        super(context);
    }

    public PwdDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both ratios fall back to 1 when the attribute is absent; the single-argument constructor
        // skips this and keeps the field defaults.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        widthRate = mTypedArray.getFloat(R.styleable.RateView_widthRate, 1f);
        widthHeightRate = mTypedArray.getFloat(R.styleable.RateView_widthHeightRate, 1f);
        mTypedArray.recycle();
    }

    public PwdDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        widthRate = mTypedArray.getFloat(R.styleable.RateView_widthRate, 1f);
        widthHeightRate = mTypedArray.getFloat(R.styleable.RateView_widthHeightRate, 1f);
        mTypedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredWidth = getMeasuredWidth() ;
        float measuredHeight = measuredWidth * widthHeightRate;
        // Example: width 50 with ratio 1 gives height 50 and padding 20 on every side, leaving a
        // 10 by 10 area for the image.
        int padding = (int)(measuredHeight * 2 / 5);
        setPadding(padding,padding,padding,padding);
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }
}
