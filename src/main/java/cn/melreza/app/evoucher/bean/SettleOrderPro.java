/*
 * Pairs one hsecfc string with a list of SettleOrder; nothing here copies hsecfc into the orders,
 * and both fields are null until set.
 */
package cn.melreza.app.evoucher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * function: 未结算数据处理类
 */
public class SettleOrderPro implements Serializable {

    private String hsecfc;
    private List<SettleOrder> orders;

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
