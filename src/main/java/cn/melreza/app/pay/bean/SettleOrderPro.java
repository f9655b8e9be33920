/*
 * Wraps a list of SettleOrder together with one hsecfc string. orders stays null until setOrders
 * is called, and getOrders returns the stored list itself, so edits through it change this object.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;
import java.util.List;

public class SettleOrderPro implements Serializable {

    private List<SettleOrder> orders;
    private String hsecfc;

    public String getHsecfc() {
        return hsecfc;
    }

    public void setHsecfc(String hsecfc) {
        this.hsecfc = hsecfc;
    }

    public List<SettleOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<SettleOrder> orders) {
        this.orders = orders;
    }

}
