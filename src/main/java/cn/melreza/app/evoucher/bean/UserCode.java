/*
 * Holds six strings, codeType, ecQrCode, idNo, userName, insuOrg and insuName, each null until its
 * setter runs. Keep stops minification from removing the class, and unlike SettleOrder it is not
 * Serializable.
 */
package cn.melreza.app.evoucher.bean;

import androidx.annotation.Keep;

/**
 * function: 返回个人二维码的实体
 */
@Keep
public class UserCode {
    private String codeType;
    private String ecQrCode;
    private String idNo;
    private String userName;
    private String insuOrg;
    private String insuName;

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getEcQrCode() {
        return ecQrCode;
    }

    /**
     * The code value is stored and returned unchanged; nothing here encodes, decodes or checks it.
     */
    public void setEcQrCode(String ecQrCode) {
        this.ecQrCode = ecQrCode;
    }

    public String getIdNo() {
        return idNo;
    }

    /**
     * idNo is kept exactly as given with no masking, so whatever reads it gets the full value.
     */
    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getInsuOrg() {
        return insuOrg;
    }

    public void setInsuOrg(String insuOrg) {
        this.insuOrg = insuOrg;
    }

    public String getInsuName() {
        return insuName;
    }

    public void setInsuName(String insuName) {
        this.insuName = insuName;
    }
}
