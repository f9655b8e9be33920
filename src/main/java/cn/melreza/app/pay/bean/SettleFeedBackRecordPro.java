/*
 * Serializable holder for a list of SettleFeedBackRecord entries, read and replaced through a
 * plain getter and setter.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;
import java.util.List;

public class SettleFeedBackRecordPro implements Serializable {
    private List<SettleFeedBackRecord> records;

    public List<SettleFeedBackRecord> getRecords() {
        return records;
    }

    public void setRecords(List<SettleFeedBackRecord> records) {
        this.records = records;
    }
}
