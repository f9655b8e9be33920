// Stand-in for CheckVersionLib (com.allenliu.versionchecklib): shows the app's update dialog and,
// when its commit view is tapped, downloads the APK from UIData.getDownloadUrl() over HTTP into the
// app's cache folder, reporting progress to the APKDownloadListener on the main thread. Cancelling
// the dialog reports OnCancelListener and, for a forced update, ForceUpdateListener. Nothing is
// installed: the finished file is handed to onDownloadSuccess.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final UIData uiData;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean forceRedownload;
    private boolean showNotification;
    private boolean showDownloadingDialog;
    private boolean showDownloadFailDialog;
    private OnCancelListener onCancelListener;
    private APKDownloadListener apkDownloadListener;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private Dialog versionDialog;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public UIData getVersionBundle() {
        return uiData;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    /** The dialog on screen for this mission (null before executeMission). */
    public Dialog getVersionDialog() {
        return versionDialog;
    }

    public void executeMission(final Context context) {
        BuilderManager.getInstance().setDownloadBuilder(this);
        if (customVersionDialogListener == null) {
            download(context);
            return;
        }
        versionDialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        int commitId = context.getResources().getIdentifier("versionchecklib_version_dialog_commit", "id", context.getPackageName());
        View commit = commitId == 0 ? null : versionDialog.findViewById(commitId);
        if (commit != null) {
            commit.setOnClickListener(v -> {
                versionDialog.dismiss();
                download(context);
            });
        }
        versionDialog.setOnCancelListener(dialog -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            if (forceUpdateListener != null) {
                forceUpdateListener.onShouldForceUpdate();
            }
        });
        versionDialog.show();
    }

    private void download(Context context) {
        final File target = new File(context.getCacheDir(), "update.apk");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uiData.getDownloadUrl()).openConnection();
                int length = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = length > 0 ? (int) (done * 100 / length) : 0;
                        main.post(() -> {
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloading(progress);
                            }
                        });
                    }
                }
                main.post(() -> {
                    if (apkDownloadListener != null) {
                        apkDownloadListener.onDownloadSuccess(target);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (apkDownloadListener != null) {
                        apkDownloadListener.onDownloadFail();
                    }
                });
            }
        }, "apk-download").start();
    }
}
