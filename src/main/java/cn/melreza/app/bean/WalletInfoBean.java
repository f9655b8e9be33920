/*
 * Holds one wallet record as plain mutable fields with matching getters and setters, plus a nested
 * OpenWalletDTO for the wallet details. Nothing is validated, copied or defaulted: each field
 * starts null and keeps whatever its setter last received, so readers must null-check. Because it
 * is Serializable, a whole instance, including the nested DTO, can go through Java serialization.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * 钱包实体类
 */
public class WalletInfoBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it and makes previously serialized instances fail to
     * deserialize.
     */
    private String bankTypeCode;

    private String bankTypeCodeName;

    private String bankcode;
    //绑定时间
    private Long bkcnTime;
    //证件号码
    private String certno;
    //失败原因
    private String failRea;
    //参保区划
    private String insuAdmdvs;
    //统筹区名称
    private String insuAdmdvsName;
    //手机
    private String mob;
    //钱包信息
    private OpenWalletDTO openWalletDTO;
    //操作渠道
    private String optChnl;
    //证件类型
    private String psnCertType;
    //姓名
    private String psnName;
    //人员编号
    private String psnNo;

    //钱包编号
    private String wltNo;

    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public String getBankTypeCodeName() {
        return bankTypeCodeName;
    }

    public String getBankcode() {
        return bankcode;
    }

    /**
     * Returns the boxed Long, which is null until setBkcnTime runs; assigning the result to a
     * primitive long then throws NullPointerException.
     */
    public Long getBkcnTime() {
        return bkcnTime;
    }

    public String getCertno() {
        return certno;
    }

    public String getFailRea() {
        return failRea;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    public String getInsuAdmdvsName() {
        return insuAdmdvsName;
    }

    public String getMob() {
        return mob;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this bean too.
     */
    public OpenWalletDTO getOpenWalletDTO() {
        return openWalletDTO;
    }

    public String getOptChnl() {
        return optChnl;
    }

    public String getPsnCertType() {
        return psnCertType;
    }

    public String getPsnName() {
        return psnName;
    }

    public String getPsnNo() {
        return psnNo;
    }

    public String getWltNo() {
        return wltNo;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }

    public void setBankTypeCodeName(String bankTypeCodeName) {
        this.bankTypeCodeName = bankTypeCodeName;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBkcnTime(Long bkcnTime) {
        this.bkcnTime = bkcnTime;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    public void setFailRea(String failRea) {
        this.failRea = failRea;
    }

    public void setInsuAdmdvs(String insuAdmdvs) {
        this.insuAdmdvs = insuAdmdvs;
    }

    public void setInsuAdmdvsName(String insuAdmdvsName) {
        this.insuAdmdvsName = insuAdmdvsName;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    /**
     * Stores the reference as given; when this bean is serialized, a non-null value must itself be
     * Serializable or the write fails with NotSerializableException.
     */
    public void setOpenWalletDTO(OpenWalletDTO openWalletDTO) {
        this.openWalletDTO = openWalletDTO;
    }

    public void setOptChnl(String optChnl) {
        this.optChnl = optChnl;
    }

    public void setPsnCertType(String psnCertType) {
        this.psnCertType = psnCertType;
    }

    public void setPsnName(String psnName) {
        this.psnName = psnName;
    }

    public void setPsnNo(String psnNo) {
        this.psnNo = psnNo;
    }

    public void setWltNo(String wltNo) {
        this.wltNo = wltNo;
    }
}
