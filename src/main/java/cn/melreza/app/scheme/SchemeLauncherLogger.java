/*
 * Keeps one timing record per route trace id and turns it into a single success or failure
 * tracking event. onCreate must come first: it seeds the record and arms SchemeLauncherWatchDog;
 * onStage then marks stages through StageHelper, and onSuccess or onError closes the current
 * stage, sums the cost, sends SchemeTrack.trackEvent and disarms the watchdog. Calls for an id
 * with no record only log a cache miss. Records stay in the LRU cache after finishing until
 * evicted or removed with removeCache.
 */
package cn.melreza.app.scheme;

import android.text.TextUtils;
import android.util.LruCache;

import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ModuleUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SchemeLauncherLogger {
    private static final String TAG = "SchemeLauncherLogger";
    public static final String TRACE_ID = "traceId";
    public static final String URL = "url";
    public static final String CHECKLEVEL = "checkLevel";
    public static final String LINKTYPE = "linkType";
    public static final String SUBKEY = "subKey";
    public static final String BIZ = "biz";
    public static final String IS_COLD_START = "isColdStart";
    /**
     * Holds 10 records; with the default per-entry size of 1 the eleventh trace evicts the least
     * recently used one, and later calls for that id miss.
     */
    private final LruCache<String, ConcurrentHashMap<String, Object>> mLruCache = new LruCache<>(
            10);
    private SchemeLauncherLogger() {
    }

    public static SchemeLauncherLogger getInstance() {
        return SubHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe without locking.
     */
    public static final class SubHolder {
        private static final SchemeLauncherLogger INSTANCE = new SchemeLauncherLogger();

        private SubHolder() {
        }
    }

    /**
     * Null strings are stored as empty strings because ConcurrentHashMap rejects null values; the
     * cold-start flag is captured at creation, so it records how the route began even after the
     * flag changes. Any failure is logged and leaves no record, so later calls for this id miss.
     */
    private void initData(RouteData routeData) {
        try {
            long now = System.currentTimeMillis();
            ConcurrentHashMap<String, Object> result = new ConcurrentHashMap<>();
            result.put(SchemeLauncherLogger.TRACE_ID, routeData.getTraceId());
            result.put("beginTime", now);
            result.put(SchemeLauncherLogger.IS_COLD_START, ModuleUtils.isColdStart());
            result.put(SchemeLauncherLogger.URL, routeData.getUrl() == null ? "" : routeData.getUrl());
            result.put(SchemeLauncherLogger.BIZ, routeData.getBiz() == null ? "" : routeData.getBiz());
            result.put(SchemeLauncherLogger.SUBKEY, routeData.getSubKey() == null ? "" : routeData.getSubKey());
            result.put(SchemeLauncherLogger.LINKTYPE,
                    routeData.getLinkType() != null ? routeData.getLinkType() : "");
            result.put(SchemeLauncherLogger.CHECKLEVEL, routeData.getCheckLevel());
            putCache(routeData.getTraceId(), result);
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "initData failed", t);
        }
    }

    public ConcurrentHashMap<String, Object> getCache(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        return mLruCache.get(traceId);
    }

    /**
     * A null route or empty trace id is rejected before any record or watchdog timer exists.
     */
    public void onCreate(RouteData routeData) {
        if (null == routeData) {
            return;
        }
        if (TextUtils.isEmpty(routeData.getTraceId())) {
            HSALogUtils.e(TAG, "onCreate: invalid traceId");

            return;
        }
        initData(routeData);
        HSALogUtils.i(TAG,
                "onCreate:" + routeData.getBiz() + "," + routeData.getTraceId() + "," + routeData.getUrl());
        SchemeLauncherWatchDog.getInstance().onSchemeLaunch(routeData.getTraceId());
    }

    public void onError(String traceId, ErrorCode errorCode) {
        // errorCode is dereferenced before the try block, so it must not be null.
        HSALogUtils.i(TAG, traceId + " onError:" + errorCode.getCode() + "," + errorCode.getMsg());
        ConcurrentHashMap<String, Object> data = getCache(traceId);
        // On a miss this returns before the finally block, so no watchdog cancel is made for this
        // id here.
        if (null == data) {
            HSALogUtils.e(TAG, "onError: cache miss for traceId=" + traceId);
            return;
        }
        try {
            StageHelper.finishCurrentStage(data);
            long costTime = StageHelper.getTotalCost(data);
            // The stored BIZ value is passed as trackEvent's from argument.
            String biz = data.containsKey(SchemeLauncherLogger.BIZ) ? (String) data.get(SchemeLauncherLogger.BIZ) : "";
            String linkType =
                    data.containsKey(SchemeLauncherLogger.LINKTYPE) ? (String) data.get(SchemeLauncherLogger.LINKTYPE)
                            : "";
            // Unboxes the Integer stored by initData; a missing key reports level 0.
            int checkLevel = data.containsKey(SchemeLauncherLogger.CHECKLEVEL) ? (int) data.get(
                    SchemeLauncherLogger.CHECKLEVEL)
                    : 0;
            String subkey =
                    data.containsKey(SchemeLauncherLogger.SUBKEY) ? (String) data.get(SchemeLauncherLogger.SUBKEY) : "";
            String url = data.containsKey(SchemeLauncherLogger.URL) ? (String) data.get(SchemeLauncherLogger.URL) : "";
            SchemeTrack.trackEvent(SchemeTrack.FAIL, errorCode.getCode(), errorCode.getMsg(), biz, subkey, url,
                    linkType,
                    String.valueOf(checkLevel),
                    StageHelper.getStages(data), String.valueOf(costTime));
            HSALogUtils.i(TAG, traceId + " onError tracked: " + errorCode.getCode() + ", cost=" + costTime + "ms");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "onError: failed to process error tracking", e);
        } finally {
            // Runs even when tracking throws, so the timeout timer of a finished route is
            // cancelled.
            SchemeLauncherWatchDog.getInstance().onSchemeFinish(traceId);
        }
    }

    /**
     * The stage name is handed to StageHelper with this trace's record; without a record from
     * onCreate the stage is dropped.
     */
    public void onStage(String traceId, String stage) {
        ConcurrentHashMap<String, Object> data = getCache(traceId);
        if (null == data) {
            HSALogUtils.e(TAG, "onStage: cache miss for traceId=" + traceId);
            return;
        }
        StageHelper.beginStage(data, stage);
    }

    /**
     * Mirrors onError but reports SuccessCode.SUCCESS; both need the record to exist and both
     * finish the watchdog.
     */
    public void onSuccess(String traceId) {
        HSALogUtils.i(TAG, traceId + " onSuccess");
        ConcurrentHashMap<String, Object> data = getCache(traceId);
        if (null == data) {
            HSALogUtils.e(TAG, "onSuccess: cache miss for traceId=" + traceId);
            return;
        }
        try {
            StageHelper.finishCurrentStage(data);
            long costTime = StageHelper.getTotalCost(data);
            String biz = data.containsKey(SchemeLauncherLogger.BIZ) ? (String) data.get(SchemeLauncherLogger.BIZ) : "";
            String linkType =
                    data.containsKey(SchemeLauncherLogger.LINKTYPE) ? (String) data.get(SchemeLauncherLogger.LINKTYPE)
                            : "";
            int checkLevel = data.containsKey(SchemeLauncherLogger.CHECKLEVEL) ? (int) data.get(
                    SchemeLauncherLogger.CHECKLEVEL)
                    : 0;
            String subkey =
                    data.containsKey(SchemeLauncherLogger.SUBKEY) ? (String) data.get(SchemeLauncherLogger.SUBKEY) : "";
            String url = data.containsKey(SchemeLauncherLogger.URL) ? (String) data.get(SchemeLauncherLogger.URL) : "";
            Code successCode = SuccessCode.SUCCESS;

            SchemeTrack.trackEvent(SchemeTrack.SUCCESS, successCode.getCode(), successCode.getMsg(), biz, subkey, url,
                    linkType,
                    String.valueOf(checkLevel),
                    StageHelper.getStages(data), String.valueOf(costTime));
            HSALogUtils.i(TAG, traceId + " onSuccess tracked: " + successCode.getCode() + ", cost=" + costTime + "ms");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "onSuccess: failed to process success tracking", e);
        } finally {
            SchemeLauncherWatchDog.getInstance().onSchemeFinish(traceId);
        }
    }

    /**
     * Replaces any record already stored under the same id; a null id or map makes LruCache throw.
     */
    public void putCache(String traceId, ConcurrentHashMap<String, Object> data) {
        mLruCache.put(traceId, data);
    }

    /**
     * Empty ids are ignored; the size is logged before and after to show whether an entry was
     * removed.
     */
    public void removeCache(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        HSALogUtils.i(TAG, "removeCache before:" + mLruCache.size());
        mLruCache.remove(traceId);
        HSALogUtils.i(TAG, "removeCache after:" + mLruCache.size());
    }
}
