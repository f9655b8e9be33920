// Stand-in for the mPaaS upgrade adapter MPUpgrade. The mPaaS release console is not reachable
// here, so the check answers "no new version" (status 201, newest = the installed version) unless
// a test or the start has published a release with publish() (the console's side);
// update() downloads the package from the answer's URL into the cache folder, checks its MD5
// and reports through the callback.
package com.mpaas.mpaasadapter.api.upgrade;

import android.content.Context;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class MPUpgrade {
    public static final int ERROR_DOWNLOAD = 1;
    public static final int ERROR_MD5 = 2;

    private static volatile ClientUpgradeRes published;
    private boolean showDefaultNotification = true;

    /** The release console publishing a release (null: none); only tests and the start call this. */
    public static void publish(ClientUpgradeRes release) {
        published = release;
    }

    public void setShowDefaultNotification(boolean show) {
        showDefaultNotification = show;
    }

    public ClientUpgradeRes fastGetClientUpgradeRes() {
        if (published != null) {
            return published;
        }
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.resultStatus = 201;
        res.newestVersion = LoggerFactory.getLogContext().getProductVersion();
        return res;
    }

    public void update(final ClientUpgradeRes res, final UpgradeDownloadCallback callback) {
        Context context = ContextHolder.getContext();
        File file = new File(context.getCacheDir(), "upgrade-" + res.upgradeVersion + ".apk");
        final UpgradeDownloadRequest request = new UpgradeDownloadRequest(res.downloadURL, file.getPath(), res.fullMd5);
        if (!showDefaultNotification) {
            callback.onLoadNotificationConfig(request);
        }
        callback.onPrepare(request);
        new Thread(() -> download(request, callback), "MPUpgrade").start();
    }

    private static void download(UpgradeDownloadRequest request, UpgradeDownloadCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.downloadUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onFailed(request, ERROR_DOWNLOAD, "HTTP " + connection.getResponseCode());
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(request.savePath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(request, percent);
                    }
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            if (request.md5 != null && !request.md5.isEmpty() && !request.md5.equalsIgnoreCase(hex.toString())) {
                callback.onFailed(request, ERROR_MD5, "md5 mismatch");
                return;
            }
            callback.onFinish(request, request.savePath);
        } catch (Exception e) {
            callback.onFailed(request, ERROR_DOWNLOAD, e.getMessage());
        }
    }
}
