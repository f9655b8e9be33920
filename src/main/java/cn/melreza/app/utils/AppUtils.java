/*
 * Finds which of three known map apps are installed and opens one of them with a driving route to
 * a given point. getInstalledMapApp builds the choice list from isAppInstalled. openMapApp fills
 * the URI template that matches the chosen package. When SharePreferenceManager holds a saved
 * location, it is added as the start point. The result is started as a VIEW intent.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.bean.NavigationBean;
import cn.melreza.app.common.SharePreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * These package names also serve as the keys that choose the URI template in openMapApp.
     */
    public static final String PKG_BAIDU = "com.baidu.BaiduMap";

    public static final String PKG_GAODE = "com.autonavi.minimap";

    public static final String PKG_TENCENT = "com.tencent.map";


    //app :com.baidu.BaiduMap
    public static final String dataBaidu = "baidumap://map/direction?destination=name:%1$s|latlng:%2$s,%3$s&coord_type=bd09ll&src=%4$s";
    /**
     * Seven placeholders in order: origin name, origin latitude, origin longitude, destination
     * name, latitude, longitude, source package.
     */
    public static final String dataBaiduWithLocation = "baidumap://map/direction?origin=name:%1$s|latlng:%2$s,%3$s&destination=name:%4$s|latlng:%5$s,%6$s&coord_type=bd09ll&src=%7$s";

    //app：com.autonavi.minimap
    public static final String dataGaode = "amapuri://route/plan/?dlat=%1$s&dlon=%2$s&dname=%3$s&dev=0&t=0&sourceApplication=%4$s";
    //dname:终点名称
    //dlat:终点纬度
    //dlon 终点经度

    //app ：com.tencent.map
    public static final String dataTencent = "qqmap://map/routeplan?type=drive&to=%1$s&tocoord=%2$s,%3$s";
    /**
     * Six placeholders: the start name and coordinates, then the destination name and coordinates.
     */
    public static final String dataTencentWithLocation
            = "qqmap://map/routeplan?type=drive&from=%1$s&fromcoord=%2$s,%3$s&to=%4$s&tocoord=%5$s,%6$s";

    private AppUtils() {
    }


    /**
     * Only installed apps are added, in the fixed order PKG_GAODE, PKG_BAIDU, PKG_TENCENT; the
     * list is empty when none is installed.
     */
    public static List<NavigationBean> getInstalledMapApp(Context context) {
        List<NavigationBean> list = new ArrayList<>();
        if (isAppInstalled(context, PKG_GAODE)) {
            NavigationBean bean = new NavigationBean();
            bean.setPkgName(PKG_GAODE);
            bean.setAppName("高德地图");
            list.add(bean);
        }
        if (isAppInstalled(context, PKG_BAIDU)) {
            NavigationBean bean = new NavigationBean();
            bean.setPkgName(PKG_BAIDU);
            bean.setAppName("百度地图");
            list.add(bean);
        }
        if (isAppInstalled(context, PKG_TENCENT)) {
            NavigationBean bean = new NavigationBean();
            bean.setPkgName(PKG_TENCENT);
            bean.setAppName("腾讯地图");
            list.add(bean);
        }
        return list;
    }

    /**
     * 判断 app 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A NameNotFoundException from the package manager is the only sign that the package is
        // not installed.
        if (TextUtils.isEmpty(packageName)) return false;
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 打开App
     *
     * @param pkg  map 包名 {@link #PKG_GAODE} {@link #PKG_BAIDU} {@link #PKG_TENCENT}
     */
    public static void openMapApp(Context context, String pkg, double lat, double lon, String name) {
        // An empty package name does nothing. A package that is not installed shows a toast and
        // returns before any intent is built.
        if (TextUtils.isEmpty(pkg)) return;
        if (!AppUtils.isAppInstalled(context, pkg)) {
            HSAToastUtils.show("请先安装地图APP，我们将跳转地图APP为您提供导航服务");
            return;
        }
        try {
            String data = "";
            Intent intent = new Intent();
            if (TextUtils.equals(pkg, PKG_GAODE)) {
                // The destination name is URI-encoded so that spaces or characters such as & or |
                // in it cannot break the query. Latitude is passed before longitude here, as in
                // the other templates.
                data = String.format(AppUtils.dataGaode, lat, lon, Uri.encode(name), "示例应用");
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage(PKG_GAODE);
            } else if (TextUtils.equals(pkg, PKG_BAIDU)) {
                // With a saved location, the route starts from it under a fixed "my location"
                // label; without one, only the destination is sent.
                CityLocation cityLocation = SharePreferenceManager
                        .getInstance(context).getBDLocation();
                if (cityLocation == null) {
                    data = String.format(AppUtils.dataBaidu,
                            Uri.encode(name), lat, lon, context.getPackageName());
                } else {

                    data = String.format(AppUtils.dataBaiduWithLocation,
                            "我的位置", cityLocation.getLatitude(),
                            cityLocation.getLongitude(), Uri.encode(name), lat, lon,
                            context.getPackageName());
                }
            } else if (TextUtils.equals(pkg, PKG_TENCENT)) {
                CityLocation cityLocation = SharePreferenceManager
                        .getInstance(context).getBDLocation();

                if (cityLocation != null) {
                    data = String.format(AppUtils.dataTencentWithLocation,
                            "我的位置", cityLocation.getLatitude(), cityLocation.getLongitude(),
                            Uri.encode(name), lat, lon);
                } else {
                    data = String.format(AppUtils.dataTencent, Uri.encode(name), lat, lon);
                }
            }

            HSALogUtils.d("openMapApp", data);
            intent.setData(Uri.parse(data));

            // Any exception, for example when no activity accepts the intent, is logged and
            // reported with a toast instead of crashing.
            context.startActivity(intent);
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
            HSAToastUtils.show("调用地图服务发生异常");
        }
    }

}
