/*
 * Reads app and device details from the Android system: the package version name, a digits-only
 * form of it, and the Wi‑Fi MAC address. Lookups fall back instead of throwing: the version
 * defaults to "0.0" when the package is not found, and the MAC to an empty string when the Wi‑Fi
 * lookup throws.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 应用配置工具
 */
public class HSAAppConfigUtils {
    private static final String TAG = "HSAAppConfigUtils";

    /***
     * 获取格式化以后的版本（只保留数字和第一个小数点）
     */
    public static String formatVersion(String version) {
        // Example: "v1.2.3-beta" keeps 1, the first dot, 2 and 3, giving "1.23". Text without
        // digits gives "", and a null version throws NullPointerException.
        char versionChars[] = version.toCharArray();
        String new_digits = "";
        boolean dotKept = false;
        for (char temp : versionChars) {
            if (temp == '.') {
                if (!dotKept){
                    dotKept = true;
                    new_digits+=temp;
                }
            } else if ('0' <= temp && temp <= '9') {
                new_digits += temp;
            }
        }
        return new_digits;
    }


    /***
     * 获取格式化以后的应用版本号
     *
     * @param tContext
     *            上下文
     */
    public static String getFormatVersionName(Context tContext) {
        return formatVersion(getVersionName(tContext));
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context tContext) {
        WifiInfo tWifi;
        String rtnMac = "";
        try {
            // "wifi" is the value of Context.WIFI_SERVICE. A missing service or connection info
            // throws inside the try, which leaves the empty string.
            WifiManager tWifiManager = (WifiManager) tContext
                    .getSystemService("wifi");
            tWifi = tWifiManager.getConnectionInfo();
            rtnMac = tWifi.getMacAddress();
        } catch (Exception e) {
        }
        return rtnMac;
    }

    /***
     * 获取应用版本号
     *
     * @param tContext
     *            上下文
     */
    public static String getVersionName(Context tContext) {
        String rtnVersionName = "0.0";
        PackageManager tPackageManager = tContext.getPackageManager();
        try {
            PackageInfo tPackageInfo = tPackageManager.getPackageInfo(tContext
                    .getPackageName(), 0);
            rtnVersionName = tPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HSALogUtils.HSALogException(TAG, e.getMessage(), e);
        }
        return rtnVersionName;
    }
}
