/*
 * Holds the result of a payment that is shown to the user. It records the hospital, the original
 * and payment serial numbers, the time, and the total amount split into fund, self-paid and
 * personal-account parts. All values are Serializable strings with getters and setters.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * 缴费结果JavaBean
 */
public class SettleResultBean implements Serializable {
    private String orgName;             // 医院名称

    /**
     * oriBizTraceNo and bizTraceNo are distinct, and nothing here links them, so set each from its
     * own source.
     */
    private String oriBizTraceNo;       // 原始流水号

    /**
     * bizTraceTime is a String, so it is kept exactly as received, without parsing.
     */
    private String bizTraceTime;        // 交易时间

    private String bizTraceNo;          // 支付流水号

    /**
     * Amounts are strings, so no arithmetic happens here. This class does not check that fundPay,
     * ownpayAmt and psnAcctPay add up to feeSumamt, and a caller that totals them must parse each
     * value first.
     */
    private String feeSumamt;           // 总金额

    private String fundPay;             // 基金支付

    private String ownpayAmt;           // 自负金额

    private String psnAcctPay;          // 个人支付


    public String getBizTraceNo() {
        return bizTraceNo;
    }

    public String getBizTraceTime() {
        return bizTraceTime;
    }

    public String getFeeSumamt() {
        return feeSumamt;
    }

    public String getFundPay() {
        return fundPay;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOriBizTraceNo() {
        return oriBizTraceNo;
    }

    public String getOwnpayAmt() {
        return ownpayAmt;
    }

    public String getPsnAcctPay() {
        return psnAcctPay;
    }

    public void setBizTraceNo(String bizTraceNo) {
        this.bizTraceNo = bizTraceNo;
    }

    public void setBizTraceTime(String bizTraceTime) {
        this.bizTraceTime = bizTraceTime;
    }

    public void setFeeSumamt(String feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    public void setFundPay(String fundPay) {
        this.fundPay = fundPay;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOriBizTraceNo(String oriBizTraceNo) {
        this.oriBizTraceNo = oriBizTraceNo;
    }

    public void setOwnpayAmt(String ownpayAmt) {
        this.ownpayAmt = ownpayAmt;
    }

    public void setPsnAcctPay(String psnAcctPay) {
        this.psnAcctPay = psnAcctPay;
    }
}
