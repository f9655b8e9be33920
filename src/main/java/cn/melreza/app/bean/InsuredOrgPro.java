/*
 * Wrapper bean holding one list of InsuredOrgItem entries under ecInsureds, with a getter and a
 * setter.
 */
package cn.melreza.app.bean;

import java.util.List;

public class InsuredOrgPro {
    private List<InsuredOrgItem> ecInsureds;

    public List<InsuredOrgItem> getEcInsureds() {
        return ecInsureds;
    }

    public void setEcInsureds(List<InsuredOrgItem> ecInsureds) {
        this.ecInsureds = ecInsureds;
    }
}
