/*
 * Measures the image view as a square whose side is two thirds of the default display's width,
 * whatever size the parent offered.
 */
package cn.melreza.app.zxing.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * View for 视图宽高的比率
 *
 */
public class Rate2d3ImageView extends ImageView {
    public Rate2d3ImageView(Context context) {
        super(context);
    }

    public Rate2d3ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public Rate2d3ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Multiplies before dividing, so truncation happens once: a 1080 px display gives 2160 / 3
        // = 720, and 1081 px gives 2162 / 3 = 720.
        int width = (wm.getDefaultDisplay().getWidth()) * 2 / 3;
        setMeasuredDimension(width, width);

    }

}
