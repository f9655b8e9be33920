package liveness;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.melreza.app.utils.HSALogUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;

/**
 * The camera preview of a liveness check: opens the front camera (the back one when there is no
 * front one) while its surface lives, shows it in portrait and hands every preview frame (NV21) to
 * the callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private Camera camera;
    private boolean frontCamera;
    private Size previewSize = new Size(640, 480);
    private Camera.PreviewCallback callback;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        this.callback = callback;
    }

    /** The size of the preview frames, in the camera's (landscape) orientation. */
    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Maps a rectangle of this view onto the preview frame: the frame is landscape and shown turned
     * a quarter (mirrored for the front camera), so view x runs along frame y.
     */
    public Rect convertBounds(Rect viewRect) {
        int viewWidth = Math.max(getWidth(), 1);
        int viewHeight = Math.max(getHeight(), 1);
        float scaleX = (float) previewSize.getHeight() / viewWidth;
        float scaleY = (float) previewSize.getWidth() / viewHeight;
        int left = (int) (viewRect.top * scaleY);
        int right = (int) (viewRect.bottom * scaleY);
        int top = (int) ((frontCamera ? viewRect.left : viewWidth - viewRect.right) * scaleX);
        int bottom = (int) ((frontCamera ? viewRect.right : viewWidth - viewRect.left) * scaleX);
        return new Rect(left, top, right, bottom);
    }

    public void start() {
        if (camera != null) {
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                previewSize = new Size(size.width, size.height);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(callback);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            HSALogUtils.e(TAG, "camera not available", e);
            stop();
        }
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }
}
