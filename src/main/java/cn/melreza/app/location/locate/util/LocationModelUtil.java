/*
 * Converts between the AMap SDK location object and the app's CityLocation bean in both
 * directions, and decides whether an AMap fix is usable. The two conversions are not mirror
 * images: convert copies the POI name and fix time, but convertToAMapLocation does not copy them
 * back, so a round trip loses those two fields.
 */
package cn.melreza.app.location.locate.util;

import android.text.TextUtils;

import cn.melreza.app.bean.CityLocation;

import com.amap.api.location.AMapLocation;

public class LocationModelUtil {

    /**
     * 将高德定位结果转入已定位model
     */
    public static CityLocation convert(AMapLocation aMapLocation) {
        CityLocation cityLocation = new CityLocation();
        cityLocation.setLatitude(aMapLocation.getLatitude());
        cityLocation.setLongitude(aMapLocation.getLongitude());
        cityLocation.setAddress(aMapLocation.getAddress());
        cityLocation.setCountry(aMapLocation.getCountry());
        cityLocation.setProvinceName(aMapLocation.getProvince());
        cityLocation.setCityName(aMapLocation.getCity());
        cityLocation.setDistrict(aMapLocation.getDistrict());
        cityLocation.setStreet(aMapLocation.getStreet());
        cityLocation.setAdCode(aMapLocation.getAdCode());
        cityLocation.setCityCode(aMapLocation.getCityCode());
        // The AMap POI name goes into the bean's poiRegion field.
        cityLocation.setPoiRegion(aMapLocation.getPoiName());
        cityLocation.setLocationTimestamp(aMapLocation.getTime());
        return cityLocation;
    }

    /**
     * 将已定位model转为高德定位model
     */
    public static AMapLocation convertToAMapLocation(CityLocation cityLocation){
        // The provider string is empty, and only coordinates and address fields are set, so error
        // code, time and POI name are not taken from the bean.
        AMapLocation aMapLocation=new AMapLocation("");
        aMapLocation.setLatitude(cityLocation.getLatitude());
        aMapLocation.setLongitude(cityLocation.getLongitude());
        aMapLocation.setAddress(cityLocation.getAddress());
        aMapLocation.setCity(cityLocation.getCityName());
        aMapLocation.setDistrict(cityLocation.getDistrict());
        aMapLocation.setProvince(cityLocation.getProvinceName());
        aMapLocation.setStreet(cityLocation.getStreet());
        aMapLocation.setCountry(cityLocation.getCountry());
        aMapLocation.setAdCode(cityLocation.getAdCode());
        aMapLocation.setCityCode(cityLocation.getCityCode());
        return aMapLocation;
    }

    /**
     * 是否定位成功
     * @return 是否定位成功
     */
    public static boolean isLocationSuccess(AMapLocation location) {
        // All three checks must pass: a non-null location, error code 0 and a non-empty adCode. A
        // fix with code 0 but an empty adCode counts as a failure.
        return location != null && location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getAdCode());
    }
}
