/*
 * Routes a deep-link request held in a RouteData to a native page, a web page, a regional
 * mini-program splash page or an external app, after comparing the route's check level with the
 * user's level, and follows each attempt through SchemeLauncherLogger stages until success, error
 * or timeout. A caller builds an instance, which registers itself with EventBus and with an
 * activity-lifecycle listener, then calls handle; handle stores curRouteData and runs
 * processRouteWithAuth. That step either starts the route or parks a copy in cachedRouteData until
 * a check event with the same trace id arrives. The launched page is tagged with the trace id
 * under ROUTE_TARGETPAGE_ID, so lifecycle callbacks and page events can match it against
 * curRouteData. onSuccess and onError end the trace, clear the cache and unregister both hooks,
 * after which the instance receives no more events or lifecycle callbacks.
 */
package cn.melreza.app.scheme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.scheme.collector.EvoucherActivateStatusCollector;
import cn.melreza.app.scheme.model.RegionalRouteData;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.ActivityMonitor;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import event.RouteResultEvent;
import event.LoginCheckEvent;
import event.RealPersonCheckEvent;
import event.SchemeEvent;
import event.RouteTimeoutEvent;
import event.TargetPageContentDisplayedEvent;
import event.TargetPageOpenEvent;
import event.EvoucherCheckEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchemeHandler {

    public static final String NEED_DOWNLOAD = "NEED_DOWNLOAD";

    public static final String UNIAPP_DOWNLOAD_URL = "UNIAPP_DOWNLOAD_URL";

    public static final String ICON = "ICON";

    public static final String PROVICEN = "PROVICEN";

    public static final String APPLETID = "APPLETID";

    public static final String VERSION = "VERSION";

    public static final String FROM = "FROM";

    public static final String UNIAPP_PAGE = "UNIAPP_PAGE";

    public static final String AREA_NAME = "AREA_NAME";

    /**
     * Matches exactly two segments of letters, digits or underscores joined by one slash. For
     * example "home/Main" matches, while "home/Main/x" and "home-main/x" do not. It is consulted
     * only for URLs that have no scheme.
     */
    private static final Pattern NATIVE_ROUTE_PATTERN = Pattern.compile("^[a-zA-Z0-9_]+/[a-zA-Z0-9_]+$");

    /**
     * Extras key under which routeForActivate passes the trace id to the evoucher page. The
     * lifecycle listener does not read it, so that page is never treated as the route's target.
     */
    public static final String ROUTE_TRACE_ID = "routeTraceId";
    /**
     * Extras key under which the trace id is put on the launched page's intent. The lifecycle
     * listener reads it back and compares it with curRouteData's trace id to recognise the target
     * page.
     */
    public static final String ROUTE_TARGETPAGE_ID = "routeTargetPageId";


    private static final String TAG = "SchemeHandler";

    /**
     * Route currently being tracked, set by handle before the auth check. reset does not clear it,
     * but the handlers that read it stop running once onSuccess or onError unregisters them.
     */
    private RouteData curRouteData;

    /**
     * Copy of a route that is waiting for a login, real-person or evoucher check to finish.
     * continueNextRoute replays it through handle when a matching success event arrives, and reset
     * clears it.
     */
    private RouteData cachedRouteData;

    /**
     * Web-tracking whitelist JSON, fetched from remote config when the web target page resumes.
     * onActivityDestroyed reuses this value and then clears it, so a destroy that was not preceded
     * by a resume sees null and reports nothing.
     */
    private String linkWebTrackingWhitelist;

    /**
     * Fallback request error codes that still open the evoucher page. They apply when the
     * ec_state_active_code_list config is blank, empty or cannot be parsed.
     */
    private final List<Integer> DEFAULT_ACTIVE_CODE_LIST = new ArrayList<>(Arrays.asList(
            500050,
            500324
    ));

    /**
     * Receives callbacks for every activity in the app. Each callback acts only when the
     * activity's intent extras carry ROUTE_TARGETPAGE_ID equal to the current trace id, so
     * unrelated pages pass through untouched.
     */
    private ActivityMonitor.ActivityLifecycleListener activityLifecycleListener = new ActivityMonitor.ActivityLifecycleListener() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Creation of the target page is only logged as a stage; success is decided later, on
            // resume or on destroy.
            if (curRouteData == null) {
                HSALogUtils.i(TAG, "onActivityCreated: curRouteData is null");
                return;
            } else {
                HSALogUtils.i(TAG, "onActivityCreated: curRouteData is not null");
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String targetPageId = extras.getString(ROUTE_TARGETPAGE_ID);
            if (targetPageId == null) {
                return;
            }
            if (TextUtils.equals(targetPageId, curRouteData.getTraceId())) {
                //targetPage创建并显示出来了
                SchemeLauncherLogger.getInstance().onStage(curRouteData.getTraceId(), "stage_router_did_display");
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (curRouteData == null) {
                HSALogUtils.i(TAG, "onActivityResumed: curRouteData is null");
                return;
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String targetPageId = extras.getString(ROUTE_TARGETPAGE_ID);
            if (targetPageId == null) {
                return;
            }
            if (TextUtils.equals(targetPageId, curRouteData.getTraceId())) {
                //targetPage显示出来了
                if (activity.getLocalClassName().contains("CommonWebActivity")) {
                    // Kept in the field so that onActivityDestroyed applies the same whitelist
                    // decision to the same page without reading the config again.
                    linkWebTrackingWhitelist = MPConfigService.getConfig("link_web_tracking_whitelist");
                    if (isUriInWhitelist(linkWebTrackingWhitelist)) {
                        SchemeLauncherLogger.getInstance().onStage(curRouteData.getTraceId(), "stage_web_load_complete");
                    } else {
                        //如果不在web白名单，则页面显示即视为成功
                        SchemeHandler.this.onSuccess(targetPageId);
                    }
                } else {
                    //native页面显示即视为成功
                    HSALogUtils.i(TAG, "SUCCUESS\uff1anative target page open:" + activity.getLocalClassName());
                    SchemeHandler.this.onSuccess(targetPageId);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (curRouteData == null) {
                HSALogUtils.i(TAG, "onActivityDestroyed: curRouteData is null");
                return;
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String targetPageId = extras.getString(ROUTE_TARGETPAGE_ID);
            if (targetPageId == null) {
                return;
            }
            if (TextUtils.equals(targetPageId, curRouteData.getTraceId())) {
                //targetPage销毁了
                if (activity.getLocalClassName().contains("CommonWebActivity")) {
                    //targetPage是H5
                    if (isUriInWhitelist(linkWebTrackingWhitelist)) {
                        HSALogUtils.i(TAG, "SUCCUESS\uff1anative target page open:" + activity.getLocalClassName());
                        SchemeHandler.this.onSuccess(targetPageId);
                    }
                    // Cleared after any destruction of a web target page, so a later destroy
                    // without a resume sees no whitelist.
                    linkWebTrackingWhitelist = null;
                }
            }
        }
    };

    /**
     * Registration happens at construction, so an instance starts listening before handle is
     * called. Both registrations are undone only in onSuccess or onError.
     */
    public SchemeHandler() {
        EventBus.getDefault().register(this);
        ActivityMonitor.getInstance().registerListener(activityLifecycleListener);
    }

    /**
     * Only forwards the route to SchemeLauncherLogger and touches no instance state, so it can run
     * before any handler exists.
     */
    public static void onCreate(RouteData routeData) {
        SchemeLauncherLogger.getInstance().onCreate(routeData);
    }

    /**
     * Shared by the four check and scheme event handlers, and acts only when the event's trace id
     * equals the cached route's. SUCCESS re-enters handle with the top activity, which re-runs the
     * auth check and may start the route or cache it again. Any other code ends the trace with an
     * error, unless it is one of the intermediate level-success codes, which leave cachedRouteData
     * waiting for a later event.
     */
    private void continueNextRoute(RouteResultEvent event) {
        if (cachedRouteData == null) {
            return;
        }
        if (event == null) {
            return;
        }
        try {
            String routeEventTraceId = event.getTraceId();
            String cachedTraceId = cachedRouteData.getTraceId();
            HSALogUtils.i(TAG, String.format("continueNextRoute: %s, curTraceId: %s", routeEventTraceId, cachedTraceId));
            if (!TextUtils.equals(routeEventTraceId, cachedTraceId)) {
                return;
            }
            Code code = event.getCode();
            if (code == SuccessCode.SUCCESS) {
                Activity topActivity = ActivityMonitor.getInstance().getTopActivity();
                handle(topActivity, cachedRouteData);
            } else {
                if (!isIntermediateSuccessCode(code)) {
                    // The event's own code and msg are copied into a fresh ErrorCode, so the
                    // logged error carries the failing check's code rather than a generic one.
                    onError(cachedTraceId, new ErrorCode(code.getCode(), code.msg));
                }
            }
        } catch (Exception ex) {
            HSALogUtils.e(TAG, "Failed to continue next route", ex);
        }
    }

    /**
     * These three codes report that one check level passed. continueNextRoute neither resumes nor
     * fails the route on them.
     */
    private boolean isIntermediateSuccessCode(Code code) {
        return code == SuccessCode.LOGIN_CHECK_LEVEL_SUCCESS
                || code == SuccessCode.EVOUCHER_CHECK_LEVEL_SUCCESS
                || code == SuccessCode.REAL_PERSON_CHECK_LEVEL_SUCCESS;
    }

    /**
     * Main-thread delivery matters because continueNextRoute may call handle, which opens
     * activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginCheckEvent loginCheckEvent) {
        continueNextRoute(loginCheckEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RealPersonCheckEvent realPersonCheckEvent) {
        continueNextRoute(realPersonCheckEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvoucherCheckEvent evoucherCheckEvent) {
        continueNextRoute(evoucherCheckEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SchemeEvent schemeEvent) {
        continueNextRoute(schemeEvent);
    }

    /**
     * Delivered on a background thread. A timeout whose trace id matches the current route ends it
     * with ErrorCode.TIMEOUT and tears down the handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(RouteTimeoutEvent routeTimeoutEvent) {
        if (curRouteData == null || routeTimeoutEvent == null) {
            return;
        }
        {
            HSALogUtils.i(TAG, "SchemeTimeOutEvent");
            if (TextUtils.equals(routeTimeoutEvent.getTraceId(), curRouteData.getTraceId())) {
                // 超时
                onError(curRouteData.getTraceId(), ErrorCode.TIMEOUT);
            }
        }
    }

    /**
     * Only records the web-content stage. Success comes from TargetPageContentDisplayedEvent or
     * from the lifecycle listener.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TargetPageOpenEvent targetPageOpenEvent) {
        if (curRouteData == null || targetPageOpenEvent == null) {
            return;
        }
        try {
            if (TextUtils.equals(targetPageOpenEvent.getTraceId(), curRouteData.getTraceId())) {
                if (targetPageOpenEvent.getCode() == SuccessCode.SUCCESS) {
                    HSALogUtils.i(TAG, "TargetPageOpenEvent:open success");
                    //web内容显示了
                    SchemeLauncherLogger.getInstance().onStage(curRouteData.getTraceId(), "stage_web_content_display");
                }
            }
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }

    /**
     * This is the normal success path for whitelisted web pages: a SUCCESS code carrying the
     * current trace id ends the route.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TargetPageContentDisplayedEvent targetPageContentDisplayedEvent) {
        if (curRouteData == null || targetPageContentDisplayedEvent == null) {
            return;
        }
        try {
            if (TextUtils.equals(targetPageContentDisplayedEvent.getTraceId(), curRouteData.getTraceId())) {
                if (targetPageContentDisplayedEvent.getCode() == SuccessCode.SUCCESS) {
                    HSALogUtils.i(TAG, "TargetPageContentDisplayedEvent: success");
                    // 成功
                    onSuccess(curRouteData.getTraceId());
                }
            }
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }

    /**
     * Ends the trace: it logs success, drops the logger's cache entry, clears cachedRouteData and
     * unregisters both hooks. Any throwable is logged and not rethrown, so callers never see a
     * failure from here.
     */
    private void onSuccess(String traceId) {
        try {
            SchemeLauncherLogger.getInstance().onSuccess(traceId);
            SchemeLauncherLogger.getInstance().removeCache(traceId);
            reset();
            EventBus.getDefault().unregister(this);
            ActivityMonitor.getInstance().unRegisterListener(activityLifecycleListener);
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }

    /**
     * Performs the same teardown as onSuccess but logs the given error code instead. It is used
     * for validation failures, failed checks, timeouts, unknown link types and failed
     * insurance-status queries.
     */
    private void onError(String traceId, ErrorCode tipErrorCode) {
        try {
            SchemeLauncherLogger.getInstance().onError(traceId, tipErrorCode);
            SchemeLauncherLogger.getInstance().removeCache(traceId);
            reset();
            EventBus.getDefault().unregister(this);
            ActivityMonitor.getInstance().unRegisterListener(activityLifecycleListener);
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }

    private void reset() {
        cachedRouteData = null;
    }

    /**
     * Entry point for a routing attempt. A null route is ignored without logging. A null activity
     * or an empty URL ends the trace with an error before curRouteData is set. A finishing or
     * destroyed activity is swapped for the top activity when one exists; otherwise the original
     * activity is still used.
     */
    public void handle(Activity activity, RouteData routeData) {
        if (routeData == null) {
            return;
        }

        if (activity == null) {
            onError(routeData.getTraceId(), ErrorCode.ACTIVITY_EMPTY_ERROR);
            return;
        }

        if (TextUtils.isEmpty(routeData.getUrl())) {
            onError(routeData.getTraceId(), ErrorCode.URL_EMPTY);
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            if (ActivityMonitor.getInstance().getTopActivity() != null) {
                activity = ActivityMonitor.getInstance().getTopActivity();
                HSALogUtils.e(TAG, "\u4f20\u5165\u7684activity\u5df2\u88ab\u9500\u6bc1, \u4f7f\u7528\u6808\u9876activity");
            } else {
                HSALogUtils.e(TAG, "\u4f20\u5165\u7684activity\u548c\u6808\u9876activity\u90fd\u5df2\u88ab\u9500\u6bc1");
            }
        }
        // Set before the auth check so that lifecycle callbacks and timeout events can match this
        // trace even while the route waits in cachedRouteData.
        curRouteData = routeData;
        // 检查认证
        processRouteWithAuth(activity, routeData);
    }

    /**
     * Compares the route's check level with the level ModuleUtils reports for the user. An equal
     * or higher user level starts the route, except that route level 4 goes through
     * routeForActivate. A lower level is handled below: special cases for route 5 with user 4,
     * then UNINSURE_ERROR or caching.
     */
    private void processRouteWithAuth(Activity activity, RouteData routeData) {
        // checkLevel 合法范围为 0~5
        int routeAuthLevel = routeData.getCheckLevel();
        SchemeLauncherLogger.getInstance().onStage(routeData.getTraceId(), "stage_check_level");
        // Example: checkLevel 6 or -1 is rejected. It is logged as AUTH_FAIL directly on the
        // logger rather than through onError, so cachedRouteData, curRouteData and both
        // registrations stay as they are.
        if (routeAuthLevel < 0 || routeAuthLevel > 5) {
            SchemeLauncherLogger.getInstance().onError(routeData.getTraceId(), new ErrorCode(
                    ErrorCode.AUTH_FAIL.getCode(),
                    "\u9274\u6743\u7ea7\u522b\u9519\u8bef checkLevel \u4e3a :" + routeAuthLevel
            ));
            return;
        }

        // The returned user level is compared numerically. For example, user 3 with route 2 starts
        // the route, while user 3 with route 4 takes the lower-level branch.
        int userLevel = ModuleUtils.checkLevelNew(activity, routeAuthLevel, routeData.getTraceId());
        HSALogUtils.i(TAG, "routeData:" + routeData.toString());
        if (userLevel >= routeAuthLevel) {
            // 用户级别 大于等于 路由鉴权级别
            if (routeData.getCheckLevel() != 4) {
                startRoute(activity, routeData);
            } else {
                routeForActivate(activity, routeData);
            }
        } else {
            // Example: route 5, user 4, authenticated, with a first insured org code other than
            // "000000", starts the route. The same user with first org code "000000" falls through
            // to UNINSURE_ERROR. An unauthenticated user goes to activation.
            if (routeAuthLevel == 5 && userLevel == 4) {
                List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
                if (UserHelper.getInstance().isAuth() && insureds != null && !insureds.isEmpty() && !TextUtils.equals("000000", insureds.get(0).getOrgCode())) {
                    startRoute(activity, routeData);
                    return;
                } else if (!UserHelper.getInstance().isAuth()) {
                    // 未认证时走激活流程
                    routeForActivate(activity, routeData);
                    return;
                }
            }

            List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
            // Only an authenticated user with no insured entries, or with a first org code of
            // "000000", fails outright. Every other lower-level case caches a copy of the route so
            // that a later check event can resume it.
            if (UserHelper.getInstance().isAuth() && (insureds == null || insureds.isEmpty() || "000000".equals(insureds.get(0).getOrgCode()))) {

                onError(routeData.getTraceId(), ErrorCode.UNINSURE_ERROR);
            } else {
                // 认证级别不足，缓存路由数据等待后续校验结果
                cachedRouteData = new RouteData(routeData);
            }
        }
    }

    private void routeForActivate(Activity activity, RouteData routeData) {
        HSALogUtils.i(TAG, "isActive:" + UserHelper.getInstance().isActive() + ",isAuth:" + UserHelper.getInstance().isAuth());
        if ((UserHelper.getInstance().isActive() && UserHelper.getInstance().isAuth()) ||
                routeData.getUrl().contains("evoucher/code_show")) {
            // 已激活且已认证，或目标即为电子凭证页面，直接路由
            startRoute(activity, routeData);
            return;
        }

        // 查询参保状态后再决定跳转
        EcStateInsuCacheHelper.getInstance().load(new EcStateInsuCacheHelper.Listener() {
            @Override
            public void onSuccess(GetEcStateInsuListBean getEcStateInsuListBean) {
                HSALogUtils.i(TAG, "GetEcStateInsuListRequest success");
                if (UserHelper.getInstance().isActive() && UserHelper.getInstance().isAuth()) {
                    // The top activity is fetched again because the activity passed to
                    // routeForActivate may already be finishing when the load completes.
                    Activity activity = ActivityMonitor.getInstance().getTopActivity();
                    if (activity != null) {
                        if (canRouteToActivate(routeData)) {
                            startRoute(activity, routeData);
                        }
                    } else {
                        onError(routeData.getTraceId(), ErrorCode.ACTIVITY_EMPTY_ERROR);
                    }
                } else {
                    // Otherwise the route is cached and the evoucher page opens with
                    // ROUTE_TRACE_ID, so an EvoucherCheckEvent carrying this trace id can resume
                    // the route through continueNextRoute.
                    cachedRouteData = new RouteData(routeData);
                    ExtParams extParams = new ExtParams();
                    extParams.putString(ROUTE_TRACE_ID, routeData.getTraceId());
                    Activity activity = ActivityMonitor.getInstance().getTopActivity();
                    if (activity != null) {
                        EvoucherActivateStatusCollector.getInstance().startProcess(routeData.getTraceId());
                        Router.openWithParams(activity, "native://evoucher/code_show", extParams);
                    } else {
                        onError(routeData.getTraceId(), ErrorCode.ACTIVITY_EMPTY_ERROR);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // 请求失败且错误码允许时，仍然跳转至电子凭证页面
                HSALogUtils.i(TAG, "GetEcStateInsuListRequest failed");
                if (t instanceof RequestException && canOpenEvoucher(((RequestException) t).getCode())) {
                    Activity activity = ActivityMonitor.getInstance().getTopActivity();
                    if (activity != null) {
                        EvoucherActivateStatusCollector.getInstance().startProcess(routeData.getTraceId());
                        // The page is opened without extras, so it carries neither trace key. The
                        // error reported below still ends the trace.
                        Router.open(activity, "native://evoucher/code_show");
                    }
                }
                String errorMsg = handleEcStateInsuError(t);
                if (!TextUtils.isEmpty(errorMsg)) {
                    // handleEcStateInsuError never returns an empty string, so this branch passes
                    // a message to HSAToastUtils.show on every failure.
                    HSAToastUtils.show(errorMsg);
                }
                int errorCode = -1;
                String errorMessage;
                if (t instanceof RequestException) {
                    RequestException requestException = (RequestException) t;
                    errorCode = requestException.getCode();
                    errorMessage = requestException.getMessage();
                } else {
                    errorMessage = t.getMessage();
                }
                SchemeHandler.this.onError(routeData.getTraceId(), new ErrorCode(ErrorCode.AUTH_INSURANCE_STATUS_FAIL.getCode(),
                        errorCode + "-" + errorMessage));
            }
        });
    }

    /**
     * Reads a JSON integer array such as "[1,2]" from remote config on each call. A blank value, a
     * parse failure or an empty array falls back to DEFAULT_ACTIVE_CODE_LIST. errorCode is
     * autoboxed, so membership uses Integer equality.
     */
    private boolean canOpenEvoucher(int errorCode) {
        List<Integer> activeCodeList = null;
        try {
            String configVale = MPConfigService.getConfig("ec_state_active_code_list");
            if (!TextUtils.isEmpty(configVale)) {
                activeCodeList = GsonSingleton.getGson().fromJson(configVale, new TypeToken<List<Integer>>() {
                }.getType());
            }
        } catch (Exception e) {
            HSALogUtils.e(TAG, "canOpenEvoucher parse config failed: " + e.getMessage());
        }
        if (activeCodeList == null || activeCodeList.isEmpty()) {
            activeCodeList = DEFAULT_ACTIVE_CODE_LIST;
        }
        return activeCodeList.contains(errorCode);
    }

    /**
     * Returns the server message only for the two listed codes, and only when that message is
     * non-empty. Every other case, including throwables that are not RequestException, yields the
     * fixed default string.
     */
    private String handleEcStateInsuError(Throwable t) {
        if (t instanceof RequestException) {
            RequestException requestException = (RequestException) t;
            int errorCode = requestException.getCode();
            String message = requestException.getMessage();
            // 指定错误码时使用服务端返回的提示信息
            if ((errorCode == 500023 || errorCode == 500058)
                    && !TextUtils.isEmpty(message)) {
                return message;
            }
        }

        return "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
    }

    /**
     * Authenticated users pass for route levels up to 4. Otherwise the first insured org must
     * exist and differ from "000000". For example, an authenticated user with route level 5 and
     * first org "000000" gets false.
     */
    private boolean canRouteToActivate(RouteData routeData) {
        if (UserHelper.getInstance().isAuth() && routeData.getCheckLevel() <= 4) {
            return true;
        }

        List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
        return !HSAListUtils.isEmpty(insureds) && !TextUtils.equals("000000", insureds.get(0).getOrgCode());
    }

    /**
     * Dispatches on linkType: "1" opens an app page, "2" a web page and "3" a regional mini
     * program. Any other value, null included, is recomputed from the URL, written into the
     * logger's cached event map and dispatched again, where "191919" also reaches the external-app
     * jump. An empty URL opens the waiting page and reports failure to the callback without ending
     * the trace.
     */
    private void startRoute(Activity activity, RouteData routeData) {
        if (routeData == null) {
            return;
        }
        SchemeLauncherLogger.getInstance().onStage(routeData.getTraceId(), "stage_link_route");
        HSALogUtils.i(TAG, "startRoute:" + routeData.toString());
        String url = routeData.getUrl();
        String linkType = routeData.getLinkType();
        if (TextUtils.isEmpty(url)) {
            navigateToWaitingPage(activity);
            handleCallback(routeData, false, null);
            return;
        }
        HSALogUtils.i(TAG, "startRoute: " + routeData + ", original linkType: " + linkType);
        ExtParams extParams = routeData.getExtParams() != null ? routeData.getExtParams() : new ExtParams();
        extParams.putString(ROUTE_TARGETPAGE_ID, routeData.getTraceId());
        // Null becomes "UNKNOWN" because a switch on a null String throws NullPointerException.
        final String finalLinkType = linkType != null ? linkType : "UNKNOWN";
        switch (finalLinkType) {
            case "1":
                handleAppRoute(activity, routeData);
                break;
            case "2":
                handleH5Route(activity, routeData);
                break;
            case "3":
                handleRegionalMiniProgramRoute(activity, routeData);
                break;
            default:
                // 重新判断linkType
                String redeterminedLinkType = determineLinkTypeFromUrl(url);
                HSALogUtils.i(TAG, "Invalid/empty linkType: " + linkType + ", redetermined as: " + redeterminedLinkType);

                // 更新日志中的linkType（如果有缓存的话）
                ConcurrentHashMap<String, Object> eventMap = SchemeLauncherLogger.getInstance().getCache(routeData.getTraceId());
                // The link type is updated only when the logger still caches an event map for this
                // trace.
                if (eventMap != null) {
                    eventMap.put("linkType", redeterminedLinkType);
                }

                // 根据重新判断的类型进行处理
                switch (redeterminedLinkType) {
                    case "1":
                        handleAppRoute(activity, routeData);
                        break;
                    case "2":
                        handleH5Route(activity, routeData);
                        break;
                    case "3":
                        handleRegionalMiniProgramRoute(activity, routeData);
                        break;
                    case "191919":
                        handleJumpToThirdPartyRoute(activity, routeData);
                        break;
                    default:
                        // The original linkType, not the recomputed one, goes into the error
                        // message. For example, a null linkType appends "null" to the
                        // LINKTYPE_ERROR message.
                        handleUnknownRouteType(activity, routeData, linkType);
                        break;
                }
        }

    }

    /**
     * 应用内路由处理
     */
    private void handleAppRoute(Activity activity, RouteData routeData) {
        ExtParams extParams = routeData.getExtParams() != null ? routeData.getExtParams() : new ExtParams();
        extParams.putString(ROUTE_TARGETPAGE_ID, routeData.getTraceId());
        routeData.setUrl(convertToNativeScheme(routeData.getUrl()));
        if (routeData.getUrl().contains("native://personal/family_code_show")) {
            // The family-code page takes its index from the showFamilyCodeIndex entry already in
            // the extras bundle, copied under EXTRA_INDEX.
            extParams.putInt("EXTRA_INDEX", extParams.getBundle().getInt("showFamilyCodeIndex"));
            if (routeData.getUrl().contains("?")) {
                openActivityWithParam(activity, routeData.getUrl(), routeData.getTraceId(), extParams);
            } else {
                Router.openWithParams(activity, routeData.getUrl(), extParams);
            }
            // Success goes to the callback as soon as the open call returns, before the page
            // appears. The trace's own success still waits for the lifecycle listener.
            handleCallback(routeData, true, null);
        } else if (routeData.getUrl().contains("native://home/district")) {
            extParams.putInt("targetPage", 1);
            Router.openWithFlags(activity, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            handleCallback(routeData, true, null);
        } else if (routeData.getUrl().contains("native://home/guideline")) {
            extParams.putInt("targetPage", 3);
            Router.openWithFlags(activity, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            handleCallback(routeData, true, null);
        } else if (routeData.getUrl().contains("native://home/mine")) {
            extParams.putInt("targetPage", 4);
            Router.openWithFlags(activity, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            handleCallback(routeData, true, null);
        } else {
            // A URL with a query string has its parameters split into extras by
            // openActivityWithParam; otherwise the URL is opened as it is.
            if (routeData.getUrl().contains("?")) {
                openActivityWithParam(activity, routeData.getUrl(), routeData.getTraceId(), extParams);
            } else {
                Router.openWithParams(activity, routeData.getUrl(), extParams);
            }
            handleCallback(routeData, true, null);
        }
    }

    /**
     * H5路由处理
     */
    private void handleH5Route(Activity activity, RouteData routeData) {
        // The raw URL stays on routeData, so the whitelist check in the lifecycle listener
        // compares the original URL, not the webUrl produced by ModuleUtils.getTargetUrl.
        String url = routeData.getUrl();
        ExtParams extParams = routeData.getExtParams() != null ? routeData.getExtParams() : new ExtParams();
        extParams.putString(ROUTE_TARGETPAGE_ID, routeData.getTraceId());
        String webUrl = ModuleUtils.getTargetUrl(url);
        HSALogUtils.e("openActivity", "WebUrl:" + webUrl);
        extParams.putString("targetUrl", webUrl);
        Router.openWithParams(activity, "native://webview/commonWeb", extParams);
        handleCallback(routeData, true, null);
    }

    /**
     * 区域小程序路由处理
     */
    private void handleRegionalMiniProgramRoute(Activity activity, RouteData routeData) {
        // Only a RegionalRouteData carries the mini-program fields. Any other type opens the
        // waiting page and returns without a callback and without ending the trace.
        if (!(routeData instanceof RegionalRouteData)) {
            HSALogUtils.e(TAG, "Invalid route data for regional mini program");
            navigateToWaitingPage(activity);
            return;
        }

        RegionalRouteData regionalData = (RegionalRouteData) routeData;
        ExtParams extParams = createRegionalExtParams(regionalData);
        Router.openWithParams(activity, "native://uniapp/UniSplash", extParams);
        // Success is logged at once only when no package download is needed. With a download,
        // nothing here logs success, and in both cases neither onSuccess nor its teardown runs.
        handleUniAppSuccess(routeData, true, regionalData.isNeedDownload(), null);
    }

    /**
     * 处理跳转到第三方应用路由
     */
    private void handleJumpToThirdPartyRoute(Activity activity, RouteData routeData) {
        // Gates the external jump with a remote security config. A missing or disabled config
        // jumps with checkType 0. When enabled, a whitelist match jumps with 1, a blacklist match
        // is blocked with 2, and an unmatched scheme is blocked or jumped with 3 depending on
        // missIntercept. Every branch calls onSuccess, blocked ones included, so a blocked jump is
        // not reported as a route error.
        String url = routeData.getUrl();
        HSALogUtils.i(TAG, "\u5904\u7406\u672a\u77e5\u7c7b\u578bURL: " + url);

        SecurityConfigHelper.SecurityConfig securityConfig = SecurityConfigHelper.parseSecurityConfig(
                MPConfigService.getConfig("scheme_skipAppConfig")
        );
        if (securityConfig != null && securityConfig.enable == 1) {
            // 从URL中提取scheme并转换为小写进行匹配
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
            // 检查白名单
            boolean inWhiteList = SecurityConfigHelper.isInSecurityList(scheme, securityConfig.whiteList);
            HSALogUtils.i(TAG, "URL\u662f\u5426\u547d\u4e2d\u767d\u540d\u5355: " + inWhiteList);
            if (inWhiteList) {
                jumpToThirdParty(activity, url, 1);
                onSuccess(routeData.getTraceId());
                return;
            }

            // 检查黑名单
            boolean inBlackList = SecurityConfigHelper.isInSecurityList(scheme, securityConfig.blackList);
            HSALogUtils.i(TAG, "URL\u662f\u5426\u547d\u4e2d\u9ed1\u540d\u5355: " + inBlackList);
            if (inBlackList) {
                SchemeTrack.trackCheckEvent(url, 2, CheckErrorCode.SECURITY_BLOCK);
                onSuccess(routeData.getTraceId());
                return;
            }

            // 未命中名单
            if (securityConfig.missIntercept == 1) {
                HSALogUtils.i(TAG, "URL\u672a\u547d\u4e2d\u540d\u5355\u4e14\u914d\u7f6e\u4e3a\u62e6\u622a\uff0c\u76f4\u63a5\u7ed3\u675f");
                SchemeTrack.trackCheckEvent(url, 3, CheckErrorCode.SECURITY_BLOCK);
                onSuccess(routeData.getTraceId());
            } else {
                HSALogUtils.i(TAG, "URL\u672a\u547d\u4e2d\u540d\u5355\u4e14\u914d\u7f6e\u4e3a\u4e0d\u62e6\u622a\uff0c\u76f4\u63a5\u8df3\u8f6c");
                jumpToThirdParty(activity, url, 3);
                onSuccess(routeData.getTraceId());
            }
        } else {
            // 没有检测配置，直接跳转
            jumpToThirdParty(activity, url, 0);
            onSuccess(routeData.getTraceId());
        }
    }

    /**
     * 跳转到第三方应用
     */
    private void jumpToThirdParty(Activity activity, String url, int checkType) {
        // Launches the URL as an ACTION_VIEW intent in a new task. When resolveActivity finds no
        // handler, Android 11 (API 30) and later still attempt the start, because
        // package-visibility rules can hide installed apps from resolveActivity. An
        // ActivityNotFoundException there, or no handler on older versions, shows a toast and
        // tracks NOT_INSTALLED.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                HSALogUtils.i(TAG, "\u8df3\u8f6c\u6210\u529f: " + url);
                SchemeTrack.trackCheckEvent(url, checkType, CheckErrorCode.SUCCESS);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        activity.startActivity(intent);
                        HSALogUtils.i(TAG, "\u8df3\u8f6c\u6210\u529f(target 30+ \u76f4\u63a5\u542f\u52a8): " + url);
                        SchemeTrack.trackCheckEvent(url, checkType, CheckErrorCode.SUCCESS);
                    } catch (ActivityNotFoundException e) {
                        HSAToastUtils.show(activity, "APP\u5c1a\u672a\u5b89\u88c5\uff0c\u8bf7\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d\u540e\u518d\u8df3\u8f6c\u8be5\u5e94\u7528");
                        SchemeTrack.trackCheckEvent(url, checkType, CheckErrorCode.NOT_INSTALLED);
                    }
                } else {
                    HSAToastUtils.show(activity, "APP\u5c1a\u672a\u5b89\u88c5\uff0c\u8bf7\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d\u540e\u518d\u8df3\u8f6c\u8be5\u5e94\u7528");
                    SchemeTrack.trackCheckEvent(url, checkType, CheckErrorCode.NOT_INSTALLED);
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a SecurityException from startActivity, is tracked as
            // UNKNOWN without a toast.
            HSALogUtils.e(TAG, "\u68c0\u67e5URL\u5904\u7406\u80fd\u529b\u6216\u8df3\u8f6c\u5931\u8d25", e);
            SchemeTrack.trackCheckEvent(url, checkType, CheckErrorCode.UNKNOWN);
        }
    }

    /**
     * 处理未知类型路由
     */
    private void handleUnknownRouteType(Activity activity, RouteData routeData, String linkType) {
        // Ends the trace first, then reports LINK_TYPE_ERROR to the callback.
        onError(routeData.getTraceId(), new ErrorCode(ErrorCode.LINKTYPE_ERROR.getCode(),
                ErrorCode.LINKTYPE_ERROR.getMsg() + linkType));

        handleCallback(routeData, false, RouteData.RouterFailReason.LINK_TYPE_ERROR);
    }

    /**
     * Fallback page for routes that cannot be dispatched: an empty URL, or non-regional data on
     * the mini-program path.
     */
    private void navigateToWaitingPage(Activity activity) {
        Router.open(activity, "native://home/waiting");
    }


    private void handleCallback(RouteData routeData, boolean success, RouteData.RouterFailReason error) {
        // The will-display stage is logged for every successful open, even when no callback is
        // set; failures log no stage here.
        if (success) {
            //页面即将显示
            SchemeLauncherLogger.getInstance().onStage(routeData.getTraceId(), "stage_router_will_display");
        }
        if (routeData.getCallback() == null) {
            return;
        }

        if (success) {
            routeData.getCallback().onRouterSuccess();
        } else {
            routeData.getCallback().onRouterFail(error);
        }
    }

    private ExtParams createRegionalExtParams(RegionalRouteData regionalData) {
        // Adds the mini-program fields to the route's own extras when it has them, so existing
        // keys survive unless they share these names. The download URL is the route URL itself.
        ExtParams extParams = regionalData.getExtParams();
        if (extParams == null) {
            extParams = new ExtParams();
        }

        extParams.putBoolean(NEED_DOWNLOAD, regionalData.isNeedDownload());
        extParams.putString(UNIAPP_DOWNLOAD_URL, regionalData.getUrl());
        extParams.putString(ICON, regionalData.getIcon());
        extParams.putString(PROVICEN, regionalData.getApplicationName());
        extParams.putString(APPLETID, regionalData.getMiniProgramAppId());
        extParams.putString(VERSION, regionalData.getVersion());
        extParams.putString(FROM, regionalData.getBiz());
        extParams.putString(UNIAPP_PAGE, regionalData.getUniAppPage());
        extParams.putString(AREA_NAME, regionalData.getAreaName());

        return extParams;
    }

    private void handleUniAppSuccess(RouteData routeData, boolean success, boolean pkgDownload, RouteData.RouterFailReason error) {
        // Unlike handleCallback, it logs no will-display stage. It reports success directly to the
        // logger, without the cache removal or unregistering that onSuccess performs.
        if (success) {
            if (!pkgDownload) {
                // 无需下载时直接记为成功
                SchemeLauncherLogger.getInstance().onSuccess(routeData.getTraceId());
            }
        }
        if (routeData.getCallback() == null) {
            return;
        }

        if (success) {
            routeData.getCallback().onRouterSuccess();
        } else {
            routeData.getCallback().onRouterFail(error);
        }
    }


    /**
     * 将 scheme://host/path 形式的地址转换为 native://host/path
     */
    private String convertToNativeScheme(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            HSALogUtils.w(TAG, "convertToNativeScheme: empty url provided");
            return "";
        }

        try {
            String pathPart = originalUrl;
            int index = originalUrl.indexOf("://");
            if (index > 0) {
                pathPart = originalUrl.substring(index + 3); // 去掉 "://"
            }
            // 使用正则表达式替换开头的"/"
            pathPart = pathPart.replaceAll("^/+", "");
            String newUri = "native://" + pathPart;
            HSALogUtils.d(TAG, "convertToNativeScheme: " + originalUrl + " -> " + newUri);
            return newUri;
        } catch (Exception e) {
            HSALogUtils.e(TAG, "convertToNativeScheme failed for: " + originalUrl, e);
        }

        // Reached only when the try block throws; the untouched URL then gets the prefix.
        return "native://" + originalUrl;
    }

    private void openActivityWithParam(Activity activity, String data, String traceId, ExtParams extParams) {
        String[] paramPathSplitList = data.split("\\?");
        String path = paramPathSplitList[0];
        String params = paramPathSplitList.length > 1 ? paramPathSplitList[1] : "";
        String[] paramList = params.split("&");
        for (String param : paramList) {
            String[] valuePair = param.split("=", 2);
            if (valuePair.length == 0 || TextUtils.isEmpty(valuePair[0])) {
                continue;
            }
            extParams.putString(valuePair[0], valuePair.length > 1 ? valuePair[1] : "");
        }
        // The trace id is put after the query values, so a query key with the same name cannot
        // replace it.
        extParams.putString(ROUTE_TARGETPAGE_ID, traceId);
        Router.openWithParams(activity, path, extParams);
    }

    /**
     * 判断linkType的决策逻辑
     *
     * @param uriString URL字符串
     * @return 推断出的linkType
     */
    private String determineLinkTypeFromUrl(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "-1";
        }

        Uri uri;
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            HSALogUtils.e(TAG, "URL\u89e3\u6790\u5f02\u5e38: " + uriString, e);
            return "-1";
        }

        String scheme = uri.getScheme();
        if (scheme != null) {
            String lowerScheme = scheme.toLowerCase();
            if (TextUtils.equals("native", lowerScheme)) {
                return "1";
            } else if (TextUtils.equals("http", lowerScheme) || TextUtils.equals("https", lowerScheme)) {
                return "2";
            } else {
                // 其他scheme（如其他应用的scheme）
                return "191919";
            }
        }

        // 无scheme情况下的处理
        if (uriString.startsWith("www.") || uriString.startsWith("/")) {
            return "2";
        }

        // 检查native路由格式 (如: module/Page)
        String host = uri.getHost() != null ? uri.getHost() : "";
        String path = uri.getPath() != null ? uri.getPath() : "";
        String combined = host + path;

        Matcher matcher = NATIVE_ROUTE_PATTERN.matcher(combined);
        if (matcher.matches()) {
            return "1";
        }

        return "-1";
    }

    /**
     * 检查URI是否在白名单中
     *
     * @param linkWebTrackingWhitelist 白名单JSON数组字符串
     * @return 如果当前URI在白名单中返回true，否则返回false
     */
    private boolean isUriInWhitelist(String linkWebTrackingWhitelist) {
        // Takes the whitelist JSON as a parameter but checks curRouteData's URL. An empty config,
        // no current route, an unparsable or empty list, or an empty URL all count as not
        // whitelisted. In onActivityResumed, that means a web page succeeds immediately.
        if (TextUtils.isEmpty(linkWebTrackingWhitelist) || curRouteData == null) {
            HSALogUtils.i(TAG, "\u767d\u540d\u5355\u4e3a\u7a7a\u6216\u5f53\u524d\u8def\u7531\u6570\u636e\u4e3a\u7a7a");
            return false;
        }

        try {
            List<String> whitelist = parseWhitelistFromJson(linkWebTrackingWhitelist);
            if (whitelist == null || whitelist.isEmpty()) {
                HSALogUtils.i(TAG, "\u89e3\u6790\u767d\u540d\u5355\u5931\u8d25\u6216\u767d\u540d\u5355\u4e3a\u7a7a");
                return false;
            }

            String curUri = curRouteData.getUrl();
            if (TextUtils.isEmpty(curUri)) {
                HSALogUtils.i(TAG, "\u5f53\u524d\u8def\u7531URL\u4e3a\u7a7a");
                return false;
            }
            boolean inWhitelist = false;
            // A single matching entry is enough; later entries are not checked.
            for (String whitelistUri : whitelist) {
                if (isUriMatch(curUri, whitelistUri)) {
                    inWhitelist = true;
                    break;
                }
            }

            HSALogUtils.i(TAG, "\u5f53\u524dURI: " + curUri + " \u662f\u5426\u5728\u767d\u540d\u5355\u4e2d: " + inWhitelist);
            return inWhitelist;

        } catch (Exception e) {
            HSALogUtils.e(TAG, "\u68c0\u67e5\u767d\u540d\u5355\u65f6\u53d1\u751f\u5f02\u5e38", e);
            return false;
        }
    }

    /**
     * 从JSON字符串解析白名单
     *
     * @param json JSON数组字符串
     * @return 白名单字符串列表
     */
    private List<String> parseWhitelistFromJson(String json) {
        // Accepts only text that starts with "[" and ends with "]" after trimming. Entries are
        // trimmed, null or empty ones dropped, and duplicates removed in first-seen order: [" /a
        // ", "/a", "", "b"] gives ["/a", "b"]. Every failure returns null rather than an empty
        // list.
        if (TextUtils.isEmpty(json)) {
            HSALogUtils.w(TAG, "\u767d\u540d\u5355\u914d\u7f6e\u4e3a\u7a7a");
            return null;
        }

        try {
            String trimmedJson = json.trim();
            if (TextUtils.isEmpty(trimmedJson)) {
                HSALogUtils.w(TAG, "\u767d\u540d\u5355\u914d\u7f6e\u53bb\u9664\u7a7a\u767d\u540e\u4e3a\u7a7a");
                return null;
            }

            if (!trimmedJson.startsWith("[") || !trimmedJson.endsWith("]")) {
                HSALogUtils.w(TAG, "\u767d\u540d\u5355\u914d\u7f6e\u4e0d\u662f\u6709\u6548\u7684JSON\u6570\u7ec4\u683c\u5f0f: " + trimmedJson);
                return null;
            }

            String[] pathArray = new Gson().fromJson(trimmedJson, String[].class);
            if (pathArray == null || pathArray.length == 0) {
                HSALogUtils.w(TAG, "\u767d\u540d\u5355\u914d\u7f6e\u89e3\u6790\u7ed3\u679c\u4e3a\u7a7a");
                return null;
            }

            List<String> filteredList = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (String path : pathArray) {
                if (!TextUtils.isEmpty(path)) {
                    String trimmedPath = path.trim();
                    if (!TextUtils.isEmpty(trimmedPath) && seen.add(trimmedPath)) {
                        filteredList.add(trimmedPath);
                    }
                }
            }

            if (filteredList.isEmpty()) {
                HSALogUtils.w(TAG, "\u767d\u540d\u5355\u914d\u7f6e\u8fc7\u6ee4\u540e\u65e0\u6709\u6548\u6570\u636e");
                return null;
            }

            HSALogUtils.i(TAG, "\u89e3\u6790\u767d\u540d\u5355\u6210\u529f\uff0c\u539f\u59cb " + pathArray.length + " \u6761\uff0c\u6709\u6548 " + filteredList.size() + " \u6761");
            return filteredList;

        } catch (JsonSyntaxException e) {
            HSALogUtils.e(TAG, "\u89e3\u6790\u767d\u540d\u5355JSON\u8bed\u6cd5\u9519\u8bef: " + json, e);
        } catch (Exception e) {
            HSALogUtils.e(TAG, "\u89e3\u6790\u767d\u540d\u5355JSON\u5f02\u5e38: " + json, e);
        }

        return null;
    }

    /**
     * 检查URI是否与白名单匹配
     *
     * @param uri  当前URI
     * @param path 白名单路径
     * @return 如果匹配返回true，否则返回false
     */
    private boolean isUriMatch(String uri, String path) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            // 解析URI，提取纯路径部分
            String normalizedUri = uri;
            Uri parsedUri = Uri.parse(uri);
            if (parsedUri != null && parsedUri.getScheme() != null) {
                String uriPath = parsedUri.getPath();
                String uriFragment = parsedUri.getFragment();

                if (uriPath != null) {
                    normalizedUri = uriPath;
                } else {
                    normalizedUri = "";
                }

                if (uriFragment != null) {
                    normalizedUri += "#" + uriFragment;
                }
            } else {
                // 无scheme时，提取查询参数之前的部分
                int queryIndex = uri.indexOf('?');
                // A "?" at index 0 leaves the whole string in place, because only a positive index
                // cuts it.
                if (queryIndex > 0) {
                    normalizedUri = uri.substring(0, queryIndex);
                }
            }

            // 去掉开头的 /
            if (normalizedUri.startsWith("/")) {
                // Only one slash is removed, so "//a" becomes "/a". A substring test also means a
                // pattern like "pay" matches "app/payment".
                normalizedUri = normalizedUri.substring(1);
            }
            String normalizedPath = path;
            if (normalizedPath.startsWith("/")) {
                normalizedPath = normalizedPath.substring(1);
            }

            // 使用包含匹配
            boolean match = normalizedUri.contains(normalizedPath);
            HSALogUtils.i(TAG, "\u767d\u540d\u5355\u5339\u914d: uri=[" + uri + "], normalizedUri=[" + normalizedUri +
                    "], pattern=[" + normalizedPath + "], match=" + match);
            return match;
        } catch (Exception e) {
            HSALogUtils.e(TAG, "URI\u5339\u914d\u5f02\u5e38: uri=" + uri + ", pattern=" + path, e);
            return false;
        }
    }

}
