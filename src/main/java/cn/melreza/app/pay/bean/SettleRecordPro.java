/*
 * Wraps the list of settlement records that one query returns; ordList stays null until it is set.
 */
package cn.melreza.app.pay.bean;

import java.util.List;

public class SettleRecordPro  {
    private List<SettleRecord> ordList;//结算记录列表

    public List<SettleRecord> getOrdList() {
        return ordList;
    }

    public void setOrdList(List<SettleRecord> ordList) {
        this.ordList = ordList;
    }
}
