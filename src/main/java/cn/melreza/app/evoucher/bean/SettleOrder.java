/*
 * Describes one order as an adapter entry: fifteen strings stored as given plus a finish flag,
 * with no parsing of its times or amounts. Every order reports item type 0. Because all fields are
 * strings or a boolean, Serializable lets a whole order be written with Java serialization.
 */
package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SettleOrder implements MultiItemEntity, Serializable {
    private String payOrdId;//易再用的就诊id
    /**
     * The only non-string field; it starts false on construction, and this class changes it only
     * in setFinish.
     */
    private boolean finish = false;
    private String traceTime;//支付时间date-A-N(长度12),
    private String authCode;//设备附加码string-A-N,
    private String appUserId;//用户唯一标识string-A-N,
    private String hsecfc;//医疗类别string-A-N,
    private String appid;//公众号IDstring-A-N,
    private String localUrl;//本地二维码url
    private String crteTime;//创建时间date-A-N(长度12),
    private String orgName;//机构名称string-A-N,
    private String feeSumamt;//费用总额string-A-N,
    private String rgstDeptName;//科室名称string-A-N,
    private String userName;//用户名称string-A-N,
    private String drName;//医生
    private String recpTime;//缴费时间date-A-N(长度12),
    private String otpType;//通知支付宝、微信有效期

    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }

    /**
     * Uses the is prefix for a boolean getter, so bean tools see a property named finish.
     */
    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String getHsecfc() {
        return hsecfc;
    }

    /**
     * SettleOrderPro carries its own hsecfc too; nothing here copies it into each order.
     */
    public void setHsecfc(String hsecfc) {
        this.hsecfc = hsecfc;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRecpTime() {
        return recpTime;
    }

    public void setRecpTime(String recpTime) {
        this.recpTime = recpTime;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRgstDeptName() {
        return rgstDeptName;
    }

    public void setRgstDeptName(String rgstDeptName) {
        this.rgstDeptName = rgstDeptName;
    }

    public String getFeeSumamt() {
        return feeSumamt;
    }

    /**
     * The total is kept as text; any sum or comparison needs parsing by the caller, which must
     * handle null and non-numeric values.
     */
    public void setFeeSumamt(String feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    public String getCrteTime() {
        return crteTime;
    }

    /**
     * Times stay as raw strings, so sorting orders by time means parsing them; string comparison
     * matches time order only when every value has the same fixed-width digit format.
     */
    public void setCrteTime(String crteTime) {
        this.crteTime = crteTime;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public String getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }

    @Override
    public int getItemType() {
        // A constant type means a multi-type adapter treats every order alike.
        return 0;
    }
}
