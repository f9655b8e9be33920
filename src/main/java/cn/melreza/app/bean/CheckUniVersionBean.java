/*
 * Holds the details of one version of an app package: its identifiers, name, version string, area,
 * icon and upload URLs, status, two timestamps and a boolean result flag. Every field is private
 * and has a plain getter and setter with no validation, so unset strings read null, the timestamps
 * read 0 and the flag reads false.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class CheckUniVersionBean {

    private String applicationId;
    private String applicationName;
    private String version;
    /**
     * id, applicationId and appletId are three independent strings; nothing in this class links
     * one to another.
     */
    private String id;

    private String area;
    /**
     * This is a long, like versionCreateTime; the unit of both timestamps is not set by this
     * class.
     */
    private long createTime;
    private String iconUrl;
    private String appletId;
    private String packageUploadUrl;
    private String testUploadUrl;
    private long versionCreateTime;
    private String versionStatus;
    /**
     * Its getter follows the boolean naming form, isResult, rather than getResult.
     */
    private boolean result;

    public String getAppletId() {
        return appletId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getArea() {
        return area;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getPackageUploadUrl() {
        return packageUploadUrl;
    }

    public String getTestUploadUrl() {
        return testUploadUrl;
    }

    public String getVersion() {
        return version;
    }

    public long getVersionCreateTime() {
        return versionCreateTime;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public boolean isResult() {
        return result;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageUploadUrl(String packageUploadUrl) {
        this.packageUploadUrl = packageUploadUrl;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setTestUploadUrl(String testUploadUrl) {
        this.testUploadUrl = testUploadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCreateTime(long versionCreateTime) {
        this.versionCreateTime = versionCreateTime;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
    }
}
