/*
 * A decoding thread whose looper hosts a DecodeHandler. The constructor turns the mode bits into
 * ZXing hints: BARCODE_MODE adds five 1-D formats, QRCODE_MODE adds QR, and ALL_MODE sets both
 * bits, so it lists all six. run creates the handler on the new thread and then releases the
 * latch, so getHandler blocks until that has happened.
 */
package cn.melreza.app.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import cn.melreza.app.zxing.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread that decodes the preview frames.
 */
public class DecodeThread extends Thread {

    public static final int BARCODE_MODE = 0X100;
    public static final int QRCODE_MODE = 0X200;
    public static final int ALL_MODE = 0X300;

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Counted down once, after run has built the handler, so other threads can wait for it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, int decodeMode) {
        this.activity = activity;
        hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Handler getHandler() {
        try {
            // If the waiting thread is interrupted, the wait ends early and the returned handler
            // may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must be prepared before DecodeHandler is built, because its constructor takes
        // this thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
