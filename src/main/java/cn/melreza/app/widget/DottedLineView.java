/*
 * A view that draws one dashed line diagonally from its top-left corner to its bottom-right
 * corner, with 4 dp dashes, 4 dp gaps and a 3 px stroke. initPaint builds the paint and path once,
 * and onDraw resets and redraws the path each time.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.melreza.app.utils.HSADisplayUtils;

public class DottedLineView extends View {

    Paint paint;
    Path path;

    public DottedLineView(Context context) {
        super(context);
        initPaint();
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(""));//虚线的颜色
        paint.setStyle(Paint.Style.STROKE);//空心，
        // This width is in pixels, not dp.
        paint.setStrokeWidth(3);//线的宽度
        // The interval array alternates "on" and "off" lengths, converted from dp to px; phase 0
        // starts the line with a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{ HSADisplayUtils.dip2px(getContext(), 4), HSADisplayUtils.dip2px(getContext(), 4)}, 0));//画虚线,前一个是实线长度，后一个是间隔长度
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the reset, segments from earlier draws would build up in the path.
        path.reset();       //重置路径
        path.moveTo(0, 0);      //起点：左上角
        // When the height is 0, the line runs along the top edge.
        path.lineTo(getWidth(), getHeight());   //终点：右下角
        canvas.drawPath(path, paint);       //画线
    }
}
