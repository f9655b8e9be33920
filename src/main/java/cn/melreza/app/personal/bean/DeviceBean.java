/*
 * Holds one device's description: app, device, operating system, location and trust time as
 * strings, plus whether it is the device currently logged in. Every setter returns this, so a
 * record can be built in one chain, as in new
 * DeviceBean().setAppId(a).setDevId(d).setNowLoginDev(true). @Keep keeps member names from being
 * shrunk, and Serializable lets a whole record be stored or passed as one object.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * @ClassName: DeviceBean
 * @Description: 设备信息
 */

@Keep
public class DeviceBean implements Serializable {

    /**
     * Every string field stays null until it is set; no field is validated or trimmed.
     */
    private String appId;
    private String appVer;
    private String devId;
    private String devImei;
    private String devMob;
    private String devMol;
    private String devToken;
    /**
     * Latitude and longitude are kept as text, and nothing here parses or range-checks them.
     */
    private String lat;
    private String lnt;
    private String oprtSys;
    private String oprtSysVer;
    private String pointAddr;
    private String region;
    private String trustTime;
    private String userId;
    /**
     * A primitive, so it reads false when it was never set or was missing from the source data.
     */
    private boolean isNowLoginDev;

    public String getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevImei() {
        return devImei;
    }

    public String getDevMob() {
        return devMob;
    }

    public String getDevMol() {
        return devMol;
    }

    public String getDevToken() {
        return devToken;
    }

    /**
     * Returns the primitive flag, so the answer is false, never null, for a record whose flag was
     * never set.
     */
    public boolean getIsNowLoginDev(){
        return isNowLoginDev;
    }

    public String getLat() {
        return lat;
    }

    public String getLnt() {
        return lnt;
    }

    public String getOprtSys() {
        return oprtSys;
    }

    public String getOprtSysVer() {
        return oprtSysVer;
    }

    public String getPointAddr() {
        return pointAddr;
    }

    public String getRegion() {
        return region;
    }

    public String getTrustTime() {
        return trustTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this instead of void, so calls can be chained; each call overwrites the earlier
     * value.
     */
    public DeviceBean setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public DeviceBean setAppVer(String appVer) {
        this.appVer = appVer;
        return this;
    }

    public DeviceBean setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public DeviceBean setDevImei(String devImei) {
        this.devImei = devImei;
        return this;
    }

    public DeviceBean setDevMob(String devMob) {
        this.devMob = devMob;
        return this;
    }

    public DeviceBean setDevMol(String devMol) {
        this.devMol = devMol;
        return this;
    }

    public DeviceBean setDevToken(String devToken) {
        this.devToken = devToken;
        return this;
    }

    public DeviceBean setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public DeviceBean setLnt(String lnt) {
        this.lnt = lnt;
        return this;
    }

    /**
     * This setter writes isNowLoginDev even though its name drops "Is"; it also returns this for
     * chaining.
     */
    public DeviceBean setNowLoginDev(boolean nowLoginDev) {
        isNowLoginDev = nowLoginDev;
        return this;
    }

    public DeviceBean setOprtSys(String oprtSys) {
        this.oprtSys = oprtSys;
        return this;
    }

    public DeviceBean setOprtSysVer(String oprtSysVer) {
        this.oprtSysVer = oprtSysVer;
        return this;
    }

    public DeviceBean setPointAddr(String pointAddr) {
        this.pointAddr = pointAddr;
        return this;
    }

    public DeviceBean setRegion(String region) {
        this.region = region;
        return this;
    }

    public DeviceBean setTrustTime(String trustTime) {
        this.trustTime = trustTime;
        return this;
    }

    /**
     * Like every setter here, it returns this, so a chain can end with any of them.
     */
    public DeviceBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
