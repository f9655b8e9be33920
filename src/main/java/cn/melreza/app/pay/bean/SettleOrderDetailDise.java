/*
 * A serializable code-and-name pair, diseDetlCodg and diseDetlName. SettleOrderDetailPro keeps a
 * list of these in diseList. Either value stays null until its setter is called.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleOrderDetailDise implements Serializable {
    private String diseDetlCodg;

    public String getDiseDetlCodg() {
        return diseDetlCodg;
    }

    public void setDiseDetlCodg(String diseDetlCodg) {
        this.diseDetlCodg = diseDetlCodg;
    }

    public String getDiseDetlName() {
        return diseDetlName;
    }

    public void setDiseDetlName(String diseDetlName) {
        this.diseDetlName = diseDetlName;
    }

    private String diseDetlName;
}
