/*
 * Holds the details of one settlement check as thirteen string fields with matching getters and
 * setters and no logic. @Keep stops code shrinking from removing or renaming the class and its
 * members, so lookups by member name at run time still find them. Several field names also appear
 * in ScanPwdCheckResultBean: chnlId, chnlUserId, checkFlag and resBizNo.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class SettleDetailBean {

    private String acctFlag;
    private String authCode;
    /**
     * checkBizNo and resBizNo are separate fields. Nothing in this class links, compares or
     * derives one from the other.
     */
    private String checkBizNo;
    private String checkFlag;
    /**
     * checkTime is a String, so no parsing or time-zone handling happens here.
     */
    private String checkTime;
    private String chnlId;
    private String chnlUserId;
    /**
     * desenCertNo and desenName are stored exactly as received; no masking or formatting is
     * applied in this class.
     */
    private String desenCertNo;
    private String desenName;
    private String districtNo;
    /**
     * orgCodg and orgName are independent, and setting one never updates the other.
     */
    private String orgCodg;
    private String orgName;
    private String resBizNo;

    public String getAcctFlag() {
        return acctFlag;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCheckBizNo() {
        return checkBizNo;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getChnlId() {
        return chnlId;
    }

    public String getChnlUserId() {
        return chnlUserId;
    }

    public String getDesenCertNo() {
        return desenCertNo;
    }

    public String getDesenName() {
        return desenName;
    }

    public String getDistrictNo() {
        return districtNo;
    }

    public String getOrgCodg() {
        return orgCodg;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getResBizNo() {
        return resBizNo;
    }

    /**
     * Each setter assigns the value without checks, so a null stays null and the matching getter
     * returns it unchanged.
     */
    public void setAcctFlag(String acctFlag) {
        this.acctFlag = acctFlag;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCheckBizNo(String checkBizNo) {
        this.checkBizNo = checkBizNo;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public void setChnlUserId(String chnlUserId) {
        this.chnlUserId = chnlUserId;
    }

    public void setDesenCertNo(String desenCertNo) {
        this.desenCertNo = desenCertNo;
    }

    public void setDesenName(String desenName) {
        this.desenName = desenName;
    }

    public void setDistrictNo(String districtNo) {
        this.districtNo = districtNo;
    }

    public void setOrgCodg(String orgCodg) {
        this.orgCodg = orgCodg;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setResBizNo(String resBizNo) {
        this.resBizNo = resBizNo;
    }
}
