/*
 * Describes one insured organisation by code, name and insurance status, all strings, and can be
 * built empty or with all three values.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

public class InsuredOrgBean implements Serializable {
    private String insuredCode;
    private String insuredName;
    /**
     * 1 参保 4 中止
     */
    private String insuStas;

    /**
     * Declared explicitly because adding the three-argument constructor removes Java's implicit
     * no-argument one.
     */
    public InsuredOrgBean() {
    }

    public String getInsuStas() {
        return insuStas;
    }

    public String getInsuredCode() {
        return insuredCode;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuStas(String insuStas) {
        this.insuStas = insuStas;
    }

    public void setInsuredCode(String insuredCode) {
        this.insuredCode = insuredCode;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public InsuredOrgBean(String insuredCode, String insuredName, String insuStas){
        this.insuredCode = insuredCode;
        this.insuredName = insuredName;
        this.insuStas = insuStas;
    }
}
