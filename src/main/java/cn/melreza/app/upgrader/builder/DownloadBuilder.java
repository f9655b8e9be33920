/*
 * Collects one update's settings through chained setters, then executeMission shows either the
 * custom or the default version dialog. It finds the optional commit and cancel views by resource
 * name and links them to starting the download or to the cancel path. executeMission must run
 * before getApkName, getApkDownloadListener or find rely on context.
 */
package cn.melreza.app.upgrader.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.melreza.app.upgrader.callback.APKDownloadListener;
import cn.melreza.app.upgrader.callback.CustomDownloadingDialogListener;
import cn.melreza.app.upgrader.callback.CustomVersionDialogListener;
import cn.melreza.app.upgrader.callback.ForceUpdateListener;
import cn.melreza.app.upgrader.callback.OnCancelListener;
import cn.melreza.app.upgrader.service.VersionService;

import java.io.File;

/**
 * The part of the version checker (CheckVersionLib's v2 DownloadBuilder) that the tree lacks: the
 * settings of one update, and executeMission, which shows the version dialog and on its commit view
 * ("versionchecklib_version_dialog_commit") hands the download to VersionService. Cancelling (back,
 * outside touch or the "versionchecklib_version_dialog_cancel" view) tells the cancel listener and,
 * where set, the force-update listener.
 */
public class DownloadBuilder {

    private final UIData versionBundle;
    private boolean forceRedownload;
    private boolean showNotification = true;
    private boolean showDownloadingDialog = true;
    private boolean showDownloadFailDialog = true;
    private boolean runOnForegroundService = true;
    private String downloadAPKPath;
    private String apkName;
    private OnCancelListener onCancelListener;
    private APKDownloadListener apkDownloadListener;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private CustomDownloadingDialogListener customDownloadingDialogListener;
    /**
     * Set only by executeMission; it stays null until then.
     */
    private Context context;

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public UIData getVersionBundle() {
        return versionBundle;
    }

    public String getDownloadUrl() {
        return versionBundle == null ? null : versionBundle.getDownloadUrl();
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public boolean isForceRedownload() {
        return forceRedownload;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public boolean isRunOnForegroundService() {
        return runOnForegroundService;
    }

    /** Where the apk goes; null lets VersionService choose its default folder. */
    public String getDownloadAPKPath() {
        return downloadAPKPath;
    }

    public String getApkName() {
        // Without an explicit name, a package of com.example.app gives com.example.app.apk; before
        // executeMission it gives update.apk.
        return apkName != null ? apkName : (context != null ? context.getPackageName() : "update") + ".apk";
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    /** The caller's listener; a failed download also offers a retry dialog when that is switched on. */
    public APKDownloadListener getApkDownloadListener() {
        // With the fail dialog off or no context, the caller's own listener (possibly null) is
        // returned as is.
        if (!showDownloadFailDialog || context == null) {
            return apkDownloadListener;
        }
        // Each call returns a new wrapper that forwards every event to the caller's listener when
        // one is set.
        return new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloading(progress);
                }
            }

            @Override
            public void onDownloadFail() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloadFail();
                }
                // Posted to the main looper so the dialog is built there, whatever thread reports
                // the failure. Retry queues this same builder again; Cancel runs the cancel path.
                new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                        .setMessage("下载失败，是否重试？")
                        .setPositiveButton("重试", (d, w) -> VersionService.enqueueWork(context, DownloadBuilder.this))
                        .setNegativeButton("取消", (d, w) -> cancel())
                        .show());
            }

            @Override
            public void onDownloadSuccess(File file) {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloadSuccess(file);
                }
            }
        };
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        this.customVersionDialogListener = customVersionDialogListener;
        return this;
    }

    public CustomDownloadingDialogListener getCustomDownloadingDialogListener() {
        return customDownloadingDialogListener;
    }

    /** Shows the version dialog; its commit starts the download. */
    public void executeMission(Context context) {
        this.context = context;
        final Dialog dialog;
        if (customVersionDialogListener != null) {
            // A custom dialog receives the same versionBundle; without one, versionBundle must be
            // non-null, because the default dialog reads its title and content.
            dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(versionBundle.getTitle())
                    .setMessage(versionBundle.getContent())
                    .setPositiveButton("立即升级", (d, w) -> startDownload())
                    .setNegativeButton("取消", (d, w) -> d.cancel())
                    .create();
        }
        // getIdentifier returns 0 when no view id has this name, so such a dialog simply has no
        // commit view linked.
        View commit = find(dialog, "versionchecklib_version_dialog_commit");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                // Dismissing does not trigger the cancel listener, so committing never counts as a
                // cancel.
                dialog.dismiss();
                startDownload();
            });
        }
        View cancel = find(dialog, "versionchecklib_version_dialog_cancel");
        if (cancel != null) {
            // cancel(), unlike dismiss, fires the OnCancelListener below.
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        // Replaces any cancel listener a custom dialog already set. The default Cancel button,
        // back, outside touch and the cancel view all reach cancel() through it.
        dialog.setOnCancelListener(d -> cancel());
        dialog.show();
    }

    private View find(Dialog dialog, String idName) {
        // Relies on context having been assigned first in executeMission.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void startDownload() {
        // The downloading dialog appears only when it is switched on and a custom listener
        // supplies it; it starts at progress 0.
        if (showDownloadingDialog && customDownloadingDialogListener != null) {
            Dialog downloading = customDownloadingDialogListener.getCustomDownloadingDialog(context, 0, versionBundle);
            VersionService.BuilderManager.setDownloadDialog(downloading);
            downloading.show();
        }
        VersionService.enqueueWork(context, this);
    }

    private void cancel() {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
        if (forceUpdateListener != null) {
            // Called on every cancel, not just for a forced update; the listener decides what to
            // do.
            forceUpdateListener.onShouldForceUpdate();
        }
    }
}
