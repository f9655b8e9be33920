package cn.melreza.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.zxing.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scan screen's capture code: a preview frame from the camera (Robolectric's camera, handed a
 * picture of a QR code) is decoded by zxing on the decode thread and the text reaches onScanText.
 */
public class ScanDecodeTest extends AppTestCase {

    /** The capture screen as the scan page extends it, keeping what was read. */
    public static class Probe extends CaptureActivity {
        String scanned;

        @Override
        public void onScanText(String text) {
            super.onScanText(text);
            scanned = text;
        }
    }

    @Test
    public void aFrameShowingACodeIsReadAndAnEmptyFrameIsNot() throws Exception {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.getStorageErrorMessage();
        SurfaceView preview = probe.findViewById(cn.melreza.app.base.R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(probe.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a blank frame: decoding fails and the next frame is asked for
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String text = "{\"channel\":\"01\",\"uuid\":\"u-1\"}";
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        waitFor(() -> probe.scanned != null);
        assertEquals(text, probe.scanned);
    }

    @Test
    public void appletCodesResolveToTheirAppletAndUnknownOnesAreRefused() {
        Result<cn.melreza.app.home.bean.ScanUniAppCodeBean> known = run(new cn.melreza.app.home.net.UniAppCodeRequest("opc-bj-0001"));
        assertEquals("__UNI__BJ01", known.data.getAppId());
        assertEquals("1.0.2", known.data.getVersion());
        Result<cn.melreza.app.home.bean.ScanUniAppCodeBean> unknown = run(new cn.melreza.app.home.net.UniAppCodeRequest("opc-xx"));
        assertEquals("二维码无效", unknown.error.getMessage());
    }

    /** An NV21 frame: the code (if any) drawn black on white in the luminance plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (m.get(x, y)) {
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }
}
