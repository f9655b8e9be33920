/*
 * Shared base for map points: Hospital, Pharmacy and Organization extend it, each supplying a
 * display name through getShowName and a fixed getItemType value that a multi-item adapter uses to
 * pick a row layout. It also keeps the optional map marker next to the point, and @JSONField keeps
 * that marker out of fastjson output.
 */
package cn.melreza.app.bean.map;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.MarkerOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class BaseMapBean implements MultiItemEntity, Serializable {

    /**
     * Used as a holder for the string constant "1"; Hospital and Pharmacy compare openElec against
     * it in enableElec.
     */
    public @interface Elec {
        String enable = "1";
    }

    /**
     * 地址信息列表
     */
    protected ArrayList<AddressInfo> actAddrInfos;
    /**
     * 地址
     */
    protected String addr;
    /**
     * 距离
     */
    protected String distance;
    /**
     * 纬度
     */
    protected double lat;
    /**
     * 经度
     */
    protected double lnt;
    /**
     * 地图标记
     */
    @JSONField(serialize = false)
    protected MarkerOptions markOption;

    public ArrayList<AddressInfo> getActAddrInfos() {
        return actAddrInfos;
    }

    public String getAddr() {
        return addr;
    }

    public String getDistance() {
        return distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLnt() {
        return lnt;
    }

    public MarkerOptions getMarkOption() {
        return markOption;
    }

    /**
     * Subclasses return the name field that fits their type; the value can be null when that field
     * was never set.
     */
    public abstract String getShowName();

    /**
     * These location setters return this so calls can be chained, but typed as BaseMapBean, so a
     * chain loses the subclass type; setMarkOption returns void and cannot be chained.
     */
    public BaseMapBean setActAddrInfos(ArrayList<AddressInfo> actAddrInfos) {
        this.actAddrInfos = actAddrInfos;
        return this;
    }

    public BaseMapBean setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    public BaseMapBean setDistance(String distance) {
        this.distance = distance;
        return this;
    }

    /**
     * lat and lnt default to 0.0, so an unset point sits at 0, 0 rather than being marked missing.
     */
    public BaseMapBean setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public BaseMapBean setLnt(double lnt) {
        this.lnt = lnt;
        return this;
    }

    public void setMarkOption(MarkerOptions markOption) {
        this.markOption = markOption;
    }

    /**
     * Holds one entry of actAddrInfos with the same four location fields as the base and its own
     * chaining setters returning AddressInfo.
     */
    @Keep
    public static final class AddressInfo implements Serializable {
        private String addr;
        private String distance;
        private double lat;
        private double lnt;

        public String getAddr() {
            return addr;
        }

        public String getDistance() {
            return distance;
        }

        public double getLat() {
            return lat;
        }

        public double getLnt() {
            return lnt;
        }

        public AddressInfo setAddr(String addr) {
            this.addr = addr;
            return this;
        }

        public AddressInfo setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public AddressInfo setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public AddressInfo setLnt(double lnt) {
            this.lnt = lnt;
            return this;
        }
    }
}
