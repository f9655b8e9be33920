/*
 * Holds the signed-in user's session and account state as Serializable strings with plain getters
 * and setters. This covers session ids for the app and the payment centre, identity, authorisation
 * and insurance flags, and password and account-activation status. No field is derived from
 * another. @Keep stops shrinking from renaming the members.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class User implements Serializable {

    /**
     * sessionId and payCenterSessionId are held side by side, and setting one never touches the
     * other.
     */
    private String sessionId;
    private String userName;
    private String phone;
    private String appUserId;
    private String idNo;
    private String bizTraceNo;
    private String authCode;
    /**
     * authState and insuFlag are kept as text, so compare them as strings, for example
     * "1".equals(value), which is false for null rather than throwing.
     */
    private String authState;
    private String insuFlag;
    private String chnlUserId;
    private String payCenterSessionId; //新平台缴费会话ID
    // 是否需要设置支付密码 1有密码，其他没有必要设置支付密码
    private String pwdStatus;
    //资金账户激活 0未激活，其他已激活
    private String actFlag;

    public String getActFlag() {
        return actFlag;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthState() {
        return authState;
    }

    public String getBizTraceNo() {
        return bizTraceNo;
    }

    public String getChnlUserId() {
        return chnlUserId;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getInsuFlag() {
        return insuFlag;
    }

    public String getPayCenterSessionId() {
        return payCenterSessionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwdStatus() {
        return pwdStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setActFlag(String actFlag) {
        this.actFlag = actFlag;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public void setBizTraceNo(String bizTraceNo) {
        this.bizTraceNo = bizTraceNo;
    }

    public void setChnlUserId(String chnlUserId) {
        this.chnlUserId = chnlUserId;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setInsuFlag(String insuFlag) {
        this.insuFlag = insuFlag;
    }

    public void setPayCenterSessionId(String payCenterSessionId) {
        this.payCenterSessionId = payCenterSessionId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
