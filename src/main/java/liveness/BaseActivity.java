package liveness;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.silent.view.SilentLivenessOverlayView;
import cn.melreza.app.utils.ActionBarUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

/**
 * The camera page of a silent liveness check: the front-camera preview under an oval mask, a line
 * of advice and a scanning mark. The subclass starts the liveness SDK and is fed the preview frames.
 */
public abstract class BaseActivity extends cn.melreza.app.common.baseclass.BaseActivity implements Camera.PreviewCallback {

    /** Whether preview frames go to the liveness SDK (true while detection runs). */
    protected boolean detecting;
    /** Whether the check has not ended yet (no success and no failure so far). */
    protected boolean checkRunning = true;
    /** The advice line under the mask. */
    protected TextView noteView;
    /** The scanning mark over the mask. */
    protected View scanView;
    /** The camera preview. */
    protected CameraPreview cameraPreview;
    /** Maps the mask's bounds from the screen into the preview frame (the preview itself). */
    protected CameraPreview boundsMapper;
    /** The oval mask the face has to fill. */
    protected SilentLivenessOverlayView overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_base_activity_silent_liveness);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, getString(R.string.common_silent_title));
        cameraPreview = findViewById(R.id.silent_liveness_preview);
        boundsMapper = cameraPreview;
        overlayView = findViewById(R.id.silent_liveness_overlay);
        noteView = findViewById(R.id.silent_liveness_note);
        scanView = findViewById(R.id.silent_liveness_scan);
        cameraPreview.setPreviewCallback(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The camera was let go while the page was away: a check still going starts over.
        if (checkRunning) {
            restartDetection(null);
        }
    }

    /** Starts the check over after it was interrupted; resultCode: why, when known. */
    public abstract void restartDetection(ResultCode resultCode);

    /** The text that tells the user why a check ended with this code. */
    public String getErrorMessage(ResultCode resultCode) {
        if (resultCode == null) {
            return getString(R.string.common_error_unknown);
        }
        switch (resultCode) {
            case STID_E_LICENSE_INVALID:
            case STID_E_LICENSE_FILE_NOT_FOUND:
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                return getString(R.string.common_error_license_invalid);
            case STID_E_LICENSE_EXPIRE:
                return getString(R.string.common_error_license_expire);
            case STID_E_MODEL_INVALID:
            case STID_E_MODEL_FILE_NOT_FOUND:
            case STID_E_MODEL_EXPIRE:
                return getString(R.string.common_error_model_invalid);
            case STID_E_TIMEOUT:
                return getString(R.string.common_error_timeout);
            case STID_E_HACK:
                return getString(R.string.common_error_hack);
            case STID_E_NOFACE_DETECTED:
                return getString(R.string.common_error_no_face);
            case STID_E_FACE_COVERED:
                return getString(R.string.common_error_face_covered);
            default:
                return getString(R.string.common_error_unknown);
        }
    }
}
