/*
 * A serializable pair of condCodg and condName strings; SettleOrderDetailPro keeps a list of these
 * in conList.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleOrderDetailCon implements Serializable {

    private String condCodg;

    public String getCondCodg() {
        return condCodg;
    }

    public void setCondCodg(String condCodg) {
        this.condCodg = condCodg;
    }

    public String getCondName() {
        return condName;
    }

    public void setCondName(String condName) {
        this.condName = condName;
    }

    private String condName;
}
