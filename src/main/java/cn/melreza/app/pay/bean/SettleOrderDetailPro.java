/*
 * Holds the detail of one settled order. It carries scalar facts (dates, names, ids, a locChk
 * flag) and several money amounts stored as double. It also holds four child lists: diagnoses,
 * payment channels, prescription lines and conditions. SettleOrderRecordDetailExtdata wraps one
 * instance of this class under rxDtl. Amounts here are double, while SettleOrder keeps feeSumamt
 * as a String, so moving values between the two needs a conversion.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Default serialization writes the List fields as their runtime objects; a list whose class is not
 * Serializable makes writing throw NotSerializableException.
 */
public class SettleOrderDetailPro implements Serializable {

    private String chrgDate;
    private String chrgTime;
    private String condName;
    private String drName;
    /**
     * Adding these double amounts can leave binary residue; for example, 0.1 + 0.2 yields
     * 0.30000000000000004.
     */
    private double feeSumamt;
    /**
     * Primitive doubles read 0.0 when never set, so an absent amount cannot be told apart from a
     * real zero.
     */
    private double fundPay;
    private double psnAcctPay;
    private double hiPayAmt;
    private String orgName;
    private double ownpayAmt;
    private String payOrdId;
    private String rgstDeptName;

    public double getFundPay() {
        return fundPay;
    }

    public void setFundPay(double fundPay) {
        this.fundPay = fundPay;
    }

    public double getPsnAcctPay() {
        return psnAcctPay;
    }

    public void setPsnAcctPay(double psnAcctPay) {
        this.psnAcctPay = psnAcctPay;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    private String otpType;
    /**
     * The four lists stay null until their setters run. The getters return the stored reference,
     * so callers must check for null, and any change to a returned list changes this object.
     */
    private List<SettleOrderDetailDise> diseList;
    private List<SettleOrderDetailPayChnlList> payChnlList;
    private List<SettleOrderDetailRxList> rxList;
    private List<SettleOrderDetailCon> conList;

    public List<SettleOrderDetailCon> getConList() {
        return conList;
    }

    public void setConList(List<SettleOrderDetailCon> conList) {
        this.conList = conList;
    }

    public String getForntCallUrl() {
        return forntCallUrl;
    }

    public void setForntCallUrl(String forntCallUrl) {
        this.forntCallUrl = forntCallUrl;
    }

    public String getHsecfc() {
        return hsecfc;
    }

    public void setHsecfc(String hsecfc) {
        this.hsecfc = hsecfc;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Being an int, locChk reads 0 when never set.
     */
    public int getLocChk() {
        return locChk;
    }

    public void setLocChk(int locChk) {
        this.locChk = locChk;
    }

    private String forntCallUrl;

    private  String hsecfc;


    private String idNo;
    private String idType;
    private int locChk;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;

    public String getChrgDate() {
        return chrgDate;
    }

    public void setChrgDate(String chrgDate) {
        this.chrgDate = chrgDate;
    }

    public String getChrgTime() {
        return chrgTime;
    }

    public void setChrgTime(String chrgTime) {
        this.chrgTime = chrgTime;
    }

    public String getCondName() {
        return condName;
    }

    public void setCondName(String condName) {
        this.condName = condName;
    }

    public List<SettleOrderDetailDise> getDiseList() {
        return diseList;
    }

    public void setDiseList(List<SettleOrderDetailDise> diseList) {
        this.diseList = diseList;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    /**
     * Returns a double, whereas SettleOrder.getFeeSumamt returns a String.
     */
    public double getFeeSumamt() {
        return feeSumamt;
    }

    public void setFeeSumamt(double feeSumamt) {
        this.feeSumamt = feeSumamt;
    }

    public double getHiPayAmt() {
        return hiPayAmt;
    }

    public void setHiPayAmt(double hiPayAmt) {
        this.hiPayAmt = hiPayAmt;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public double getOwnpayAmt() {
        return ownpayAmt;
    }

    public void setOwnpayAmt(double ownpayAmt) {
        this.ownpayAmt = ownpayAmt;
    }

    public List<SettleOrderDetailPayChnlList> getPayChnlList() {
        return payChnlList;
    }

    public void setPayChnlList(List<SettleOrderDetailPayChnlList> payChnlList) {
        this.payChnlList = payChnlList;
    }

    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }

    public String getRgstDeptName() {
        return rgstDeptName;
    }

    public void setRgstDeptName(String rgstDeptName) {
        this.rgstDeptName = rgstDeptName;
    }

    public List<SettleOrderDetailRxList> getRxList() {
        return rxList;
    }

    public void setRxList(List<SettleOrderDetailRxList> rxList) {
        this.rxList = rxList;
    }
}
