/*
 * Holds one announcement or message record: an id, title, body, redirect address, message type and
 * release channel (each a raw code plus a display name), a creation time, and flags for login and
 * popup display with a popup type. Every field has a plain getter and setter with no checks or
 * conversions, so callers see exactly the value that was set or parsed. The primitive fields
 * default to 0 or false when never set, so a missing popup flag reads as no popup and a missing
 * type reads as 0.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

/**
 * 消息实体
 */

@Keep
public class AnnouncementBean {

    /**
     * 公告ID
     */
    private String notcId;
    /**
     * 公告标题
     */
    private String notcTtl;
    /**
     * 公告内容
     */
    private String notcInfo;
    /**
     * 跳转地址
     */
    private String rediAddr;
    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 消息类型名称
     */
    private String msgTypeStr;
    /**
     * 发布渠道
     */
    private String rlsChnl;
    /**
     * 发布渠道名称
     */
    private String rlsChnlStr;
    /**
     * 创建时间
     */
    private long crterTime;
    /**
     * 是否需要登录
     */
    private boolean lginFlag;

    /**
     * 是否弹窗
     */
    private boolean popupFlag;

    /**
     * 弹窗类型
     */
    private int popupType;

    public String getNotcId() {
        return notcId;
    }

    public void setNotcId(String notcId) {
        this.notcId = notcId;
    }

    public String getNotcTtl() {
        return notcTtl;
    }

    public void setNotcTtl(String notcTtl) {
        this.notcTtl = notcTtl;
    }

    public String getNotcInfo() {
        return notcInfo;
    }

    public void setNotcInfo(String notcInfo) {
        this.notcInfo = notcInfo;
    }

    public String getRediAddr() {
        return rediAddr;
    }

    public void setRediAddr(String rediAddr) {
        this.rediAddr = rediAddr;
    }

    /**
     * Returns the numeric type code. The readable label is held separately in msgTypeStr and is
     * never derived from this value.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeStr() {
        return msgTypeStr;
    }

    public void setMsgTypeStr(String msgTypeStr) {
        this.msgTypeStr = msgTypeStr;
    }

    public String getRlsChnl() {
        return rlsChnl;
    }

    public void setRlsChnl(String rlsChnl) {
        this.rlsChnl = rlsChnl;
    }

    public String getRlsChnlStr() {
        return rlsChnlStr;
    }

    public void setRlsChnlStr(String rlsChnlStr) {
        this.rlsChnlStr = rlsChnlStr;
    }

    /**
     * The creation time is kept as a long, not a formatted string, so the caller must produce any
     * display format.
     */
    public long getCrterTime() {
        return crterTime;
    }

    public void setCrterTime(long crterTime) {
        this.crterTime = crterTime;
    }

    public boolean isLginFlag() {
        return lginFlag;
    }

    public void setLginFlag(boolean lginFlag) {
        this.lginFlag = lginFlag;
    }

    public boolean isPopupFlag() {
        return popupFlag;
    }

    public void setPopupFlag(boolean popupFlag) {
        this.popupFlag = popupFlag;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }
}
