/*
 * Owns the single android.hardware.Camera the scanner uses. Every method that touches it is
 * synchronized on the manager, so calls from different threads see it either fully open or fully
 * closed. openDriver opens the camera once, picks a preview size and binds the surface.
 * startPreview and stopPreview toggle the preview, and the previewing flag keeps repeated calls
 * from doing anything. requestPreviewFrame arms a one-shot callback that posts the next frame to a
 * handler, and closeDriver releases the camera.
 */
package cn.melreza.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview on the scan surface and hands single preview frames
 * (NV21) to the decoder.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Opening and sizing happen only the first time; a later call just rebinds the preview
        // surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera, and that is
            // turned into an IOException for the caller.
            if (camera == null) {
                throw new IOException("No camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = findBestPreviewSize(parameters);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // The size the camera reports is stored; it is also the camera's default size when no
            // best size was found.
            previewSize = camera.getParameters().getPreviewSize();
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * The largest supported size not wider than the screen's longer side.
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int screenMax = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Example: on a 1080x2340 screen screenMax is 2340, so 1920x1080 beats 1280x720, while
            // 2592x1944 is skipped because it is wider than 2340.
            if (size.width <= screenMax && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // If every listed size is wider than the screen, the first listed size is used.
        return best != null ? best : sizes.get(0);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // previewing is reset even with no camera, so startPreview after reopening starts the
        // preview again.
        previewing = false;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so that no frame arrives after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the frame width and height in
     * arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // With no camera or no running preview the request is dropped silently, and the handler
        // gets no frame message.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The frame bytes carry no size, so the stored preview size travels with them
                    // in arg1 and arg2.
                    Camera.Size size = previewSize != null ? previewSize : camera.getParameters().getPreviewSize();
                    if (handler != null && size != null) {
                        handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }
}
