/*
 * Draws an oval mask inset by a tenth of the view's width and height on each side. The oval's
 * bounds are kept in a field so that the mask rectangle can be read back as whole pixels.
 */
package cn.melreza.app.silent.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SilentLivenessOverlayView extends AbstractOverlayView {

    public SilentLivenessOverlayView(Context context) {
        super(context);
    }

    public SilentLivenessOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentLivenessOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectF overlayBounds = new RectF();

    @Override
    public void buildMaskPath(@NonNull Path path, int viewWidth, int viewHeight) {
        // For a 1000x2000 view the bounds become (100, 200, 900, 1800), so the oval spans 80% of
        // each dimension.
        overlayBounds.set(
                viewWidth * 0.1f,
                viewHeight * 0.1f,
                viewWidth * 0.9f,
                viewHeight * 0.9f
        );
        path.addOval(overlayBounds, Path.Direction.CCW);
    }

    @Override
    public Rect getMaskBounds() {
        Rect rect = new Rect();
        overlayBounds.round(rect);
        return rect;
    }
}
