/*
 * Tests the scan screens from camera frame to result. Robolectric's shadow camera is handed NV21
 * frames built by frame(), with a QR code drawn into the luminance plane by zxing. The capture
 * code decodes those frames and passes the text to onScanText. camera() must run after the screen
 * has started scanning, since it fires the preview surface callbacks that open the camera; show()
 * then pushes one frame at the preview size. Other tests follow a scanned code to its outcome: the
 * web console login tracked through the server's test hooks, a code returned to a web page through
 * its JavaScript bridge, and applet codes looked up by request.
 */
package cn.melreza.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.home.ui.ScanCodeActivity;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.helper.JsInterfaceRegistrar;
import cn.melreza.app.zxing.activity.CaptureActivity;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scan screen's capture code: a preview frame from the camera (Robolectric's camera, handed a
 * picture of a QR code) is decoded by zxing on the decode thread and the text reaches onScanText.
 */
public class ScanDecodeTest extends AppTestCase {

    /** The capture screen as the scan page extends it, keeping what was read. */
    public static class Probe extends CaptureActivity {
        /**
         * Null until a code has been read; tests poll it with waitFor.
         */
        String scanned;

        @Override
        public void onScanText(String text) {
            // super runs first, so the capture screen's own handling of the text still happens.
            super.onScanText(text);
            scanned = text;
        }
    }

    /** The camera of a scan screen that has started scanning, its preview surface made. */
    private static Camera camera(CaptureActivity screen) {
        SurfaceView preview = screen.findViewById(cn.melreza.app.base.R.id.capture_preview);
        // Robolectric's fake surface holder does not report creation itself, so every registered
        // callback is told the surface exists, which lets the screen open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // CameraManager keeps the camera in a private field named camera, read here by reflection.
        return ReflectionHelpers.getField(screen.getCameraManager(), "camera");
    }

    /** Shows the camera a frame with this code (or a blank one for null). */
    private static void show(Camera camera, String text) throws Exception {
        // The frame is sized to the camera's preview size so its byte length matches the width and
        // height the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    @Test
    public void aFrameShowingACodeIsReadAndAnEmptyFrameIsNot() throws Exception {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // startScan must come before camera(), which relies on the surface callbacks the scan
        // registers.
        probe.startScan();
        Camera camera = camera(probe);

        // a blank frame: decoding fails and the next frame is asked for
        show(camera, null);
        // The fixed sleep gives the decode thread time to fail on the blank frame. Idling the main
        // looper then runs what that failure posted, so the next frame is requested before the
        // coded one is shown.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The decoded text must equal the encoded JSON exactly.
        String text = "{\"channel\":\"01\",\"uuid\":\"u-1\"}";
        show(camera, text);
        waitFor(() -> probe.scanned != null);
        assertEquals(text, probe.scanned);
    }

    @Test
    public void scanningTheWebConsolesLoginCodeAndAgreeingLogsTheConsoleIn() throws Exception {
        loginAs("13800000001", "Test1234");
        // Camera permission is granted so the scan screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the web console shows its login code
        String code = HomeScreensTest.stub("/stub/home/webLoginQr", "{}").getAsString();
        String uuid = new JSONObject(code).getString("uuid");
        ScanCodeActivity scan = open("native://home/scanCode", null);
        show(camera(scan), code);
        waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("LoginByScanQrCodeDialog") != null);
        // The server marks the code "scanned" as soon as it is read, before the user agrees;
        // agreeing moves it to "confirmed".
        assertEquals("scanned", state(uuid));
        DialogFragment dialog = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("LoginByScanQrCodeDialog");
        dialog.getDialog().findViewById(R.id.btn_agree).performClick();
        waitFor(scan::isFinishing);
        assertEquals("confirmed", state(uuid));
        // the code is spent: scanning it again is refused and no dialog opens
        ScanCodeActivity again = open("native://home/scanCode", null);
        show(camera(again), code);
        waitFor(() -> "二维码已失效，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("LoginByScanQrCodeDialog"));
    }

    @Test
    public void aCodeScannedForTheWebPageGoesBackToThePage() throws Exception {
        loginAs("13800000001", "Test1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ExtParams params = new ExtParams();
        params.putString("targetUrl", server().h5Url() + "hsafront/#/scan");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, Router.buildIntent(
                RuntimeEnvironment.getApplication(), "native://webview/commonWeb", params)).setup().get();
        WebView page = web.findViewById(cn.melreza.app.webview.R.id.m_webview_activity_wv);
        ((JsInterfaceRegistrar.NativeInterface) shadowOf(page).getJavascriptInterface(JsInterfaceRegistrar.INTERFACE_NAME))
                .call("scanCode", "{}", "cb1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        // The scan screen is built from the intent the web page asked for, so its result can be
        // handed back to that page.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, asked.intent).setup().get();
        show(camera(scan), "PAY-2025-0007");
        waitFor(scan::isFinishing);
        // receiveResult passes the scan screen's result code and intent to the web activity. The
        // page must then evaluate _callback with the id cb1 and the scanned text.
        shadowOf(web).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("_callback(\"cb1\""));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("PAY-2025-0007"));
    }

    /**
     * Opens the scan screen through its route from a fresh page; params may be null, and the
     * started intent must target ScanCodeActivity.
     */
    private static ScanCodeActivity open(String url, ExtParams params) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(from, url, params);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
    }

    private static String state(String uuid) {
        // Asks the webLoginState hook for the state of one uuid and returns data.state, such as
        // "scanned" or "confirmed".
        return HomeScreensTest.stub("/stub/home/webLoginState", "{\"uuid\":\"" + uuid + "\"}")
                .getAsJsonObject().get("state").getAsString();
    }

    @Test
    public void appletCodesResolveToTheirAppletAndUnknownOnesAreRefused() {
        // run returns a Result carrying data on success or error on failure: a known code resolves
        // to its applet id and version, while an unknown one fails with the server's message.
        Result<cn.melreza.app.home.bean.ScanUniAppCodeBean> known = run(new cn.melreza.app.home.net.UniAppCodeRequest("opc-bj-0001"));
        assertEquals("__UNI__BJ01", known.data.getAppId());
        assertEquals("1.0.2", known.data.getVersion());
        Result<cn.melreza.app.home.bean.ScanUniAppCodeBean> unknown = run(new cn.melreza.app.home.net.UniAppCodeRequest("opc-xx"));
        assertEquals("二维码无效", unknown.error.getMessage());
    }

    /** An NV21 frame: the code (if any) drawn black on white in the luminance plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds a full-size luminance plane and then interleaved chroma at quarter
        // resolution, so the size is width*height*3/2. For 640x480 that is 307200 + 153600 =
        // 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // Luminance is filled with 255 (white), and the chroma bytes after width*height are set to
        // 128, which carries no colour.
        java.util.Arrays.fill(data, (byte) 255);
        java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            // The code spans three quarters of the shorter side and is centred. For 640x480: side
            // 360, left 140, top 60.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (m.get(x, y)) {
                        // Each set module becomes luminance 0 (black) at row top+y and column
                        // left+x of the luminance plane.
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }
}
