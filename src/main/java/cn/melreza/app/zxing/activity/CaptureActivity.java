/*
 * Runs the camera lifecycle of the scan screen. onResume makes a fresh CameraManager and then
 * either starts the camera on an existing surface or waits for surfaceCreated. onPause quits the
 * decode handler and releases the camera. initCamera does nothing until startScan has set
 * scanEnabled, so the camera opens only after that call. It then creates the
 * CaptureActivityHandler, handing it this activity and the camera manager.
 */
package cn.melreza.app.zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.zxing.camera.CameraManager;
import cn.melreza.app.zxing.decode.DecodeThread;
import cn.melreza.app.zxing.utils.CaptureActivityHandler;

import com.google.zxing.Result;

import java.io.IOException;

/**
 * Scan screen: shows the camera preview and decodes its frames until a code is read, which goes to
 * onScanText. Scanning starts once a subclass calls startScan() (after its own login
 * and camera-permission checks) and restarts on each later call.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private SurfaceView scanPreview;
    private boolean hasSurface;
    private boolean scanEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        scanPreview = findViewById(R.id.capture_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplicationContext());
        // Any handler from before the pause was already quit in onPause; clearing it here makes
        // initCamera build a new one for the new camera manager.
        handler = null;
        if (hasSurface) {
            initCamera(scanPreview.getHolder());
        } else {
            // With no surface yet, surfaceCreated opens the camera once the preview surface
            // exists.
            scanPreview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback stays registered while the surface lives, so a resume with hasSurface true
        // goes straight to initCamera; it is removed only when no surface exists.
        if (!hasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface check keeps a repeated surfaceCreated from opening the camera a second
        // time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Surface callbacks that arrive before startScan open nothing here; startScan opens the
        // camera later if the surface exists by then.
        if (!scanEnabled || cameraManager == null) {
            return;
        }
        try {
            if (!cameraManager.isOpen()) {
                cameraManager.openDriver(surfaceHolder);
            }
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, DecodeThread.ALL_MODE);
            }
        } catch (IOException | RuntimeException e) {
            // A camera that cannot be opened is only logged, and the screen stays without a
            // preview.
            LogUtils.e(TAG, "camera unavailable: " + e.getMessage());
        }
    }

    /**
     * Starts scanning, or scans again after a code was read.
     */
    public void startScan() {
        scanEnabled = true;
        // With a running handler, the restart_preview message starts a new scan. Otherwise the
        // camera is started here only if the surface already exists; if not, surfaceCreated does
        // it.
        if (handler != null) {
            handler.sendEmptyMessage(R.id.restart_preview);
        } else if (hasSurface && scanPreview != null) {
            initCamera(scanPreview.getHolder());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * A code was read from a preview frame.
     */
    public void handleDecodeResult(Result rawResult, Bundle bundle) {
        onScanText(rawResult.getText());
    }

    /**
     * By default this only logs the text; subclasses override it to act on the scanned code.
     */
    public void onScanText(String text) {
        LogUtils.d(TAG, "scanned: " + text);
    }
}
