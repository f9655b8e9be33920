/*
 * Getter-only result of UniAppCodeRequest. It is filled by JSON deserialization, and @Keep
 * preserves the field names that the reply's keys must match.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

/**
 * Mini-program found for a scanned applet code.
 */
@Keep
public class ScanUniAppCodeBean {

    private String appId;
    private String applicationName;
    private String iconUrl;
    private String packageUploadUrl;
    private String version;

    public String getAppId() {
        return appId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageUploadUrl() {
        return packageUploadUrl;
    }

    public String getVersion() {
        return version;
    }
}
