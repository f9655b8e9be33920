package cn.melreza.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image encoding for uploads.
 */
public class HSATypeImageUtils {

    /**
     * JPEG bytes of the bitmap, at the highest quality (from 100 down in steps of 10) that fits in
     * maxSizeKb, or at quality 10 when none fits; null for a null bitmap.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSizeKb) {
        if (bitmap == null) {
            return null;
        }
        byte[] bytes;
        int quality = 100;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > maxSizeKb * 1024L && quality > 0);
        return bytes;
    }
}
