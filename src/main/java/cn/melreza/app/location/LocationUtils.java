package cn.melreza.app.location;

import com.baidu.location.BDLocation;

/**
 * Location helpers for the pages that log a fix.
 */
public class LocationUtils {

    private LocationUtils() {
    }

    public static String toLogString(BDLocation location) {
        return LocationFormatter.format(location);
    }
}
