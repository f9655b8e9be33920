/*
 * A city-level location fix: province, city and codes, street-level address parts, coordinates and
 * a time. AppCache writes it as Gson JSON under one key and reads it back, so its fields are the
 * stored form, and renaming or retyping one can keep a saved location from loading.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

public class CityLocation implements Serializable {
    private String provinceName;
    private String cityName;
    /**
     * AppCache fills this with the adCode when the fix has one, else with the fix's own city code,
     * so it may equal adCode.
     */
    private String cityCode;
    private String adCode;
    private String district;
    /**
     * AppCache.saveLocation leaves street, country and poiRegion unset, so a location read back
     * from it has them null.
     */
    private String street;
    private String country;
    private String address;
    private String poiRegion;
    private double latitude;
    private double longitude;
    /**
     * Milliseconds since the epoch at which AppCache saved the fix, not when the fix was taken; 0
     * until set.
     */
    private long locationTimestamp;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiRegion() {
        return poiRegion;
    }

    public void setPoiRegion(String poiRegion) {
        this.poiRegion = poiRegion;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setLocationTimestamp(long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }
}
