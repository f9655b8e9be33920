/*
 * Holds one settlement order's detail for display: its identifiers, the transaction date and time,
 * and how the total splits between personal account, pooled fund and self-pay. It also keeps the
 * delivery address, the order status, the channel name and a nested extData object. Every amount
 * is a String here, unlike SettleRecord where the total is a double, so any arithmetic or
 * comparison needs an explicit parse. The getters and setters only read and write fields, with no
 * validation or defaults.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written whole into an Intent or Bundle extra; Java
 * serialization also writes extData, so that type must be serializable too or writing fails.
 */
public class SettleOrderRecordDetailPro implements Serializable {
    private String payOrdId;//支付订单号
    private String hiTrnsDate;//交易日期
    private String hiTrnsTime;//交易时间
    private String hiRgstSn;//医保挂号流水号
    private String traceTime;//流水号
    private String psnAcctPay;//个人账户支付金额
    private String fundPay;//统筹基金支付
    private String ownpayAmt;//自费金额
    private String feeSumamt;//结算总金额
    private String frendAddr;//配送地址
    private String hiPlafSn;//医保支付平台结算流水号
    private String ordStas;//订单状态
    private String payChnlName;//支付渠道名称
    /**
     * The nested details object, which stays null until setExtData is called or a parser fills it,
     * so callers should check it before use.
     */
    private SettleOrderRecordDetailExtdata extData;//数据详情
    public SettleOrderRecordDetailExtdata getExtData() {
        return extData;
    }

    public void setExtData(SettleOrderRecordDetailExtdata extData) {
        this.extData = extData;
    }



    public String getFeeSumamt() {
        return feeSumamt;
    }

    public void setFeeSumamt(String feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    public String getFrendAddr() {
        return frendAddr;
    }

    public void setFrendAddr(String frendAddr) {
        this.frendAddr = frendAddr;
    }

    public String getFundPay() {
        return fundPay;
    }

    public void setFundPay(String fundPay) {
        this.fundPay = fundPay;
    }

    public String getHiPlafSn() {
        return hiPlafSn;
    }

    public void setHiPlafSn(String hiPlafSn) {
        this.hiPlafSn = hiPlafSn;
    }

    public String getHiRgstSn() {
        return hiRgstSn;
    }

    public void setHiRgstSn(String hiRgstSn) {
        this.hiRgstSn = hiRgstSn;
    }

    public String getHiTrnsDate() {
        return hiTrnsDate;
    }

    public void setHiTrnsDate(String hiTrnsDate) {
        this.hiTrnsDate = hiTrnsDate;
    }

    public String getHiTrnsTime() {
        return hiTrnsTime;
    }

    public void setHiTrnsTime(String hiTrnsTime) {
        this.hiTrnsTime = hiTrnsTime;
    }

    public String getOrdStas() {
        return ordStas;
    }

    public void setOrdStas(String ordStas) {
        this.ordStas = ordStas;
    }


    public String getOwnpayAmt() {
        return ownpayAmt;
    }

    public void setOwnpayAmt(String ownpayAmt) {
        this.ownpayAmt = ownpayAmt;
    }


    public String getPayChnlName() {
        return payChnlName;
    }

    public void setPayChnlName(String payChnlName) {
        this.payChnlName = payChnlName;
    }

    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }

    public String getPsnAcctPay() {
        return psnAcctPay;
    }

    public void setPsnAcctPay(String psnAcctPay) {
        this.psnAcctPay = psnAcctPay;
    }

    public String getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }
}
