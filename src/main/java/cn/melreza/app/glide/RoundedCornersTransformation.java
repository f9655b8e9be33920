/*
 * A Glide bitmap transformation that first crops an equal margin from every edge, then rounds the
 * corners of what is left. equals, hashCode and updateDiskCacheKey all derive from radius and
 * margin. As a result, two instances with the same values count as one transformation in Glide's
 * memory and disk caches.
 */
package cn.melreza.app.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap with the given radius, inset by margin pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Prefix used for hashCode and for the disk cache key.
     */
    private static final String ID = "cn.melreza.app.glide.RoundedCornersTransformation";

    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        // Cropping happens only when the bitmap is wider and taller than twice the margin. For
        // example, margin 10 on a 100x80 bitmap keeps the 80x60 centre, while on a 15x15 bitmap
        // the margin is ignored.
        if (margin > 0 && toTransform.getWidth() > 2 * margin && toTransform.getHeight() > 2 * margin) {
            source = Bitmap.createBitmap(toTransform, margin, margin,
                    toTransform.getWidth() - 2 * margin, toTransform.getHeight() - 2 * margin);
        }
        // A radius of zero or less skips rounding and returns the bitmap, cropped or not.
        if (radius <= 0) {
            return source;
        }
        return TransformationUtils.roundedCorners(pool, source, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // For example, radius 8 and margin 2 add 8000 + 20 to the hash of ID.
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 8 and margin 2 the key is ID followed by "8_2", encoded as UTF-8.
        messageDigest.update((ID + radius + "_" + margin).getBytes(Charset.forName("UTF-8")));
    }
}
