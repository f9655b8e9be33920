/*
 * Names the active connection: it checks connectivity first, then Wi-Fi, then the mobile subtype.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class HSANetWorkUtils {

    /**
     * "" when there is no network, "WIFI" on Wi-Fi, else the mobile generation ("2G".."5G") or
     * "MOBILE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected also returns "", which NetworkUtils reads as
        // offline.
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is checked before the subtype, whose values describe only mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Example: an LTE connection has subtype NETWORK_TYPE_LTE and gives "4G"; HSPA+ falls in
        // the 3G group.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Any other subtype gives "MOBILE", including unknown ones and the subtype of a
                // non-Wi-Fi connection that is not mobile.
                return "MOBILE";
        }
    }
}
