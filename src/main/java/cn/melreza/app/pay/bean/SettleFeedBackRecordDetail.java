package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleFeedBackRecordDetail implements Serializable {

    /**
     * Every String field is null until set; no defaults are filled in.
     */
    private String dataType;
    private String fixmedinsName;
    private String admdvs;
    private String rid;
    private String bizTimeStr;
    private String oprtType;
    private String fixmedinsType;
    private String stas;
    private String acctfundPay;
    /**
     * Amounts stay as strings, like those in SettleFeedBackRecord, so callers parse or format them
     * themselves.
     */
    private String sumamt;
    private String acctPay;
    private String acctBalc;
    private String idNo;
    private String cashPay;
    private String qrcd;
    /**
     * The two paging fields are the only ints here, so they read 0, not null, when unset.
     */
    private int pageSize;
    private int pageNo;
    /**
     * Kept apart from bizTimeStr; this class does no conversion between the two.
     */
    private String bizTime;
    /**
     * Stored as received; nothing here checks it against stas.
     */
    private String faleRea;
    private String memo;
    private String bizSn;

    public String getAcctBalc() {
        return acctBalc;
    }

    public String getAcctPay() {
        return acctPay;
    }

    public String getAcctfundPay() {
        return acctfundPay;
    }

    public String getAdmdvs() {
        return admdvs;
    }

    public String getBizSn() {
        return bizSn;
    }

    public String getBizTime() {
        return bizTime;
    }

    public String getBizTimeStr() {
        return bizTimeStr;
    }

    public String getCashPay() {
        return cashPay;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFaleRea() {
        return faleRea;
    }

    public String getFixmedinsName() {
        return fixmedinsName;
    }

    public String getFixmedinsType() {
        return fixmedinsType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getMemo() {
        return memo;
    }

    public String getOprtType() {
        return oprtType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getQrcd() {
        return qrcd;
    }

    public String getRid() {
        return rid;
    }

    public String getStas() {
        return stas;
    }

    public String getSumamt() {
        return sumamt;
    }

    public void setAcctBalc(String acctBalc) {
        this.acctBalc = acctBalc;
    }

    public void setAcctPay(String acctPay) {
        this.acctPay = acctPay;
    }

    public void setAcctfundPay(String acctfundPay) {
        this.acctfundPay = acctfundPay;
    }

    public void setAdmdvs(String admdvs) {
        this.admdvs = admdvs;
    }

    public void setBizSn(String bizSn) {
        this.bizSn = bizSn;
    }

    public void setBizTime(String bizTime) {
        this.bizTime = bizTime;
    }

    public void setBizTimeStr(String bizTimeStr) {
        this.bizTimeStr = bizTimeStr;
    }

    public void setCashPay(String cashPay) {
        this.cashPay = cashPay;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFaleRea(String faleRea) {
        this.faleRea = faleRea;
    }

    public void setFixmedinsName(String fixmedinsName) {
        this.fixmedinsName = fixmedinsName;
    }

    public void setFixmedinsType(String fixmedinsType) {
        this.fixmedinsType = fixmedinsType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOprtType(String oprtType) {
        this.oprtType = oprtType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQrcd(String qrcd) {
        this.qrcd = qrcd;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStas(String stas) {
        this.stas = stas;
    }

    public void setSumamt(String sumamt) {
        this.sumamt = sumamt;
    }
}
