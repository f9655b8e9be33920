/*
 * Draws a dashed horizontal line across the view's full width at half its height. It uses one
 * stroke Paint and one Path, both built once in initPaint and reused on every draw.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.melreza.app.utils.DensityUtils;

public class DottedLineView extends View {

    Paint paint;

    Path path;


    /**
     * This is the only constructor, and it takes an AttributeSet, the form used when the view is
     * inflated from XML.
     */
    public DottedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#C0C4CC"));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 3 px with no dp conversion. The dash and gap lengths below are each
        // 4 dp converted to pixels, and phase 0 starts with a dash at the left edge.
        paint.setStrokeWidth(3.0F);
        //设置虚线效果
        PathEffect effects = new DashPathEffect(new float[]{DensityUtils.dp2px(getContext(), 4.0F),
                DensityUtils.dp2px(getContext(), 4.0F)}, 0);
        paint.setPathEffect(effects);

        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resetting on each draw keeps only the current segment, so segments from earlier draws
        // and sizes do not pile up.
        path.reset();
        path.moveTo(0, getHeight() / 2f);
        // The line runs horizontally across the full width, centred vertically in the view.
        path.lineTo(getWidth(), getHeight() / 2f);
        canvas.drawPath(path, paint);
    }
}
