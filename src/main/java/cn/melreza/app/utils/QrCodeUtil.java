/*
 * Both encoders turn text into a ZXing BitMatrix and draw it as black-on-white ARGB pixels, and
 * the QR path then paints the logo over the centre. Empty text and encoding errors give null.
 */
package cn.melreza.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws codes as bitmaps: a QR code (with an optional logo in its centre, so the highest error
 * correction is used) and a Code 128 bar code. Null when the text is empty or cannot be encoded.
 */
public class QrCodeUtil {

    public static Bitmap createQrCode(String text, int width, int height, Bitmap logo) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets the code be read with about 30% of it covered, which leaves room for the
        // logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Uses a quiet zone one module wide around the code instead of ZXing's default of four.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            Bitmap bitmap = draw(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints));
            if (logo != null) {
                // The logo takes a fifth of the shorter side: for 500 x 400 the side is 80, left
                // is 210 and top is 160.
                int side = Math.min(width, height) / 5;
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                // A null source rect draws the whole logo scaled into that square. createBitmap in
                // draw returns a mutable bitmap, so the canvas can paint on it.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap createBarCode(String text, int width, int height) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return draw(new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Bitmap draw(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row at index y * w + x, the layout setPixels reads with
                // stride w.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
