/*
 * A wrapper whose only content is one SettleOrderDetailPro under rxDtl, null until setRxDtl is
 * called.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleOrderRecordDetailExtdata implements Serializable {
    private SettleOrderDetailPro rxDtl;

    public SettleOrderDetailPro getRxDtl() {
        return rxDtl;
    }

    public void setRxDtl(SettleOrderDetailPro rxDtl) {
        this.rxDtl = rxDtl;
    }
}
