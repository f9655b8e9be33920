package cn.melreza.app.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SettleFeedBackRecord implements Serializable, MultiItemEntity {

    /**
     * Money values stay as strings; no numeric conversion happens in this class.
     */
    private String acctBalc;
    private String acctPay;
    private String admdvs;
    private String cashPay;
    private String dataType;
    private String setlEchoSn;
    private String fixmedinsName;
    private String idNo;
    /**
     * Shown as is in the row's time view, with no reformatting.
     */
    private String bizTimeStr;
    /**
     * The adapter compares this with "SETTLE" and "REFUND"; any other value leaves the status
     * label hidden.
     */
    private String oprtType;
    /**
     * The adapter treats "01", "02" and "03" as tagged institution kinds; other values show the
     * bare name.
     */
    private String fixmedinsType;
    private String userName;
    /**
     * The adapter checks only for "SUCC"; every other value counts as failed.
     */
    private String stas;
    private String appChnlId;
    private String idType;
    private String bizSn;
    /**
     * Formatted by AmountUtil.getFormatAmount in the adapter and always shown with a leading "-".
     */
    private String sumamt;
    private String qrcd;
    private String rid;
    private String acctfundPay;
    private String fixmedinsId;
    private String appChnlName;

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

    public String getAppChnlId() {
        return appChnlId;
    }

    public String getAppChnlName() {
        return appChnlName;
    }

    public String getBizSn() {
        return bizSn;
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

    public String getFixmedinsId() {
        return fixmedinsId;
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

    public String getIdType() {
        return idType;
    }

    public String getOprtType() {
        return oprtType;
    }

    public String getQrcd() {
        return qrcd;
    }

    public String getRid() {
        return rid;
    }

    public String getSetlEchoSn() {
        return setlEchoSn;
    }

    public String getStas() {
        return stas;
    }

    public String getSumamt() {
        return sumamt;
    }

    public String getUserName() {
        return userName;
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

    public void setAppChnlId(String appChnlId) {
        this.appChnlId = appChnlId;
    }

    public void setAppChnlName(String appChnlName) {
        this.appChnlName = appChnlName;
    }

    public void setBizSn(String bizSn) {
        this.bizSn = bizSn;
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

    public void setFixmedinsId(String fixmedinsId) {
        this.fixmedinsId = fixmedinsId;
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

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setOprtType(String oprtType) {
        this.oprtType = oprtType;
    }

    public void setQrcd(String qrcd) {
        this.qrcd = qrcd;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSetlEchoSn(String setlEchoSn) {
        this.setlEchoSn = setlEchoSn;
    }

    public void setStas(String stas) {
        this.stas = stas;
    }

    public void setSumamt(String sumamt) {
        this.sumamt = sumamt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
