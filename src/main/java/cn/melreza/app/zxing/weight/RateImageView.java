/*
 * Keeps the width that ImageView's own measurement produced and sets the height to that width
 * times widthHeightRate, read from the RateView styleable attributes with a default of 1, which
 * gives a square.
 */
package cn.melreza.app.zxing.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melreza.app.base.R;

/**
 * View for 视图宽高的比率
 *
 */
public class RateImageView extends ImageView {
    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RateView);
        // The field initializers below run before this body, so these reads replace their 1.0f
        // defaults; views built by the other constructors keep 1.0f.
        widthRate = array.getFloat(
                R.styleable.RateView_widthRate, 1);
        widthHeightRate = array.getFloat(
                R.styleable.RateView_widthHeightRate, 1);
        array.recycle();
    }

    private float widthRate = 1.0f;
    private float widthHeightRate = 1.0f;

    public RateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        // Example: a measured width of 200 with a rate of 1.5 gives 200 x 300; the int cast
        // truncates, so 301 x 0.25 = 75.25 becomes 75.
        setMeasuredDimension((int) width, (int) (widthHeightRate * width));

    }

}
