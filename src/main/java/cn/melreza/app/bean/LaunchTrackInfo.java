/*
 * Bundles six strings that describe one launch for tracking. The constructor sets all six, the
 * setters can change them afterwards, and toString prints them all.
 */
package cn.melreza.app.bean;

import androidx.annotation.NonNull;

public class LaunchTrackInfo {
    /**
     * 启动来源
     */
    private String from;
    /**
     * 应用id
     */
    private String appletId;
    /**
     * 应用名称
     */
    private String applicationName;
    /**
     * 应用包地址
     */
    private String packageUploadUrl;
    /**
     * 应用版本
     */
    private String version;
    /**
     * 当前区域名称
     */
    private String areaName;

    /**
     * The only constructor, so every instance starts with all six values, and nulls are accepted
     * as they are; since each parameter is a String, swapping two arguments still compiles and
     * stores each value in the wrong field.
     */
    public LaunchTrackInfo(String from, String appletId, String applicationName, String packageUploadUrl, String version, String areaName) {
        this.from = from;
        this.appletId = appletId;
        this.applicationName = applicationName;
        this.packageUploadUrl = packageUploadUrl;
        this.version = version;
        this.areaName = areaName;
    }

    public String getAppletId() {
        return appletId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFrom() {
        return from;
    }

    public String getPackageUploadUrl() {
        return packageUploadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The setters replace fields after construction, so a shared instance can change between being
     * built and being read.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public void setPackageUploadUrl(String packageUploadUrl) {
        this.packageUploadUrl = packageUploadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // Concatenation yields a string even when fields are null, which is what makes the NonNull
        // mark hold; a null field shows as 'null' inside the quotes.
        return "LaunchTrackInfo{" +
                "from='" + from + '\'' +
                ", appletId='" + appletId + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", packageUploadUrl='" + packageUploadUrl + '\'' +
                ", version='" + version + '\'' +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
