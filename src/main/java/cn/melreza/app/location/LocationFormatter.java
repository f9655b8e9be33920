/*
 * Turns a location fix into one comma-separated line of its type, coordinates and administrative
 * fields for logging.
 */
package cn.melreza.app.location;

import com.baidu.location.BDLocation;

/**
 * One line describing a location fix, for the logs.
 */
public class LocationFormatter {

    private LocationFormatter() {
    }

    public static String format(BDLocation location) {
        // A null fix returns a fixed marker string instead of throwing, so callers can log
        // whatever they received.
        if (location == null) {
            return "location: null";
        }
        return "locType=" + location.getLocType()
                + ", lat=" + location.getLatitude()
                + ", lng=" + location.getLongitude()
                + ", province=" + location.getProvince()
                + ", city=" + location.getCity()
                + ", cityCode=" + location.getCityCode()
                + ", district=" + location.getDistrict()
                + ", adCode=" + location.getAdCode()
                + ", address=" + location.getAddrStr();
    }
}
