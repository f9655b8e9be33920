/*
 * Carries the result of a settlement, the payment order id and the settlement serial setlSn, both
 * as Strings, and is Serializable so it can travel in Intent extras.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleResultPro implements Serializable {
    private String payOrdId;//支付订单号
    private String setlSn;//结算标识 setlSn结算标识
    public String getSetlSn() {
        return setlSn;
    }

    public void setSetlSn(String setlSn) {
        this.setlSn = setlSn;
    }

    public String getPayOrdId() {
        return payOrdId;
    }

    public void setPayOrdId(String payOrdId) {
        this.payOrdId = payOrdId;
    }
}
