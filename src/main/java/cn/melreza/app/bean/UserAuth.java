/*
 * Holds the status fields as plain strings with getters and setters and no logic of its own;
 * values are stored as given and never checked. It is Serializable with no serialVersionUID, so
 * its stream form depends on the class shape, and adding, removing or retyping a field can stop
 * older serialized copies from reading back.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * Real-name and insurance state of the signed-in user.
 */
public class UserAuth implements Serializable {
    /**
     * Every status here is a String that starts null, so readers compare with equals and must
     * allow for null; the fields are protected so subclasses read them directly.
     */
    protected String actFlag;
    protected String insuFlag;
    protected String authState;
    protected String insuStatus;
    protected String bizTraceNo;
    /**
     * Kept as a string exactly as set; nothing here parses it as a date.
     */
    protected String authDate;
    protected String pwdStatus;
    protected String authCode;
    protected String md5Verify;
    protected String uninsuToinsu;
    protected String supplementInfoType;
    /**
     * The only non-string field, false by default; its accessors are named getFreeze and
     * setFreeze, not isFreeze.
     */
    protected boolean isFreeze;

    public String getActFlag() {
        return actFlag;
    }

    public void setActFlag(String actFlag) {
        this.actFlag = actFlag;
    }

    public String getInsuFlag() {
        return insuFlag;
    }

    public void setInsuFlag(String insuFlag) {
        this.insuFlag = insuFlag;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getInsuStatus() {
        return insuStatus;
    }

    public void setInsuStatus(String insuStatus) {
        this.insuStatus = insuStatus;
    }

    public String getBizTraceNo() {
        return bizTraceNo;
    }

    public void setBizTraceNo(String bizTraceNo) {
        this.bizTraceNo = bizTraceNo;
    }

    public String getAuthDate() {
        return authDate;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }

    public String getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getMd5Verify() {
        return md5Verify;
    }

    public void setMd5Verify(String md5Verify) {
        this.md5Verify = md5Verify;
    }

    public String getUninsuToinsu() {
        return uninsuToinsu;
    }

    public void setUninsuToinsu(String uninsuToinsu) {
        this.uninsuToinsu = uninsuToinsu;
    }

    public String getSupplementInfoType() {
        return supplementInfoType;
    }

    public void setSupplementInfoType(String supplementInfoType) {
        this.supplementInfoType = supplementInfoType;
    }

    public boolean getFreeze() {
        return isFreeze;
    }

    public void setFreeze(boolean isFreeze) {
        this.isFreeze = isFreeze;
    }
}
