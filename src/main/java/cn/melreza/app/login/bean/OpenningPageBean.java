/*
 * Describes one launch page entry: where its image comes from (a URL, a second URL or base64
 * data), a file key, display and jump flags, a jump target, a timing value and operator fields.
 * needDisplay and needJump turn the string flags into booleans. Every other member is a plain
 * getter or setter. Being Serializable, the entry can be passed or stored as a single object.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class OpenningPageBean implements Serializable {

    private String appHmpgId;//启动页数据主键编号
    private String base64String;
    private String dispFlag;//开机页显示标志
    private String exetime;//定时时间
    private String fileKey;//文件关键字
    private String fileUrl;//启动页图片URL
    private String fileUrl2;
    private String jumpFlag;//跳转地址标志，0：需要跳转；1：不需要跳转
    private String jumpUrl;//跳转地址
    /**
     * A long primitive, so it reads 0 when never set, while the string fields stay null.
     */
    private long optTime;//操作时间
    private String opterName;//操作人姓名
    private String ver;//版本号

    public String getAppHmpgId() {
        return appHmpgId;
    }

    public String getBase64String() {
        return base64String;
    }

    public String getDispFlag() {
        return dispFlag;
    }

    public String getExetime() {
        return exetime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileUrl2() {
        return fileUrl2;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getOptTime() {
        return optTime;
    }

    public String getOpterName() {
        return opterName;
    }

    public String getVer() {
        return ver;
    }

    public boolean needDisplay() { // 0 显示  1 不显示
        // Only "0" means show; "1", null or any other value hides the page. Calling equals on the
        // constant avoids a NullPointerException when the flag is missing.
        return "0".equals(dispFlag);
    }

    public boolean needJump() {
        // Follows the same rule as needDisplay, matching the note on jumpFlag: only "0" means
        // jump, and null gives false.
        return "0".equals(jumpFlag);
    }

    public void setAppHmpgId(String appHmpgId) {
        this.appHmpgId = appHmpgId;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public void setDispFlag(String dispFlag) {
        this.dispFlag = dispFlag;
    }

    public void setExetime(String exetime) {
        this.exetime = exetime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileUrl2(String fileUrl2) {
        this.fileUrl2 = fileUrl2;
    }

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setOptTime(long optTime) {
        this.optTime = optTime;
    }

    public void setOpterName(String opterName) {
        this.opterName = opterName;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
