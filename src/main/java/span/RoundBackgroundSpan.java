/*
 * A ReplacementSpan that reserves the measured text width plus padding on both sides, and in draw
 * paints a rounded rectangle in backgroundColor and then the text in textColor, putting the
 * paint's colour back afterwards.
 */
package span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a small tag: in its own colour on a rounded background.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final float padding;
    private final float radius;

    public RoundBackgroundSpan(int backgroundColor, int textColor, Context context) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        // Padding and corner radius are in dp: on a density-2 screen padding is 8 px and radius 4
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = 4 * density;
        this.radius = 2 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line keeps the paint's normal height; e.g. text measuring
        // 30 px with 8 px padding gives 46.
        return (int) (paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the text, so its colour is saved here and restored
        // at the end.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        // The rectangle spans the line from top to bottom and is as wide as getSize reports before
        // its int cast; the text then starts one padding in, on the baseline y.
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
