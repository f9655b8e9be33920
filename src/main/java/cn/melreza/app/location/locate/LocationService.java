/*
 * Static entry point for locating that forwards each call to the LocationManager instance obtained
 * once when this class is initialized. The overloads differ in what they pass: a prebuilt request,
 * a scene with a callback, or a scene alone. getLocationConfig returns the cached LocationConfig.
 */
package cn.melreza.app.location.locate;

import android.content.Context;

import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationConfig;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.location.locate.util.LocationPermissionServiceUtil;

public class LocationService {
    private static final LocationManager locationManager = LocationManager.getInstance();

    private LocationService() {
        // 私有构造方法，防止实例化
    }

    /**
     * 销毁定位
     */
    public static void destroy() {
        locationManager.destroy();
    }

    /**
     * 获取HSA自定义定位配置
     *
     * @return 定位配置
     */
    public static LocationConfig getLocationConfig() {
        return LocationConfig.getLocationConfig();
    }

    /**
     * 开始异步获取定位信息
     *
     * @param context 上下文
     * @param request 定位请求信息
     */
    public static void startLocation(final Context context, LocationRequestInfo request) {
        locationManager.getLocation(context, request);
    }

    /**
     * 停止定位
     *
     * @param callback 回调
     */
    public static void stopLocation(LocationCallback callback) {
        locationManager.stopLocation(callback);
    }

    /**
     * 开始异步获取定位信息，结果通过回调返回
     *
     * @param context  上下文
     * @param scene    场景
     * @param callback 回调
     */
    public static void startLocation(final Context context, String scene, LocationCallback callback) {
        locationManager.getLocation(context, scene, callback);
    }

    /**
     * 开始异步获取定位信息，仅在已有定位权限且定位服务开启时执行
     *
     * @param context 上下文
     * @param scene   场景
     */
    public static void startLocation(final Context context, String scene) {
        // When permission or the location service is missing, nothing is started and no callback
        // runs; otherwise an anonymous subclass with no overrides is passed, so every result is
        // ignored.
        if (LocationPermissionServiceUtil.checkLocationPermissionAndService(context)) {
            locationManager.getLocation(context, scene, new LocationCallback() {
            });
        }
    }
}
