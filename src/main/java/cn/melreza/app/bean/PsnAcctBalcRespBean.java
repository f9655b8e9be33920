/*
 * Holds one person's account and wallet balance details, with the two amounts in BigDecimal and
 * every other value as a string.
 */
package cn.melreza.app.bean;

import java.math.BigDecimal;

public class PsnAcctBalcRespBean {
    /**
     * insuAdmdvs and insuAdmdvsName are separate fields, and neither is looked up from the other
     * here.
     */
    private String insuAdmdvs;
    private String psnName;//姓名
    private String insuAdmdvsName;
    private String certno;//证件号码
    private String psnCertType;//证件类型
    private String wltNo;//钱包编号
    /**
     * BigDecimal equals also compares scale, so 2.0 and 2.00 differ under equals, while compareTo
     * treats them as equal; compare amounts with compareTo. Both amounts stay null when absent,
     * unlike primitives.
     */
    private BigDecimal acctBalc;//账户余额
    private BigDecimal wltBalc;//钱包余额

    public BigDecimal getAcctBalc() {
        return acctBalc;
    }

    public String getCertno() {
        return certno;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    public String getInsuAdmdvsName() {
        return insuAdmdvsName;
    }

    public String getPsnCertType() {
        return psnCertType;
    }

    public String getPsnName() {
        return psnName;
    }

    public BigDecimal getWltBalc() {
        return wltBalc;
    }

    public String getWltNo() {
        return wltNo;
    }

    public void setAcctBalc(BigDecimal acctBalc) {
        this.acctBalc = acctBalc;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    public void setInsuAdmdvs(String insuAdmdvs) {
        this.insuAdmdvs = insuAdmdvs;
    }

    public void setInsuAdmdvsName(String insuAdmdvsName) {
        this.insuAdmdvsName = insuAdmdvsName;
    }

    public void setPsnCertType(String psnCertType) {
        this.psnCertType = psnCertType;
    }

    public void setPsnName(String psnName) {
        this.psnName = psnName;
    }

    public void setWltBalc(BigDecimal wltBalc) {
        this.wltBalc = wltBalc;
    }

    public void setWltNo(String wltNo) {
        this.wltNo = wltNo;
    }
}
