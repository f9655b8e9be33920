/*
 * Pairs a timestamp with a list of strings, recording when the list was captured.
 */
package cn.melreza.app.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * 定位的位置记录
 */
public class LocationRecordBean implements Serializable {
    /*
    数据记录时间戳
     */
    private long recordTimeStamp;
    /*
    最近得到的key
     */
    private List<String> locationRecordList;

    public List<String> getLocationRecordList() {
        return locationRecordList;
    }

    public long getRecordTimeStamp() {
        return recordTimeStamp;
    }

    /**
     * Serializing this object succeeds only if the list passed here is itself serializable, as
     * ArrayList is.
     */
    public void setLocationRecordList(List<String> locationRecordList) {
        this.locationRecordList = locationRecordList;
    }

    public void setRecordTimeStamp(long recordTimeStamp) {
        this.recordTimeStamp = recordTimeStamp;
    }

    @NonNull
    @Override
    public String toString() {
        // The list prints through its own toString, and a null list prints as null.
        return "LocationRecordBean{" +
                "recordTimeStamp=" + recordTimeStamp +
                ", locationRecordList=" + locationRecordList +
                '}';
    }
}
