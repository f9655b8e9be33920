/*
 * Holds one settlement order as String fields plus a finish flag. SettleListAdapter reads orgName,
 * otpType, crteTime, feeSumamt, rgstDeptName and drName to fill a row, and SettleOrderPro carries
 * a list of these orders. Implementing MultiItemEntity with a fixed item type of 0 lets
 * BaseMultiItemQuickAdapter pick the single layout registered for type 0. Every field is a String
 * or boolean, so default Java serialization covers the whole object.
 */
package cn.melreza.app.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SettleOrder implements MultiItemEntity, Serializable {

    private String payOrdId;
    /**
     * Primitive, so it reads false when never set rather than null.
     */
    private boolean finish;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /**
     * A field of the same name also exists on SettleOrderPro and SettleOrderDetailPro.
     */
    private String hsecfc;

    public String getHsecfc() {
        return hsecfc;
    }

    public void setHsecfc(String hsecfc) {
        this.hsecfc = hsecfc;
    }

    private String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * 机构名称
     */
    private String orgName;


    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * 参保用户标识
     */
    private String appUserId;


    /**
     * 用户授权码
     */
    private String authCode;

    /**
     * 开立时间
     */
    private String recpTime;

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


    /**
     * 医生名
     */
    private String drName;

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * 科别
     */
    private String rgstDeptName;

    public String getRgstDeptName() {
        return rgstDeptName;
    }

    public void setRgstDeptName(String rgstDeptName) {
        this.rgstDeptName = rgstDeptName;
    }

    /**
     * The amount is kept as a string and passed straight to AmountUtils.format by SettleListAdapter.
     * The field itself is declared below.
     */
    public String getFeeSumamt() {
        return feeSumamt;
    }

    public void setFeeSumamt(String feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    /**
     * 金额
     */

    private String feeSumamt;

    /**
     * 创建时间
     */
    private String crteTime;

    /**
     * SettleListAdapter expects this value in yyyyMMddHHmmss form, fourteen digits in that order.
     */
    public String getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(String crteTime) {
        this.crteTime = crteTime;
    }


    /**
     * 挂号类型
     *
     */
    private String otpType;

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }


    /**
     * Not read by SettleListAdapter, which shows crteTime instead.
     */
    private String traceTime;


    public String getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }


    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }

    /**
     * The constant 0 matches the only type that SettleListAdapter registers with addItemType.
     * Returning anything else would leave the row without its layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
