package cn.melreza.app.location;

import com.baidu.location.BDLocation;

/**
 * Text forms of a location fix for the log.
 */
public class LocationUtils {

    public static String toLogString(BDLocation location) {
        if (location == null) {
            return "no location";
        }
        return "type=" + location.getLocType() + " city=" + location.getCity() + " adCode=" + location.getAdCode()
                + " lat=" + location.getLatitude() + " lng=" + location.getLongitude();
    }
}
