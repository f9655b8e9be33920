/*
 * Carries only a settlement order's status code as a String, with no parsing or validation.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleStatusPro implements Serializable {
    private String ordStas;//订单状态

    public String getOrdStas() {
        return ordStas;
    }

    public void setOrdStas(String ordStas) {
        this.ordStas = ordStas;
    }
}
