/*
 * Holds one home-page entry as a plain Serializable data object: eighteen private fields, each
 * with a getter and a setter, plus a toString that prints them all. Nothing here validates,
 * derives or links values. Each setter stores its argument as given and each getter returns it
 * unchanged, so any rule about the validity window, the flags or the counts lives in the code that
 * fills or reads the object.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape;
 * adding, removing or retyping a field changes that ID, and copies serialized before the change
 * can no longer be read back.
 */
public class LatestHomePageBean implements Serializable {

    private String adId;
    private String picUrl;
    private String padUrl;
    private String jumpUrl;
    /**
     * A primitive int, so it reads 0 when never set rather than null; the same holds for fatDay,
     * fatCount and checkLevel.
     */
    private int showTime;
    /**
     * Start and end are independent longs that default to 0, and no code here checks that start
     * does not exceed end, so a caller comparing them with a clock sees whatever pair was stored,
     * including 0 and 0 when neither was set.
     */
    private long validTimeStart;
    private long validTimeEnd;
    /**
     * Kept as a String rather than a boolean, like isFatigue and isDelete; this class has no
     * helper that interprets the text, so readers compare the string values themselves and must
     * allow for null.
     */
    private String isLong;
    private String useRange;
    private String userId;
    private String isFatigue;
    private int fatDay;
    private int fatCount;
    private String status;
    private String rid;
    private String name;
    private String isDelete;
    private int checkLevel;

    public String getAdId() {
        return adId;
    }

    public int getCheckLevel() {
        return checkLevel;
    }

    public int getFatCount() {
        return fatCount;
    }

    public int getFatDay() {
        return fatDay;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsFatigue() {
        return isFatigue;
    }

    public String getIsLong() {
        return isLong;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getName() {
        return name;
    }

    public String getPadUrl() {
        return padUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRid() {
        return rid;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUseRange() {
        return useRange;
    }

    public String getUserId() {
        return userId;
    }

    public long getValidTimeEnd() {
        return validTimeEnd;
    }

    public long getValidTimeStart() {
        return validTimeStart;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCheckLevel(int checkLevel) {
        this.checkLevel = checkLevel;
    }

    public void setFatCount(int fatCount) {
        this.fatCount = fatCount;
    }

    public void setFatDay(int fatDay) {
        this.fatDay = fatDay;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsFatigue(String isFatigue) {
        this.isFatigue = isFatigue;
    }

    public void setIsLong(String isLong) {
        this.isLong = isLong;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPadUrl(String padUrl) {
        this.padUrl = padUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidTimeEnd(long validTimeEnd) {
        this.validTimeEnd = validTimeEnd;
    }

    public void setValidTimeStart(long validTimeStart) {
        this.validTimeStart = validTimeStart;
    }

    @Override
    public String toString() {
        // Concatenates all eighteen fields in declaration order; a null String field prints as
        // 'null', and numeric fields print 0 when unset.
        return "LatestHomePageBean{" +
                "adId='" + adId + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", padUrl='" + padUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", showTime=" + showTime +
                ", validTimeStart=" + validTimeStart +
                ", validTimeEnd=" + validTimeEnd +
                ", isLong='" + isLong + '\'' +
                ", useRange='" + useRange + '\'' +
                ", userId='" + userId + '\'' +
                ", isFatigue='" + isFatigue + '\'' +
                ", fatDay=" + fatDay +
                ", fatCount=" + fatCount +
                ", status='" + status + '\'' +
                ", rid='" + rid + '\'' +
                ", name='" + name + '\'' +
                ", isDelete='" + isDelete + '\'' +
                ", checkLevel=" + checkLevel +
                '}';
    }
}
