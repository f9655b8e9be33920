/*
 * Wraps one AMap location client set up for single, high-accuracy fixes with address.
 * startLocation stamps the begin time, clears the previous result, rebuilds the client if
 * construction failed or destroy() ran, stores the caller's callback and starts a fix. The shared
 * listener saves each result in lastLocation and sends it to onLocationSuccess or
 * onLocationFailure, according to LocationModelUtil.isLocationSuccess. stop() halts locating and
 * detaches the listener, while destroy() releases the client so the next startLocation builds a
 * new one.
 */
package cn.melreza.app.location.locate;

import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.location.locate.util.LocationModelUtil;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaodeLocateManager {
    private static final String TAG = "AMapLocationService";

    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;
    /**
     * The listener reads this when a result arrives, not when the listener was built, so a result
     * delivered after a later startLocation goes to that later callback.
     */
    private volatile LocationCallback locationCallback;
    /**
     * Null from each startLocation until the listener delivers a result; failed results are stored
     * here too, so non-null does not mean success.
     */
    private volatile AMapLocation lastLocation;

    /**
     * Wall-clock milliseconds of the latest startLocation call, 0 until the first one; it is set
     * even when the start then fails.
     */
    private long locateBeginTime = 0L;

    public GaodeLocateManager() {
        // 初始化AMapLocationClient
        initLocationClient();
    }

    /**
     * 获取默认的LocationClientOption
     *
     * @return AMapLocationClientOption
     */
    private AMapLocationClientOption getDefaultLocationClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置单次定位模式（有需求可改动）
        option.setOnceLocation(true);
        // 单次定位时返回最新的定位结果
        option.setOnceLocationLatest(true);
        // 设置缓存时效
        option.setLastLocationLifeCycle(30000L);
        // 设置是否包含地址
        option.setNeedAddress(true);
        // 设置请求超时时间（有需求可改动）
        option.setHttpTimeOut(10000L);

        // 主动刷新wifi列表
        option.setWifiActiveScan(true);
        return option;
    }

    /**
     * 初始化AMapLocationClient
     */
    private void initLocationClient() {
        // If the client constructor throws, locationClient stays null and startLocation reports
        // failure instead of crashing.
        try {
            // 创建定位客户端
            locationClient = new AMapLocationClient(HSACoreUtils.getApp());
            locationOption = getDefaultLocationClientOption();
            locationClient.setLocationOption(locationOption);
            HSALogUtils.d(TAG, "定位客户端初始化完成");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "初始化定位服务失败", e);
        }
    }

    /**
     * 销毁定位客户端
     */
    public void destroy() {
        if (null != locationClient) {
            HSALogUtils.d(TAG, "======================Location destroy======================");
            locationClient.onDestroy();
            // Clearing the field makes a second destroy() a no-op and lets startLocation create a
            // fresh client.
            locationClient = null;
        }
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public long getLocateBeginTime() {
        return locateBeginTime;
    }

    /**
     * 开始定位
     *
     * @param locationRequestInfo 定位请求信息
     * @param callback            经纬度回调
     */
    public void startLocation(LocationRequestInfo locationRequestInfo, final LocationCallback callback) {
        locateBeginTime = System.currentTimeMillis();
        lastLocation = null;

        // Covers both a failed first construction and a client released by destroy().
        if (locationClient == null) {
            initLocationClient();
        }

        // 初始化失败，直接返回
        if (locationClient == null) {
            HSALogUtils.e(TAG, "定位客户端初始化失败，无法启动定位");
            // The failure is delivered synchronously here, and locationCallback keeps its previous
            // value.
            callback.onLocationFailure();
            return;
        }

        // 设置定位回调
        locationCallback = callback;
        /**
         * 只初始化一次Listener
         */
        if (null == locationListener) {
            // The listener is built only once and reports to the callback of the latest call.
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Stored before dispatch so a callback can already read it through
                    // getLastLocation().
                    lastLocation = location;
                    LocationCallback current = locationCallback;
                    if (LocationModelUtil.isLocationSuccess(location)) {
                        current.onLocationSuccess(location);
                    } else {
                        current.onLocationFailure();
                    }
                }
            };
        }
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stop() {
        try {
            if (locationClient != null) {
                HSALogUtils.d(TAG, "======================Location Stop======================");
                locationClient.stopLocation();
                if (null != locationListener) {
                    locationClient.unRegisterLocationListener(locationListener);
                    // Clearing the listener makes the next startLocation() create a new one.
                    locationListener = null;
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the client is logged and swallowed, so stop() never throws to its
            // caller.
            HSALogUtils.e(TAG, "", e);
        }
    }
}
