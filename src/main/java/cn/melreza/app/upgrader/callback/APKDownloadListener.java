/*
 * Callback for an APK download: progress updates, then either a failure or the downloaded file.
 */
package cn.melreza.app.upgrader.callback;

import java.io.File;

/**
 * apk download listener
 */

public interface APKDownloadListener {

    void onDownloading(int progress);
    void onDownloadFail();
    void onDownloadSuccess(File file);
}
