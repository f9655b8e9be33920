/*
 * ImageView sized from its width: after the normal measure pass, its height is set to the measured
 * width times widthHeightRate, so the image box keeps a fixed shape whatever height the layout
 * offers.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melreza.app.evoucher.R;

public class RateImageView extends ImageView {
    // 宽/高比 the width/height ratio
    private float widthRate = 1.0f;
    private float widthHeightRate = 1.0f;

    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes come from the shared RateView styleable, and a missing attribute leaves the
        // rate at 1.0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        widthRate = a.getFloat(R.styleable.RateView_widthRate, 1.0f);
        widthHeightRate = a.getFloat(R.styleable.RateView_widthHeightRate, 1.0f);
        a.recycle();
    }

    public RateImageView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so that getMeasuredWidth holds this pass's width; for example, 200 at a
        // rate of 1.5 gives a height of 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        setMeasuredDimension((int) width, (int) (width * widthHeightRate));
    }
}
