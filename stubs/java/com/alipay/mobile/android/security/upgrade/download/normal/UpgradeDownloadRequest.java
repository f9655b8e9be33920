// Stand-in for the mPaaS upgrade download request (URL, file to write, expected MD5).
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
    public final String downloadUrl;
    public final String savePath;
    public final String md5;

    public UpgradeDownloadRequest(String downloadUrl, String savePath, String md5) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.md5 = md5;
    }
}
