/*
 * Runs one fingerprint check. create binds an activity and a callback, setDialog optionally adds a
 * dialog, and authenticate checks for a sensor and for enrolled prints before it starts the system
 * check. Results reach the callback as success, as failure with an optional reason, or as none
 * enrolled. The dialog is dismissed on success or error, and cancelling it cancels the running
 * check through the shared signal.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Runs one fingerprint check through the system fingerprint service and reports the outcome to a
 * callback. An optional dialog is shown while the check waits; cancelling it cancels the check.
 */
@SuppressWarnings("deprecation")
public class FingerprintUtils {

    private final Activity activity;
    private final FingerprintCallback callback;
    private Dialog dialog;
    /**
     * Made fresh on each authenticate call; the dialog's cancel listener and the system check
     * share it.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintUtils(Activity activity, FingerprintCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static FingerprintUtils create(Activity activity, FingerprintCallback callback) {
        return new FingerprintUtils(activity, callback);
    }

    public FingerprintUtils setDialog(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public void authenticate() {
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onFailed("当前设备不支持指纹识别");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return;
        }
        cancellationSignal = new CancellationSignal();
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Cancelling makes the system report FINGERPRINT_ERROR_CANCELED, which the
                    // error callback below ignores.
                    cancellationSignal.cancel();
                }
            });
            dialog.show();
        }
        // No crypto object, no flags and a null handler, so results are delivered on the main
        // thread.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed(null);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel comes from the user's own choice, so no failure is reported for it.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onFailed(errString == null ? null : errString.toString());
            }
        }, null);
    }

    public abstract static class FingerprintCallback {
        public abstract void onSuccess();

        /**
         * A failed match or an error; {@code reason} may be empty.
         */
        public abstract void onFailed(String reason);

        /**
         * The device has a sensor but no enrolled fingerprint.
         */
        public void onNoneEnrolled() {
        }
    }
}
