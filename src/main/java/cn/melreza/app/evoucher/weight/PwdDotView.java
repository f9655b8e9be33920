/*
 * Sizes an ImageView so its height is its measured width times widthHeightRate from the RateView
 * attributes. Padding of two fifths of that height is set on every side.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melreza.app.evoucher.R;

/**
 * 能按比例显示ImageView
 */
public class PwdDotView extends ImageView {
    private float widthRate = 1;
    private float widthHeightRate = 1;

    public PwdDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取控件自定义属性的值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        widthRate = a.getFloat(R.styleable.RateView_widthRate, 1f);
        widthHeightRate = a.getFloat(R.styleable.RateView_widthHeightRate, 1f);
        // Returns the TypedArray to the shared pool, so this must come after both reads.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        // The height spec passed in is not used; only the measured width and the rate decide the
        // height.
        float hight = width * widthHeightRate;
        // Example: measured width 100 and rate 1 give height 100 and padding 40 on each side,
        // leaving 20 px for the image.
        int padding = (int) (hight * 2 / 5);
        setPadding(padding,padding ,padding , padding);
        setMeasuredDimension((int) width, (int) hight);
    }
}
