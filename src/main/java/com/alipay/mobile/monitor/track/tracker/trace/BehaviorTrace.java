/*
 * Carries trace data from page to page: jump params with step counts, channel values (newChinfo
 * and scm) and extra params, plus one-shot startup values held in static fields. Setters write
 * into the TraceInfo of the current page or of a page named by token. When a page opens,
 * trace(current, pre) builds a new TraceInfo for current from what pre stored, shifting each kept
 * slot one place deeper. It then applies any pending startup channel values and the cached
 * StartupEvent. Startup params are cleared by trace after use, and the event is cleared by
 * traceStartup, so each reaches at most one page.
 */
package com.alipay.mobile.monitor.track.tracker.trace;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.TraceInfo;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.exception.BehaviorException;
import com.alipay.mobile.monitor.track.tracker.exception.ExceptionHandler;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面跳转session Trace
 * 部分实现
 * 启动页trace
 * 多级跳转时，当前页面埋点的跳转trace由前页面设置的trace决定
 */
public class BehaviorTrace {

    /**
     * 启动时自定义参数newChinfo
     */
    private static String startupNewChinfo;

    /**
     * 启动时自定义参数scm
     */
    private static String startupScm;

    /**
     * 启动时自定义参数appId
     */
    private static String startupAppId;

    /**
     * 用户自定义的启动事件
     */
    private static StartupEvent startupEvent;

    /**
     * 设置追踪参数
     * @param pageToken
     * @param params
     * @param step 步数
     * @param isForce
     * @param isNextPage 是否是设置下一个页面的参数
     */
    private static void setTraceParams(String pageToken, String params, int step, boolean isForce, boolean isNextPage) {
        // Shared by setNextPageParams (slot 0, forced) and setPageParams (slot 1); each param slot
        // is paired with a step in the same index of the steps array.
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "setTraceParams, params: " + params
                + ", step: " + step + ", isFroce: " + isForce + ", isNext: " + isNextPage);
        // Missing params or token is reported as ILLEGAL_PARAMS and nothing is stored.
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(pageToken)) {
            ExceptionHandler.handleException("BehaviorTrace", "setTraceParams params or pageToken is null, " +
                    "token: " + pageToken + ", params: " + params, BehaviorException.Type.ILLEGAL_PARAMS);
            return;
        }
        //限定步数
        if (step > 5) {
            // Steps are clamped into 3..5; e.g. 8 becomes 5, and 0 or 1 becomes 3.
            LoggerFactory.getTraceLogger().info("BehaviorTrace", "setPageParams, step too large, set to 5, step: " + step);
            step = 5;
        } else if (step < 3) {
            LoggerFactory.getTraceLogger().info("BehaviorTrace", "setPageParams, step too small, set to 3, step: " + step);
            step = 3;
        }
        // A token with no page is reported as PAGE_NOT_FOUND, while a page without TraceInfo is
        // skipped silently.
        UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageToken);
        if (userPage != null) {
            if (userPage.getTraceInfo() != null) {
                String preParams;
                // Slot 0 holds params meant for the next page and slot 1 holds params that apply
                // to this page; the existing value of the chosen slot is merged into the new one.
                if (isNextPage) {
                    preParams = userPage.getTraceInfo().getTraceParams()[0];
                } else {
                    preParams = userPage.getTraceInfo().getTraceParams()[1];
                }
                //若前置跳转参数没有，无需重设当前页面的跳转参数
                if (!isNextPage && preParams == null && !isForce) {
                    // Only setPageParams with isForce false can stop here, because
                    // setNextPageParams always passes isNextPage and isForce as true.
                    return;
                }
                //更新chinfo到本次的参数
                String refreshedParam = SpmUtils.refreshParam(params, preParams);
                // An empty merge result leaves both the slot and its step unchanged.
                if (!TextUtils.isEmpty(refreshedParam)) {
                    if (isNextPage) {
                        // The step is stored beside the value so that trace can decide how many
                        // pages the value is carried.
                        userPage.getTraceInfo().getTraceParams()[0] = refreshedParam;
                        userPage.getTraceInfo().getTraceSteps()[0] = step;
                    } else {
                        userPage.getTraceInfo().getTraceParams()[1] = refreshedParam;
                        userPage.getTraceInfo().getTraceSteps()[1] = step;
                    }
                }
            }
        } else {
            ExceptionHandler.handleException("BehaviorTrace", "setTraceParams userPage is null, " +
                    "token: " + pageToken, BehaviorException.Type.PAGE_NOT_FOUND);
        }
    }

    /**
     * 收到trace后，若trace没有更新，则清除前面跳转的next参数
     * @param userPage
     */
    public static void cleanNextPageParams(UserPage userPage) {
        // Resets only the next-page data: slot 0, its step, the next-page ext params and the
        // next-page channel values; slot 1 and the page's own source values stay.
        if (userPage == null) {
            return;
        }
        TraceInfo traceInfo = userPage.getTraceInfo();
        if (traceInfo == null) {
            return;
        }
        if (traceInfo.getTraceParams() != null) {
            traceInfo.getTraceParams()[0] = null;
            // A step of 0 also keeps trace from carrying slot 0, since its check 0 < 0 is false.
            traceInfo.getTraceSteps()[0] = 0;
        }
        if (traceInfo.getNextPageExtParams() != null) {
            traceInfo.getNextPageExtParams().clear();
        }
        traceInfo.setNextPageNewChinfo(null);
        traceInfo.setNextPageScm(null);
    }

    /**
     * Drops only the cached event; the startup appId, newChinfo and scm stay until trace consumes
     * them.
     */
    public static void clearStartup() {
        startupEvent = null;
    }

    public static StartupEvent getStartupEvent() {
        // Null after traceStartup has handed the event to a page or after clearStartup.
        return startupEvent;
    }

    /**
     * 给下一个页面埋点添加自定义埋点参数
     * @param key
     * @param value
     */
    public static void setNextPageExtParams(String key, String value) {
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "setNextPageExtParams, key: " + key + ", value: " + value);
        // Null key or value is ignored; on the current page the map is created on first use, and a
        // repeated key overwrites the earlier value.
        if (key == null || value == null) {
            return;
        }
        UserPage userPage = BehaviorTracker.getInstance().getCurrentUserPage();
        if (userPage != null && userPage.getTraceInfo() != null) {
            Map<String, String> extParams = userPage.getTraceInfo().getNextPageExtParams();
            if (extParams == null) {
                extParams = new HashMap<>();
                userPage.getTraceInfo().setNextPageExtParams(extParams);
            }
            extParams.put(key, value);
        } else {
            ExceptionHandler.handleException("BehaviorTrace", "setNextPageExtParams, getCurrentUserPage is null", BehaviorException.Type.PAGE_NOT_FOUND);
        }
    }

    /**
     * 设置下个页面的newChinfo
     * @param newChinfo
     */
    public static void setNextPageNewChinfo(String newChinfo, String scm) {
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "setNextPageNewChinfo, newChinfo: " + newChinfo + ", scm: " + scm);
        // Both values are stored even if one is null, so a call with only scm also clears an
        // earlier next-page newChinfo.
        if (newChinfo == null && scm == null) {
            return;
        }
        UserPage userPage = BehaviorTracker.getInstance().getCurrentUserPage();
        if (userPage != null && userPage.getTraceInfo() != null) {
            userPage.getTraceInfo().setNextPageNewChinfo(newChinfo);
            userPage.getTraceInfo().setNextPageScm(scm);
        } else {
            ExceptionHandler.handleException("BehaviorTrace", "setNextPageNewChinfo, getCurrentUserPage is null",
                    BehaviorException.Type.PAGE_NOT_FOUND);
        }
    }

    /**
     * 设置跳转参数，用以最后的trace上报
     * 该参数设置完之后，需根据traceParam和traceStep做下一级页面的trace
     * 加速next -> pre
     * @param params
     */
    public static void setNextPageParams(String params, int step) {
        UserPage userPage = BehaviorTracker.getInstance().getCurrentUserPage();
        if (userPage != null) {
            // If there is no current page the call does nothing and no exception is reported.
            setTraceParams(userPage.getPageToken(), params, step, true, true);
        }
    }

    /**
     * Sets the source channel values of the page itself rather than those passed to the next page;
     * both are overwritten, nulls included.
     */
    public static void setPageNewChinfo(String pageToken, String newChinfo, String scm) {
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "setPageNewChinfo, pageToken: " + pageToken + ", newChinfo: " + newChinfo + ", scm: " + scm);
        // The values are stored on the page named by pageToken.
        if (pageToken == null || (newChinfo == null && scm == null) ) {
            return;
        }
        UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageToken);
        if (userPage != null && userPage.getTraceInfo() != null) {
            userPage.getTraceInfo().setSrcNewChinfo(newChinfo);
            userPage.getTraceInfo().setSrcScm(scm);
        } else {
            ExceptionHandler.handleException("BehaviorTrace", "setPageNewChinfo, userPage is null",
                    BehaviorException.Type.PAGE_NOT_FOUND);
        }
    }

    /**
     * 设置跳转参数，用以最后的trace上报
     * 该参数设置完之后，需根据traceParam和traceStep做当前页面的trace
     * next -> pre
     * @param params
     */
    public static void setPageParams(String pageToken, String params, int step, boolean isForce) {
        // With isForce false this only overwrites slot 1 when that slot already holds a value.
        setTraceParams(pageToken, params, step, isForce, false);
    }

    /**
     * 启动时的参数
     * @param newChinfo
     * @param scm
     */
    public static void setStartParamsNewChinfo(String appId, String newChinfo, String scm) {
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "setStartParamsNewChinfo, newChinfo: " + newChinfo + ", scm: " + scm);
        // A null appId is kept and later counts as matching any app.
        if (newChinfo == null && scm == null) {
            return;
        }
        // Kept until the next trace call, which clears them whether or not the app matched.
        startupAppId = appId;
        startupNewChinfo = newChinfo;
        startupScm = scm;
    }

    /**
     * 根据前一个页面设置的跳转参数生成当前页面的trace
     * @param current
     * @param pre
     */
    public static void trace(UserPage current, UserPage pre) {
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "trace start");
        // Without a previous page or its TraceInfo, current keeps its old TraceInfo and
        // traceStartup is not run, so a cached startup event waits for a later page.
        if (pre == null) {
            return;
        }
        TraceInfo preTraceInfo = pre.getTraceInfo();
        if (preTraceInfo == null) {
            return;
        }
        TraceInfo traceInfo = new TraceInfo();

        String[] preParams = preTraceInfo.getTraceParams();
        int[] preSteps = preTraceInfo.getTraceSteps();
        // Slot i is carried into slot i+1 only while i is below its step; e.g. pre slot 0 with
        // step 3 becomes current slot 1 with step 3, and a cleared slot 0 (step 0) is dropped.
        if (preParams != null && preSteps != null && preParams.length == preSteps.length) {
            for (int i = 0; i < preParams.length; i++) {
                if (i < preSteps[i]) {
                    traceInfo.getTraceParams()[i + 1] = preParams[i];
                    traceInfo.getTraceSteps()[i + 1] = preSteps[i];
                }
            }
        }

        // Pre's next-page channel values become current's source values, unless startup values
        // replace them below.
        traceInfo.setSrcNewChinfo(preTraceInfo.getNextPageNewChinfo());
        traceInfo.setSrcScm(preTraceInfo.getNextPageScm());

        // Every next-page extra param of pre is copied into current's source ext params.
        if (preTraceInfo.getNextPageExtParams() != null) {
            for (String key : preTraceInfo.getNextPageExtParams().keySet()) {
                traceInfo.getSrcExtParams().put(key, preTraceInfo.getNextPageExtParams().get(key));
            }
        }
        // Startup values apply when either newChinfo or scm was set.
        if (startupNewChinfo != null || startupScm != null) {
            boolean isSameApp = false;
            String appId = LoggerFactory.getLogContext().getStorageParam("appID");
            // The appID comes from the log context storage; if it or startupAppId is missing, the
            // apps count as the same. E.g. startupAppId "A" with stored appID "B" skips the
            // override, but the values are still cleared.
            if (appId == null || startupAppId == null) {
                isSameApp = true;
            } else if (appId.equals(startupAppId)) {
                isSameApp = true;
            }
            if (isSameApp) {
                traceInfo.setSrcNewChinfo(startupNewChinfo);
                traceInfo.setSrcScm(startupScm);
                JSONObject startupParams = new JSONObject();
                try {
                    startupParams.put("newChinfo", startupNewChinfo);
                    startupParams.put("scm", startupScm);
                    // The startup JSON fills slot 1 only when nothing was carried there, and it
                    // uses step 3, the lowest allowed.
                    if (traceInfo.getTraceParams() != null && traceInfo.getTraceParams()[1] == null) {
                        traceInfo.getTraceParams()[1] = startupParams.toString();
                        traceInfo.getTraceSteps()[1] = 3;
                    }
                } catch (Exception e) {
                }
            }
            // Cleared even when the app differed, so startup values never reach a later page.
            clearStartupParams();
        }
        // The startup id goes to current before its new TraceInfo is set.
        traceStartup(current);
        current.setTraceInfo(traceInfo);
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "trace end");
    }

    /**
     * trace启动事件， 将启动事件生成的startupId赋值给启动page
     * @param page
     */
    public static void traceStartup(UserPage page) {
        // Hands the event's startup id to the first page traced after updateStartupEvent, then
        // forgets the event.
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "trace startupId: " + (startupEvent == null ? null : startupEvent.getStartupId()));
        if (startupEvent != null) {
            page.setStartupId(startupEvent.getStartupId());
            startupEvent = null;
        }
    }

    /**
     * 将startupEvent缓存起来，等页面进来后，赋值给page
     * @param event
     */
    public static void updateStartupEvent(StartupEvent event) {
        // The event must be non-null, since its id is read for logging before it is stored.
        LoggerFactory.getTraceLogger().info("BehaviorTrace", "updateStartupEvent, startupId: "+ event.getStartupId());
        startupEvent = event;
    }

    /**
     * Called only from trace, after the startup values have been applied or skipped.
     */
    private static void clearStartupParams() {
        startupAppId = null;
        startupNewChinfo = null;
        startupScm = null;
    }
}
