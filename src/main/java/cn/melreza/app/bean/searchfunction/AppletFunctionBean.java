/*
 * Holds one regional mini program entry as plain fields with getters and setters, and @Keep stops
 * code shrinking from removing or renaming the class, so its field names stay as written. The only
 * logic is hasOpen, which compares openFlag against OpenFlag.Open. Serializable lets an instance
 * be written by Java serialization, and all of its String and long fields are serializable.
 */
package cn.melreza.app.bean.searchfunction;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.io.Serializable;

@Keep
public class AppletFunctionBean implements Serializable {

    private String appId;

    private String applicationId;

    private String applicationName;

    private String areaName;

    private String area;

    /**
     * Primitive long, so an entry whose source carries no value reads as 0 rather than null; the
     * same holds for versionCreateTime.
     */
    private long createTime;

    private String description;

    private String iconUrl;

    private String id;

    private String packageUploadUrl;

    private String testUploadUrl;

    private String version;

    private long versionCreateTime;

    private String versionStatus;

    private String highLightIconUrl;

    /**
     * The OpenFlag annotation is checked by lint only, so at run time any string or null can be
     * stored here, and hasOpen treats everything except OpenFlag.Open as closed.
     */
    private @OpenFlag String openFlag;

    public String getAppId() {
        return appId;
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

    public String getAreaName() {
        return areaName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getHighLightIconUrl() {
        return highLightIconUrl;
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

    /**
     * TextUtils.equals is null-safe, so an openFlag of "0" gives true, while "1", "2", "5" or null
     * all give false, matching the NotOpen note that any non-zero value means not open.
     */
    public boolean hasOpen() {
        return TextUtils.equals(openFlag, OpenFlag.Open);
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters, which return void.
     */
    public AppletFunctionBean setHighLightIconUrl(String highLightIconUrl) {
        this.highLightIconUrl = highLightIconUrl;
        return this;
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

    /**
     * The StringDef lists two values for lint, but codes outside it are still stored as given, and
     * hasOpen reads each of them as closed.
     */
    @StringDef({
            OpenFlag.Open,
            OpenFlag.NotOpen
    })
    public @interface OpenFlag {
        /**
         * Open：0
         */
        String Open = "0";
        /**
         * NotOpen：非0，如1，2，3，5
         */
        String NotOpen = "1";
    }
}
