// Stands in for the native library "base_tj" (java2jni-protected code) and its loader. loadLibrary()
// loads the library where one is built for the host and goes on without it elsewhere (the JVM under
// Robolectric). encode() does the code-image work that ZxingUtils' native createQRCode/createBarcode
// did, with zxing core.
package java2jni_do_not_delete_this;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class java2jni_do_not_delete_this_library_base_1tj {

    public static void loadLibrary() {
        try {
            System.loadLibrary("base_tj");
        } catch (UnsatisfiedLinkError e) {
            // no base_tj build for this host
        }
    }

    /**
     * Black-on-white image of content in the given format (QR codes with high error correction, so
     * a logo in the middle still reads), or null for empty content or a size below 1.
     */
    public static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        if (content == null || content.isEmpty() || width < 1 || height < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
