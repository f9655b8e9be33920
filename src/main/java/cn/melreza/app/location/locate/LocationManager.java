/*
 * Serves location requests from many callers through one shared manager. It answers from a memory
 * or SharedPreferences cache when that cache is fresh enough, and otherwise runs a Gaode (AMap)
 * SDK fix. A request flows getLocation → permission check → handleLocation → startLocation. Each
 * queued or running request sits in a map keyed by its callback, with a state that moves START →
 * ING → END. Normally one SDK run proceeds at a time: later requests wait in START and are
 * answered by the next successful fix or started by executeNextRequest after a failure. A
 * main-thread handler per started request enforces the business timeout, and the END guard lets
 * only the first outcome reach the caller.
 */
package cn.melreza.app.location.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationConfig;
import cn.melreza.app.location.locate.model.LocationReportModel;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.location.locate.util.LocationModelUtil;
import cn.melreza.app.location.locate.util.LocationPermissionServiceUtil;
import cn.melreza.app.location.locate.util.ApproximateLocationNotifier;
import cn.melreza.app.utils.AddUserLocationUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSANetWorkUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.xinge.receiver.DataSaveManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationQualityReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 功能：封装定位相关SDK和sp保存
 * <p>
 * 使用：LocationManager.getInstance().getLocation(context, scene, callback);
 */
class LocationManager {
    /**
     * Business name and version stamped on every analytics report built by buildLocationReport.
     */
    private static final String LOCATION_BIZ_NAME = "LOCATE";
    private static final int LOCATION_BUSINESS_VERSION = 1;
    private static final String TAG = "LocationManager";
    /**
     * Area code from the latest successful SDK fix, also pushed to DataSaveManager.
     */
    private volatile String mAcCode;
    /**
     * 内存中缓存的定位结果
     */
    private volatile CityLocation globalLocation = null;
    private DataSaveManager.DeviceTokenChangeListener mDeviceTokenChangeListener;

    /**
     * One entry per queued or running request, keyed by its callback, so a second request with the
     * same callback object replaces the first. Entries enter in startLocation and leave in
     * onSuccess, onFailure or destroy; loops that may remove entries iterate over a copied list.
     */
    private final ConcurrentHashMap<LocationCallback, LocationRequestInfo> locationRequestMap = new ConcurrentHashMap<>();

    /**
     * Lazily created singleton through the holder class; LocationTimeoutHandler also resolves the
     * manager here.
     */
    public static LocationManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Marking each request END makes late SDK callbacks and pending timer messages take their
     * ignore paths. The service reference is cleared before stop and destroy, so the handler's
     * cleanup message finds nothing left to release. Callers are not notified, and any exception
     * is logged and swallowed.
     */
    public void destroy() {
        HSALogUtils.d(TAG, "destroy 开始清理所有定位服务");

        try {
            HSALogUtils.d(TAG, "需要关闭的定位服务数量: " + locationRequestMap.size());

            for (LocationRequestInfo info : locationRequestMap.values()) {
                info.setRequestState(LocationRequestInfo.RequestState.END);
                GaodeLocateManager gaodeLocateService = info.getGaodeLocateService();
                info.setGaodeLocateService(null);
                if (gaodeLocateService != null) {
                    gaodeLocateService.stop();
                    gaodeLocateService.destroy();
                }
            }
            locationRequestMap.clear();
            HSALogUtils.d(TAG, "所有定位服务已清理完成");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "清理定位服务异常", e);
        }
    }

    /**
     * Starts a report builder with the shared fields. The network type is resolved right away, so
     * the request context should still be set at this point, because onSuccess and onFailure null
     * it.
     */
    private static LocationReportModel.Builder buildLocationReport(Context context, AMapLocation aMapLocation, LocationRequestInfo requestInfo) {
        return LocationReportModel.newBuilder().bizName(LOCATION_BIZ_NAME)
                .businessVersion(LOCATION_BUSINESS_VERSION)
                .scene(requestInfo.getScene())
                .networkType(getNetworkType(context, aMapLocation));
    }

    /**
     * <p>
     * 根据权限检查结果{@link cn.melreza.app.location.locate.util.LocationPermissionServiceUtil.LocationCheckCallback}回调结果，
     * 如果都成功，将会执行到定位服务，否则回调权限被拒绝。
     *
     * @param context     上下文
     * @param requestInfo 定位请求信息
     */
    private void checkLocationPermissions(Context context, LocationRequestInfo requestInfo) {
        // The result arrives through one of four callbacks. Both denial branches call
        // onPermissionDenied without touching the request map, because startLocation has not added
        // the request yet and it stays in START.
        LocationPermissionServiceUtil.checkLocationPermissionAndService(context, new LocationPermissionServiceUtil.LocationCheckCallback() {
            @Override
            public void onPermissionDenied() {
                HSALogUtils.e(TAG, "位置权限被拒绝");

                requestInfo.getCallback().onPermissionDenied();

            }


            /**
             * 权限和服务均已获取
             */
            @Override
            public void onGetAllPermissionSuc() {
                handleLocation(context, requestInfo);
            }

            /**
             * 仅有模糊定位权限
             */
            @Override
            public void onApproximateLocationOnly() {
                // Passes this check callback itself to the notifier; nothing is sent to the
                // request's own callback here.
                ApproximateLocationNotifier.onApproximateLocationOnly(this);
            }

            /**
             * 服务被拒绝
             */
            @Override
            public void onLocationServiceDenied() {
                HSALogUtils.e(TAG, "位置服务被拒绝");
                requestInfo.getCallback().onPermissionDenied();

            }

        });
    }

    /**
     * <p>
     * 如果还有剩余等待定位的请求，按照超时时间短的排在前面，扣除已耗时间后，执行下一个定位请求。
     *
     * @param usedTime 已服务了多久
     */
    private void executeNextRequest(final int usedTime) {
        // Reached after a non-priority SDK run fails, or after a timed-out run's SDK also fails,
        // to start the next waiting request.
        if (locationRequestMap.isEmpty()) {
            return;
        }
        // The map has no order, so a copy is sorted by ascending timeout; with waiting timeouts
        // 3000 and 8000, the 3000 one is tried first.
        List<Map.Entry<LocationCallback, LocationRequestInfo>> list = new ArrayList<>(locationRequestMap.entrySet());
        /*对这个集合（List）进行排序。*/
        Collections.sort(list, new Comparator<Map.Entry<LocationCallback, LocationRequestInfo>>() {
            @Override
            public int compare(Map.Entry<LocationCallback, LocationRequestInfo> o1, Map.Entry<LocationCallback, LocationRequestInfo> o2) {
                return o1.getValue().getLocationTimeout() - o2.getValue().getLocationTimeout();
            }
        });
        for (Map.Entry<LocationCallback, LocationRequestInfo> entry : list) {
            LocationRequestInfo request = entry.getValue();
            // ING entries are already running and END entries are finished, so only waiting START
            // entries qualify.
            if (request.getRequestState() != LocationRequestInfo.RequestState.START) {
                continue;
            }
            //每个业务跑了多久，耗时扣除。
            // Each waiting entry's own time since it was requested is subtracted; running entries
            // are skipped. Example: timeout 8000 requested 5000 ms ago leaves 3000.
            int remaining = request.getLocationTimeout() - (int) (System.currentTimeMillis() - request.getStartTime());
            HSALogUtils.d(TAG, "当前定位: " + request.getCallback().hashCode() + "，执行队列中的下一个定位请求，剩余超时时间: " + remaining);
            // Only the first START entry with time left is started. Entries with none left stay
            // queued until the timer posted when they first queued fails them.
            if (remaining > 0) {
                //开始定位
                startLocation(request.getContext(), request);
                break;
            }
        }
    }

    /**
     * 优先取定位结果中的网络类型，为空时从系统获取
     */
    private static String getNetworkType(Context context, AMapLocation aMapLocation) {
        String networkType = "";
        AMapLocationQualityReport locationQualityReport = null;
        if (aMapLocation != null) {
            locationQualityReport = aMapLocation.getLocationQualityReport();
            if (locationQualityReport != null) {
                networkType = locationQualityReport.getNetworkType();
            }
        }


        // Falls back to the system query when the SDK gave nothing, which includes every call with
        // a null location; with no context either, the empty string is returned.
        if (TextUtils.isEmpty(networkType) && context != null) {
            networkType = HSANetWorkUtils.getNetworkType(context);
        }


        return networkType;
    }

    /**
     * 优先读取内存，不存在再读取本地 SP。
     * 根据请求传入的意愿时间，如果该时间内有定位结果返回即可跳过定位。
     * 否则返回 null，由调用方进行真正的高德定位。
     */
    private CityLocation getValidLocation(Context context, long cacheTimeout) {
        HSALogUtils.d(TAG, "开始检查有效定位数据，cacheMs=" + cacheTimeout);
        // 只使用缓存，不请求定位
        CityLocation location = globalLocation;
        HSALogUtils.d(TAG, "检查内存缓存: " + (location != null ? "存在" : "不存在"));
        // Memory is checked first; a stale or missing memory copy falls through to
        // SharedPreferences.
        if (isCacheValid(location, cacheTimeout)) {
            HSALogUtils.d(TAG, "内存缓存有效");
            return location;
        }

        HSALogUtils.d(TAG, "检查本地SP缓存...");
        location = SharePreferenceManager.getInstance(context).getBDLocation();
        HSALogUtils.d(TAG, "本地缓存: " + (location != null ? "存在" : "不存在"));
        if (isCacheValid(location, cacheTimeout)) {
            HSALogUtils.d(TAG, "本地缓存有效");
            // A fresh disk copy is promoted to memory, so the next check can skip the
            // SharedPreferences read.
            globalLocation = location;
            return location;
        }
        HSALogUtils.d(TAG, "无有效缓存数据");
        return null;
    }

    /**
     * 开始执行定位请求
     *
     * @param context     上下文
     * @param requestInfo 定位请求信息
     */
    private void handleLocation(final Context context, LocationRequestInfo requestInfo) {
        // onLocationStart fires even when the answer then comes from the cache.
        requestInfo.getCallback().onLocationStart();

        LogUtils.reportLocation(buildLocationReport(context, null, requestInfo)
                .subName("start")
                .build());

        // A cacheTimeout of 0 forces a live fix; request values below 0 were already replaced by
        // the configured default in getLocation.
        if (requestInfo.getCacheTimeout() <= 0) {
            HSALogUtils.d(TAG, "定位缓存有效时间 <= 0，跳过缓存检查，开始实时定位");
            startLocation(context, requestInfo);
        } else {
            HSALogUtils.d(TAG, "开始检查缓存，cacheTimeout= " + requestInfo.getCacheTimeout());
            CityLocation validLocation = getValidLocation(context, requestInfo.getCacheTimeout());
            if (validLocation != null) {
                HSALogUtils.d(TAG, "使用缓存的定位数据: " + validLocation);
                // The cached CityLocation is converted back to an AMapLocation and finishes the
                // request at once, without an SDK session or timer; this path does not add the
                // request to the map.
                onSuccess(LocationModelUtil.convertToAMapLocation(validLocation), requestInfo);

                LogUtils.reportLocation(buildLocationReport(context, null, requestInfo)
                        .subName("get")
                        .failCode("0")
                        .failReason("has_cache")
                        .build());
            } else {
                HSALogUtils.d(TAG, "无有效缓存，开始实时定位");

                LogUtils.reportLocation(buildLocationReport(context, null, requestInfo)
                        .subName("get")
                        .failCode("-1")
                        .failReason("no_cache")
                        .build());
                startLocation(context, requestInfo);
            }
        }
    }

    /**
     * 在共享定位结果给其他服务
     * aMapLocation location 这里定位的定位结果，如果为空则不共享
     *
     * @param aMapLocation 定位结果
     */
    private void handlePendingRequests(AMapLocation aMapLocation) {
        // Needs both a fresh fix and a memory copy; the success path sets globalLocation just
        // before calling here.
        if (aMapLocation != null && globalLocation != null && !locationRequestMap.isEmpty()) {
            HSALogUtils.d(TAG, "定位请求剩余服务数量: " + locationRequestMap.size());

            // Copied because onSuccess removes entries while the loop runs.
            List<Map.Entry<LocationCallback, LocationRequestInfo>> pendingRequests =
                    new ArrayList<>(locationRequestMap.entrySet());

            for (Map.Entry<LocationCallback, LocationRequestInfo> entry : pendingRequests) {
                LocationCallback callback = entry.getKey();
                LocationRequestInfo request = entry.getValue();

                // Only waiting requests are answered with this fix; ING requests running their own
                // SDK session keep waiting for their own result.
                if (request.getRequestState() == LocationRequestInfo.RequestState.START) {
                    HSALogUtils.d(TAG, "共享定位结果给其他定位请求: " + callback);
                    onSuccess(aMapLocation, request);
                }
            }
            HSALogUtils.d(TAG, "共享定位结果后，定位请求剩余服务数量: " + locationRequestMap.size());
        }

    }

    /**
     * Age is measured from the location's own timestamp. A copy saved 10000 ms ago with
     * cacheDurationMs 30000 is valid; one saved exactly 30000 ms ago is not, since the test is
     * strict.
     */
    private boolean isCacheValid(CityLocation location, long cacheDurationMs) {
        if (location == null) {
            HSALogUtils.d(TAG, "缓存数据为空");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long cacheAge = currentTime - location.getLocationTimestamp();
        boolean isValid = cacheAge < cacheDurationMs;
        HSALogUtils.d(TAG, "是否有效：" + (isValid ? "是" : "否"));
        return isValid;
    }

    /**
     * 定位失败
     *
     * @param requestInfo 当前定位请求信息
     */
    private void onFailure(LocationRequestInfo requestInfo) {
        // The END guard means the SDK failure and the timer cannot both notify the caller.
        if (LocationRequestInfo.RequestState.END.equals(requestInfo.getRequestState())) {
            return;
        }

        HSALogUtils.d(TAG, "======================Location Failed======================");

        // END is set before the callback, so anything the callback triggers already sees the
        // request as finished.
        requestInfo.setRequestState(LocationRequestInfo.RequestState.END);

        requestInfo.getCallback().onLocationFailure();
        // Dropping the context releases it; later reports for this request get only the SDK's
        // network type.
        requestInfo.setContext(null);
        locationRequestMap.remove(requestInfo.getCallback());
    }

    /**
     * 定位成功
     *
     * @param location    成功后的定位结果
     * @param requestInfo 当前定位请求信息
     */
    private void onSuccess(AMapLocation location, LocationRequestInfo requestInfo) {
        // Same once-only rule as onFailure. It is also used for cache hits and shared results,
        // which never started an SDK session.
        if (LocationRequestInfo.RequestState.END.equals(requestInfo.getRequestState())) {
            return;
        }

        HSALogUtils.d(TAG, "======================Location Success======================");
        requestInfo.setRequestState(LocationRequestInfo.RequestState.END);

        requestInfo.getCallback().onLocationSuccess(location);
        requestInfo.setContext(null);
        locationRequestMap.remove(requestInfo.getCallback());
    }

    /**
     * @param location 定位结果
     */
    private void reportLocationResult(AMapLocation location, LocationRequestInfo request, long startTime) {
        try {
            // cost covers only the SDK run (0 if its begin time is unknown), while totalCost runs
            // from the getLocation call. Example: request at t, SDK begun at t+200, result at
            // t+1500 gives cost 1300 and totalCost 1500.
            long cost = 0;
            if (startTime > 0) {
                cost = System.currentTimeMillis() - startTime;
            }

            long delay = System.currentTimeMillis() - request.getStartTime();
            JSONObject data = new JSONObject();
            data.put("totalCost", delay);

            LocationReportModel.Builder builder = buildLocationReport(request.getContext(), location, request)
                    .subName("result")
                    .failCode("-1")
                    .cost(cost);
            if (location != null) {
                HSALogUtils.i(TAG, "location result:" + location.toString() +
                        ",locateTime:" + location.getTime() +
                        ",duration:" + (System.currentTimeMillis() - location.getTime()));

                builder.locationType(location.getLocationType());

                // Success is decided by LocationModelUtil. A nonzero SDK error code is reported as
                // code|info|detail, and a zero code with a failed check is reported as
                // locate_fail_no_adcode.
                if (LocationModelUtil.isLocationSuccess(location)) {
                    data.put("locateType", location.getLocationType());
                    boolean hasCity = !TextUtils.isEmpty(location.getCity());
                    builder.failCode("0")
                            .failReason(hasCity ? "locate_success" : "locate_success_nocity");
                } else {
                    if (location.getErrorCode() != 0) {
                        builder.failReason(location.getErrorCode() + "|" + location.getErrorInfo()
                                + "|" + location.getLocationDetail());
                    } else {
                        builder.failReason("locate_fail_no_adcode");
                    }
                }
            } else {
                builder.failReason("locate_fail");
            }
            builder.extraParam(data.toJSONString());
            LogUtils.reportLocation(builder.build());
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "埋点上报异常", e);
        }
    }

    /**
     * 保存定位结果到sp。
     *
     * @param context     上下文
     * @param aMapLocation 定位结果
     */
    private void saveLocation(Context context, AMapLocation aMapLocation) {
        // Skips the write when either argument is null; getValidLocation later reads this copy
        // back through getBDLocation.
        if (aMapLocation != null && context != null) {
            HSALogUtils.d(TAG, "开始保存定位数据到SharePreference");
            SharePreferenceManager.getInstance(context).saveBDLocation(aMapLocation);
            HSALogUtils.d(TAG, "定位数据保存完成");
        } else {
            HSALogUtils.d(TAG, "保存定位数据失败: location=" + aMapLocation + ", context=" + context);
        }


    }

    /**
     * 真实开始执行定位请求，如果当前有正在定位的业务，比较其剩余定位时间与当前业务定位超时时间：
     * 如果剩余时间不超过当前业务的超时时间，则加入队列等待，待正在进行的定位结束后再执行；
     * 否则直接开始定位。
     * 如果定位都完成了，从上面的缓存检查中就返回了，就不会走下去。
     *
     * @param context     上下文
     * @param requestInfo 当前客户端请求的定位信息
     */
    private void startLocation(final Context context, final LocationRequestInfo requestInfo) {

        // Only the application context is captured by the SDK callback below, so the caller's
        // context is not referenced by a running session.
        final Context appContext = context.getApplicationContext();
        // Each call gets its own handler. The timer is posted before any queuing decision, so a
        // waiting request also fails on its own deadline.
        LocationTimeoutHandler timeoutHandler = new LocationTimeoutHandler(requestInfo);

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(0);
            }
        };

        // A locationTimeout of 0 posts no timer, so the request ends only through the SDK, a
        // shared result or destroy.
        if (requestInfo.getLocationTimeout() > 0) {
            timeoutHandler.postDelayed(run, requestInfo.getLocationTimeout());
        }

        // Added before the ING scan; the new entry is still in START, so the scan cannot pick it.
        locationRequestMap.put(requestInfo.getCallback(), requestInfo);

        boolean hasOtherRequest = false;
        LocationRequestInfo existsInfo = null;
        for (LocationRequestInfo reqInfo : locationRequestMap.values()) {
            if (reqInfo.getRequestState() == LocationRequestInfo.RequestState.ING) {
                existsInfo = reqInfo;
                hasOtherRequest = true;
                break;
            }
        }

        boolean isPriorityRequest = false;

        if (hasOtherRequest) {
            HSALogUtils.d(TAG, "已存在正在进行的实时定位请求");
            // The running request's remaining time is measured from its getLocation call. Example:
            // running timeout 10000 begun 4000 ms ago leaves 6000; a new request with timeout 8000
            // waits, while one with 5000 starts at once as priority.
            long useTime = System.currentTimeMillis() - existsInfo.getStartTime();
            int existsTimeout = existsInfo.getLocationTimeout();
            int currentTimeout = requestInfo.getLocationTimeout();
            long remainingTime = existsTimeout - useTime;
            // Waiting returns with the entry in START and its timer posted; it is later answered
            // by handlePendingRequests or started by executeNextRequest.
            if (currentTimeout > 0 && remainingTime <= currentTimeout) {
                HSALogUtils.d(TAG,
                        "当前定位: " + requestInfo.getCallback().hashCode()
                                + "，当前定位任务剩余时间(" + remainingTime
                                + "ms)小于新定位任务的超时时间(" + currentTimeout + "ms)，"
                                + "将当前请求加入队列等待");
                HSALogUtils.d(TAG, "======================Location Wait======================");
                return;
            }
            // A priority request runs its own SDK session alongside the existing one, and its
            // failure does not advance the queue.
            isPriorityRequest = true;
            HSALogUtils.d(TAG,
                    "当前定位: " + requestInfo.getCallback().hashCode()
                            + "，当前定位任务剩余时间(" + remainingTime
                            + "ms)大于等于新定位任务的超时时间(" + currentTimeout + "ms)，直接进行定位");
        }

        //检测并修改任务执行状态为执行中
        requestInfo.setRequestState(LocationRequestInfo.RequestState.ING);

        HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，开始启动实时定位服务，locationTimeout= " + requestInfo.getLocationTimeout());
        GaodeLocateManager gaodeLocateService = new GaodeLocateManager();
        requestInfo.setGaodeLocateService(gaodeLocateService);
        final boolean finalIsPriorityRequest = isPriorityRequest;
        gaodeLocateService.startLocation(requestInfo, new LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，定位成功");
                // Cache, area code and user location are refreshed on every SDK success, even
                // after the business timeout, so later requests can hit the cache.
                globalLocation = LocationModelUtil.convert(location);
                saveLocation(appContext, location);
                mAcCode = location.getAdCode();
                DataSaveManager.getInstance().setAcCode(mAcCode);
                AddUserLocationUtils.dealLocation(location);

                // The timer already failed the caller, so the SDK is shut down and every pending
                // message is dropped, including cleanup message 1. The fix is still shared with
                // waiting requests.
                if (LocationRequestInfo.RequestState.END.equals(requestInfo.getRequestState())) {
                    HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，业务层已超时，静默更新缓存完成，停止SDK");
                    gaodeLocateService.stop();
                    gaodeLocateService.destroy();
                    timeoutHandler.removeCallbacksAndMessages(null);
                    handlePendingRequests(location);
                    return;
                }

                reportLocationResult(location, requestInfo, gaodeLocateService.getLocateBeginTime());

                // stopLocation runs before onSuccess because it finds the SDK service through the
                // map entry that onSuccess removes.
                stopLocation(requestInfo.getCallback());
                gaodeLocateService.destroy();

                onSuccess(location, requestInfo);


                // Waiting requests receive this same fix instead of starting their own sessions.
                handlePendingRequests(location);

                timeoutHandler.removeCallbacks(run);
            }

            @Override
            public void onLocationFailure() {
                HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，定位失败");
                // After a timeout the failure is not reported again. The queue is still advanced
                // here, because the timeout handler itself never starts waiting requests.
                if (LocationRequestInfo.RequestState.END.equals(requestInfo.getRequestState())) {
                    HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，业务层已超时，忽略定位失败，停止SDK");
                    gaodeLocateService.stop();
                    gaodeLocateService.destroy();
                    // 清理消息，防止内存泄漏
                    timeoutHandler.removeCallbacksAndMessages(null);
                    long usedTime = System.currentTimeMillis() - requestInfo.getStartTime();
                    executeNextRequest((int) usedTime);
                    return;
                }

                // The last location seen by the SDK, if any, lets the report carry its error code.
                reportLocationResult(gaodeLocateService.getLastLocation(), requestInfo, gaodeLocateService.getLocateBeginTime());
                stopLocation(requestInfo.getCallback());
                gaodeLocateService.destroy();
                onFailure(requestInfo);

                timeoutHandler.removeCallbacks(run);


                // Only a request that ran as the queue head starts the next waiter; a priority
                // request leaves that to the run it bypassed.
                if (!finalIsPriorityRequest) {
                    long usedTime = System.currentTimeMillis() - requestInfo.getStartTime();
                    HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，当前定位请求从等待到定位失败的耗时 " + usedTime);
                    executeNextRequest((int) usedTime);
                }
            }
        });

    }

    /**
     * @param context            上下文
     * @param scene              场景
     * @param locationListener   回调
     */
    public void getLocation(Context context, String scene, LocationCallback locationListener) {
        // Builds a request carrying only callback and scene; the other fields keep their builder
        // defaults before getLocation resolves timeouts.
        getLocation(context, LocationRequestInfo.newBuilder().callback(locationListener).scene(scene).build());
    }

    /**
     * 为特定定位回调停止定位服务
     *
     * @param callback 定位回调，用于标识需要停止的定位服务
     */
    public void stopLocation(LocationCallback callback) {
        // Only stops the SDK session. The map entry, request state and service reference are left
        // unchanged, and a callback with no entry is ignored.
        if (callback != null) {
            LocationRequestInfo requestInfo = locationRequestMap.get(callback);
            if (requestInfo != null) {
                GaodeLocateManager locationService = requestInfo.getGaodeLocateService();
                if (locationService != null) {
                    locationService.stop();
                    HSALogUtils.d(TAG, "当前定位: " + callback.hashCode() + "，定位服务已停止并移除");
                } else {
                    HSALogUtils.d(TAG, "未找到对应的定位服务");
                }
            }
        }
    }

    /**
     * 按请求参数（未设置时使用在线配置）确定缓存及超时时间，再检查权限后开始定位
     *
     * @param context     上下文
     * @param requestInfo 定位请求信息
     */
    public void getLocation(Context context, LocationRequestInfo requestInfo) {
        LocationConfig locationConfig = LocationConfig.getLocationConfig();
        // A request value of 0 or more wins, and anything below 0 takes the configured value.
        // Example: cacheTimeout -1 with config 60000 yields 60000, while 0 skips the cache.
        int cacheTimeout = requestInfo.getCacheTimeout() > -1 ? requestInfo.getCacheTimeout() : locationConfig.cacheTimeout;
        int locationTimeout = requestInfo.getLocationTimeout() > -1 ? requestInfo.getLocationTimeout() : locationConfig.bizTimeout;
        requestInfo.setLocationTimeout(locationTimeout);
        requestInfo.setCacheTimeout(cacheTimeout);
        // A no-op callback gives the map key and every later callback call a non-null target.
        if (requestInfo.getCallback() == null) {
            requestInfo.setCallback(new LocationCallback() {
            });
        }
        HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode()
                + "，实际使用参数: effectiveCacheTimeout=" + cacheTimeout
                + ", effectiveLocationTimeout=" + locationTimeout);
        // This startTime is the origin for later elapsed-time math: queue priority, remaining time
        // in executeNextRequest, and totalCost.
        requestInfo.setRequestState(LocationRequestInfo.RequestState.START);
        requestInfo.setStartTime(System.currentTimeMillis());
        requestInfo.setContext(context);
        checkLocationPermissions(context, requestInfo);
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM's class
     * initialization gives lazy, thread-safe creation.
     */
    public static final class InstanceHolder {
        static final LocationManager instance = new LocationManager();

        private InstanceHolder() {
        }
    }

    /**
     * Private, so the holder is the only source of the instance.
     */
    private LocationManager() {
    }

    /**
     * Runs on the main looper, one per started request. Message 0 is the business timeout; message
     * 1, sent afterwards, releases an SDK session that never reported back.
     */
    public static class LocationTimeoutHandler extends Handler {
        private final WeakReference<LocationManager> managerRef;
        private final LocationRequestInfo requestInfo;

        public LocationTimeoutHandler(LocationRequestInfo requestInfo) {
            super(Looper.getMainLooper());
            // The manager is held weakly; a cleared reference turns every message into a no-op.
            this.managerRef = new WeakReference<>(LocationManager.getInstance());
            this.requestInfo = requestInfo;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LocationManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，定时器到期");
                    // END means the SDK, a shared result or destroy finished the request first.
                    if (LocationRequestInfo.RequestState.END.equals(requestInfo.getRequestState())) {
                        HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，SDK已先回调，忽略超时");
                        break;
                    }
                    GaodeLocateManager locationService = requestInfo.getGaodeLocateService();
                    // SDK cost is 0 for a request that was still waiting and had no session.
                    long gaodeServiceCost = locationService != null ? System.currentTimeMillis() - locationService.getLocateBeginTime() : 0;
                    long totalCost = System.currentTimeMillis() - requestInfo.getStartTime();

                    // The builder is created before onFailure nulls the request context, so the
                    // report can still look up the system network type.
                    LocationReportModel.Builder builder = LocationManager.buildLocationReport(requestInfo.getContext(), null, requestInfo);
                    manager.onFailure(requestInfo);

                    JSONObject data = new JSONObject();
                    data.put("totalCost", totalCost);
                    LogUtils.reportLocation(builder
                            .subName("result")
                            .failCode("-1")
                            .failReason("time_out")
                            .extraParam(data.toJSONString())
                            .cost(gaodeServiceCost)
                            .build());

                    // The SDK keeps running after the timeout so a late fix can still refresh the
                    // cache, and cleanup is forced after max(timeout, 30 s). Example: timeout 8000
                    // waits 30000 ms, while timeout 45000 waits 45000 ms.
                    sendEmptyMessageDelayed(1, Math.max(requestInfo.getLocationTimeout(), 30 * 1000));
                    break;
                case 1:
                    GaodeLocateManager lingeringService = requestInfo.getGaodeLocateService();
                    if (lingeringService != null) {
                        HSALogUtils.d(TAG, "当前定位: " + requestInfo.getCallback().hashCode() + "，兜底释放SDK资源");
                        lingeringService.stop();
                        lingeringService.destroy();
                    }
                    // The reference is cleared even when it was already null, so destroy later
                    // finds nothing to release.
                    requestInfo.setGaodeLocateService(null);
                    break;
                default:
                    break;
            }
        }
    }

}
