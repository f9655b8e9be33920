/*
 * Runs on the decode thread's looper, because its constructor binds to Looper.myLooper() and
 * DecodeThread.run creates it there. A decode message carries an NV21 frame and its size. The
 * frame's luminance goes through ZXing's HybridBinarizer and MultiFormatReader, using the hints
 * from DecodeThread. The outcome goes back to the activity's handler as decode_succeeded with the
 * Result, or as decode_failed. A quit message stops the looper and turns every later message into
 * a no-op.
 */
package cn.melreza.app.zxing.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.melreza.app.base.R;
import cn.melreza.app.zxing.activity.CaptureActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame and reports the result to the capture activity's handler.
 */
public class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean running = true;

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        super(Looper.myLooper());
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Once quit has been handled, any messages still queued before the looper stops are
        // ignored.
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    /**
     * The whole NV21 frame is read as luminance; the QR and bar code readers do not care about the
     * frame's rotation.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A frame shorter than width*height cannot hold the luminance plane, so it is skipped and
        // reported as a failure; for example, 1920x1080 needs at least 2073600 bytes.
        if (data != null && data.length >= width * height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // not found
            } finally {
                // The reader keeps state from decodeWithState, so it is reset after every frame,
                // whether or not a code was found.
                multiFormatReader.reset();
            }
        }
        Handler handler = activity.getHandler();
        // The activity clears its handler in onPause, so a frame that finishes after that has
        // nowhere to go and is dropped.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            // A miss is reported too, so the activity side learns each frame is done whether or
            // not a code was found.
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
