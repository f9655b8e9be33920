package cn.melreza.app.location.locate.util;

import android.content.Context;
import android.location.LocationManager;

import cn.melreza.app.utils.HSACoreUtils;

/**
 * The device's location switch.
 */
public class LocationServiceUtils {

    private LocationServiceUtils() {
    }

    /**
     * Whether the system location service is on: satellite or network positioning enabled.
     */
    public static boolean isOpenLocService() {
        LocationManager manager = (LocationManager) HSACoreUtils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
