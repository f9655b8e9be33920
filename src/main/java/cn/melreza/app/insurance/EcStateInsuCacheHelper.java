/*
 * Keeps one in-memory copy of the current user's GetEcStateInsuListBean and makes sure that
 * callers asking while a fetch is already running share that one ListRequest. requestInternal is
 * the entry point. It requires a login and registers the foreground watcher. It can answer from
 * cache; otherwise it queues the listener and starts requestList. handleRequestSuccess and
 * handleRequestFailure then post results to every queued listener on the main thread and call
 * resetRequestState. An auth state of "2" inserts one BizTraceRequest before a second list fetch.
 * clear bumps requestGeneration so that success callbacks of older requests return without effect.
 * Accessors go through getAuthOrLoad, which starts a fetch and returns null while the cache is
 * empty.
 */
package cn.melreza.app.insurance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.common.MMKVHelper;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.melreza.app.personal.service.UserService;
import requests.BizTraceRequest;
import requests.ListRequest;

/**
 * 认证状态缓存管理器（单例）
 */
public class EcStateInsuCacheHelper {
    public static final String TAG = "EcStateInsuCacheHelper";
    /**
     * getRefreshTimeFromConfig falls back to this when the config is empty or unparsable; it is
     * compared against whole minutes spent in the background.
     */
    public static final long DEFAULT_REFRESH_MINUTES =30;
    /**
     * Only the exact value "false" disables the cache path; a missing value or a config error
     * leaves it on.
     */
    public static final String CACHE_SWITCH_KEY="ec_state_use_cache";

    // ================= 单例 =================
    public static volatile EcStateInsuCacheHelper instance;

    // ================= 请求状态管理 =================
    public RequestState requestState = RequestState.DEFAULT;
    /**
     * Set by cacheBean or updateAuth and set to null only by clear; hasCache and every accessor
     * read it.
     */
    public GetEcStateInsuListBean cachedBean;
    /**
     * Captured when a network request starts; handleRequestSuccess compares it with the current
     * user id to discard responses for a user who has since changed.
     */
    public String requestUserId;
    /**
     * Limits each request cycle to one business-trace round; resetRequestState clears it.
     */
    public boolean bizTraceSubmitted=false;
    public boolean lifecycleRegistered=false;
    /**
     * Incremented only by clear; the success callbacks capture it when scheduled and return early
     * if it has changed since.
     */
    private int requestGeneration = 0;
    // ================= 监听器队列 =================
    public final LinkedList<Listener> pendingListeners = new LinkedList<>();
    /**
     * Every listener callback is posted here, so listeners run on the main thread whatever thread
     * the ApiCallback runs on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looked up once when the singleton is built; requestInternal asks it for login state before
     * doing anything.
     */
    public final UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
    /**
     * Double-checked locking on the volatile field creates the instance at most once even with
     * concurrent first calls.
     */
    public static EcStateInsuCacheHelper getInstance() {
        if (instance == null) {
            synchronized (EcStateInsuCacheHelper.class) {
                if (instance == null) {
                    instance = new EcStateInsuCacheHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Auth state "1" counts as authenticated; with an empty cache this starts a load and returns
     * false for now.
     */
    public boolean isAuthenticated() {
        UserAuth auth = getAuthOrLoad();
        return auth != null && TextUtils.equals("1", auth.getAuthState());
    }
    public boolean isCacheEnabled() {
        try {
            String switchValue = MPConfigService.getConfig(CACHE_SWITCH_KEY);
            return !TextUtils.equals(switchValue, "false");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "isUseCache error: " + e.getMessage());
        }
        return true;
    }
    /**
     * TextUtils.equals treats two nulls as equal, so a null requestUserId counts as unchanged only
     * while the current id is also null.
     */
    public final boolean isUserChanged() {
        String currentUserId = UserHelper.getInstance().getUserId();
        return !TextUtils.equals(requestUserId, currentUserId);
    }
    /**
     * Never uses the cache: it starts a network fetch, or joins the queue of the fetch already
     * running.
     */
    public void load(Listener listener) {
        requestInternal(listener, false);
    }
    /** 请求状态枚举 */
    public enum RequestState {
        /** 初始状态 */
        DEFAULT,
        /** 请求中 */
        REQUESTING,
    }

    /** 监听器 */
    public interface Listener {
        /**
         * 请求成功
         * @param bean 认证信息
         */
        void onSuccess(GetEcStateInsuListBean bean);

        /**
         * 请求失败
         * @param throwable 异常信息
         */
        void onFailed(Throwable throwable);
    }

    /**
     * Counts started activities to detect when the whole app moves between background and
     * foreground, and reloads when the app returns after the configured number of minutes.
     */
    public final Application.ActivityLifecycleCallbacks appLifecycleCallbacks= new Application.ActivityLifecycleCallbacks() {
        public int startedCount = 0;
        public long lastStopTime = 0;
        // Skips the very first start, when lastStopTime is still 0 and the interval would be
        // meaningless.
        public boolean firstLaunch = true;

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            try {
                startedCount++;
                // A count of exactly 1 means no activity was started before this one, so the app
                // has just come to the foreground.
                if (startedCount == 1 && !firstLaunch) {
                    // 从后台到前台
                    long currentTime = System.currentTimeMillis();
                    long interval = currentTime - lastStopTime;
                    long refreshTimeMinutes = getRefreshTimeFromConfig();
                    // Integer division truncates: 29 min 59 s gives 29, so with the default of 30
                    // no refresh happens. A configured 0 or a negative value refreshes on every
                    // return.
                    long intervalMinutes = interval / 1000 / 60;
                    if (intervalMinutes >= refreshTimeMinutes) {
                        HSALogUtils.i(TAG, "app foregrounded after " + intervalMinutes + " min, refresh cache");
                        // No listener, so the result only refreshes the cache (or is dropped if a
                        // fetch is already running).
                        load(null);
                    }
                }
                firstLaunch = false;
            } catch (Exception e) {
                HSALogUtils.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Clamped at 0 so a stop for an activity started before registration cannot push the
            // count negative.
            startedCount = Math.max(0, startedCount - 1);
            if (startedCount == 0) {
                lastStopTime = System.currentTimeMillis();
            }
        }

        @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityResumed(@NonNull Activity activity) {}
        @Override public void onActivityPaused(@NonNull Activity activity) {}


        @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
        @Override public void onActivityDestroyed(@NonNull Activity activity) {}
    };
    /**
     * requestInternal calls this on every request; lifecycleRegistered is set only after a
     * successful registration, so a failed attempt is retried next time.
     */
    public void registerLifecycle(Application app) {
        if (app == null) {
            HSALogUtils.w(TAG, "registerAppLifecycle: application is null, skip");
            return;
        }
        // lifecycleRegistered records registration, so repeated calls from requestInternal register
        // the callbacks only once.
        if (lifecycleRegistered) return;
        try {
            app.registerActivityLifecycleCallbacks(appLifecycleCallbacks);
            lifecycleRegistered = true;
            HSALogUtils.d(TAG, "已注册应用前后台监听");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "注册应用前后台监听失败: " + e.getMessage());
        }
    }
    /**
     * Called from clear; the flag is reset so a later request can register again.
     */
    public void unregisterLifecycle(Application app) {
        if (app == null) {
            HSALogUtils.w(TAG, "unregisterAppLifecycle: application is null, skip");
            return;
        }
        if (!lifecycleRegistered) return;
        try {
            app.unregisterActivityLifecycleCallbacks( appLifecycleCallbacks);
            lifecycleRegistered = false;
            HSALogUtils.d(TAG, "已解除应用前后台监听");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "解除应用前后台监听失败: " + e.getMessage());
        }
    }
    // ================= 核心流程 =================

    /**
     * 请求入口
     * @param listener 监听器
     * @param preferCache 是否使用缓存
     */
    public final void requestInternal(Listener listener, boolean preferCache) {

        // When logged out, it returns silently and the listener is never called.
        if (!userService.isLoggedIn()) {
            return;
        }
        registerLifecycle(HSACoreUtils.getApp());

        if (preferCache && isCacheEnabled() && hasCache()) {
            HSALogUtils.i(TAG, "requestInternal: hit cache");
            if (listener != null) {
                // The bean is read before posting, so a clear between now and the posted callback
                // still delivers this value.
                GetEcStateInsuListBean bean = cachedBean;
                // 确保在主线程回调
                mainHandler.post(() -> dispatchCachedSuccess(listener, bean));
            }
            return;
        }

        // A fetch is already running: the listener waits in the queue and is answered by that same
        // response.
        if (requestState == RequestState.REQUESTING) {
            HSALogUtils.i(TAG, "requestInternal: request in progress, add to pending queue");
            if (listener != null) {
                pendingListeners.add(listener);
            }
            return;
        }

        // 开始请求
        requestState = RequestState.REQUESTING;
        // Records who the request is for, before any response can arrive.
        requestUserId = UserHelper.getInstance().getUserId();

        if (listener != null) {
            pendingListeners.add(listener);
        }

        HSALogUtils.i(TAG, "requestInternal: start request, userId=" + requestUserId);
        requestList();
    }

    /**
     * 提交业务追踪号，成功后重新请求
     * @param bizTraceNo 业务追踪号
     */
    public final void submitBizTrace(String bizTraceNo) {
        BizTraceRequest request = new BizTraceRequest(bizTraceNo);
        // Captures the generation so a clear made while this request is running makes the success
        // path return without fetching the list again.
        final int generation = requestGeneration;
        request.schedule(null, new ApiCallback<Object>() {

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // On failure the queue is answered by handleRequestFailure. It can serve the bean
                // cached just before this submission.
                handleRequestFailure(throwable);
            }

            @Override
            public void onSuccess(JsonObject object, Object result) {
                if (generation != requestGeneration) return;
                // The second list response goes through handleRequestSuccess with
                // bizTraceSubmitted already true, so it is dispatched even if its state is still
                // "2".
                requestList();
            }
        });
    }

    /**
     * Schedules one list fetch and routes the response to handleRequestSuccess or
     * handleRequestFailure. The caller must already have set requestState and requestUserId.
     */
    public final void requestList() {
        ListRequest request = new ListRequest();
        final int generation = requestGeneration;
        request.schedule(null, new ApiCallback<GetEcStateInsuListBean>() {
            @Override
            public void onSuccess(JsonObject object, GetEcStateInsuListBean bean) {
                if (generation != requestGeneration) return;
                // An empty response body is handled as a failure, so listeners get the cached bean
                // or an error.
                if (bean == null) {
                    handleRequestFailure(new RequestException("bean is null"));
                    return;
                }
                handleRequestSuccess(bean);
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                handleRequestFailure(throwable);
            }
        });
    }

    /**
     * 处理请求成功
     * @param bean 结果
     */
    public final void handleRequestSuccess(GetEcStateInsuListBean bean) {
        // 检查用户是否切换（防止异步请求返回时用户已切换）
        if (isUserChanged()) {
            // The cache is left untouched by this response and the dispatch is
            // skipped: queued listeners are dropped without any callback.
            HSALogUtils.i(TAG, "handleRequestSuccess: user switched, discard result (requestUser="
                    + requestUserId + ", currentUser=" + UserHelper.getInstance().getUserId() + ")");
            resetRequestState();
            return;
        }
        // 更新缓存
        cacheBean(bean);
        // Authentication state "2" triggers exactly one business-trace submission and then a fresh
        // list request. bizTraceSubmitted blocks a second round until resetRequestState.
        // requestState stays REQUESTING meanwhile, so new callers queue and are answered by the
        // second response.
        if (TextUtils.equals(bean.getAuthState(), "2") && !bizTraceSubmitted) {
            bizTraceSubmitted = true;
            submitBizTrace(bean.getBizTraceNo());
            return;
        }
        // 通知所有监听器
        dispatchSuccess(bean);
        // dispatchSuccess has already captured each listener in a posted runnable, so clearing the
        // queue here does not lose those callbacks.
        resetRequestState();
        HSALogUtils.i(TAG, "handleRequestSuccess: cache updated, listeners notified");
    }

    /**
     * 处理请求失败
     * @param throwable 异常
     */
    public final void handleRequestFailure(Throwable throwable) {
        HSALogUtils.e(TAG, "handleRequestFailure: "
                + (throwable != null ? throwable.getMessage() : "null"));

        // A stale cached bean is preferred over an error. The listeners see onSuccess and cannot
        // tell that this fetch failed.
        if (hasCache()) {
            // 失败时返回缓存数据（宽容处理）
            HSALogUtils.i(TAG, "handleRequestFailure: return cached data");
            dispatchSuccess(getCachedBean());
        } else {
            // A null throwable is replaced so that onFailed always receives a non-null argument.
            dispatchFailure(throwable != null ? throwable : new RuntimeException("请求失败"));
        }
        resetRequestState();
    }

    // ================= 分发方法 =================

    public final void dispatchSuccess(GetEcStateInsuListBean bean) {
        // With a null bean nothing is posted. handleRequestFailure only reaches this call with a
        // non-null cache, because it checks hasCache first.
        for (Listener listener : pendingListeners) {
            if (listener != null && bean != null) {
                mainHandler.post(() -> {
                    listener.onSuccess(bean);
                });
            }
        }
    }

    /**
     * Runs already on the main thread, posted by requestInternal's cache path.
     */
    private void dispatchCachedSuccess(Listener listener, GetEcStateInsuListBean bean) {
        listener.onSuccess(bean);
    }

    public final void dispatchFailure(Throwable throwable) {
        for (Listener listener : pendingListeners) {
            if (listener != null) {
                mainHandler.post(() -> {
                    listener.onFailed(throwable);
                });
            }
        }
    }

    // ================= 公共API =================

    /**
     * 获取缓存的 Bean
     * @return 认证信息，可能为 null
     */
    public GetEcStateInsuListBean getCachedBean() {
        return cachedBean;
    }

    /**
     * 清空缓存
     */
    public void clear() {
        cachedBean = null;
        // Any success callback still in flight sees a new generation and returns, so it cannot
        // refill the cache for the old session.
        requestGeneration++;
        MMKVHelper.save("AuthState","");
        requestUserId = null;
        // Queued listeners are dropped without a callback, and requestState returns to DEFAULT so
        // the next request can start at once.
        resetRequestState();
        unregisterLifecycle(HSACoreUtils.getApp());
    }

    /**
     * 获取当前认证状态
     * @return 认证状态，null 表示未知
     */
    public UserAuth getAuth() {
        return getAuthOrLoad();
    }

    /**
     * The state must be present and not "3". With an empty cache this starts a load and returns
     * false.
     */
    public boolean isAuthValid() {
        UserAuth auth = getAuthOrLoad();
        return auth != null && auth.getAuthState() != null && !TextUtils.equals("3", auth.getAuthState());
    }

    /**
     * Returns an empty string rather than null when the cache is empty or the code is missing.
     */
    public String getAuthCode() {
        UserAuth auth = getAuthOrLoad();
        return auth != null && auth.getAuthCode() != null ? auth.getAuthCode() : "";
    }

    public String getBizTraceNo() {
        UserAuth auth = getAuthOrLoad();
        return auth != null && auth.getBizTraceNo() != null ? auth.getBizTraceNo() : "";
    }

    /**
     * A new empty list is returned each time nothing is cached; it is not stored back.
     */
    public List<InsuredOrgItem> getInsuredOrgs() {
        GetEcStateInsuListBean auth = getAuthOrLoad();
        return auth != null && auth.getEcInsureds() != null ? auth.getEcInsureds() : new ArrayList<>();
    }
    
    /**
     * 获取或加载认证信息。
     * 如果缓存为空，异步触发一次请求。调用方应注册 Listener 监听结果。
     */
    public final GetEcStateInsuListBean getAuthOrLoad() {
        // Never blocks: the first call on an empty cache returns null, and the bean appears after
        // the asynchronous fetch completes.
        GetEcStateInsuListBean bean = getCachedBean();
        if (bean == null) {
            // 缓存为空，触发异步请求，调用方需要注册监听器
            load(null);
            // 首次调用时返回null，调用方应该通过监听器等待数据
            return null;
        }
        return bean;
    }
    
    /**
     * 从MPConfigService获取刷新时间配置
     * @return 刷新时间（分钟），如果配置读取失败则返回默认值
     */
    public final long getRefreshTimeFromConfig() {
        try {
            String key="code_ecstate_refresh_time";
            String configValue = MPConfigService.getConfig(key);
            // The value is trimmed and parsed as whole minutes; for example " 45 " gives 45, and
            // "abc" throws, is caught, and gives the default 30.
            return !TextUtils.isEmpty(configValue) ? Long.parseLong(configValue.trim()) : DEFAULT_REFRESH_MINUTES;
        } catch (Exception e) {
            HSALogUtils.e(TAG, "getRefreshTimeFromConfig error: " + e.getMessage());
        }
        return DEFAULT_REFRESH_MINUTES;
    }

    /**
     * 判断是否有有效缓存
     * @return true 表示有缓存，false 表示无缓存
     */
    public final boolean hasCache() {
        return cachedBean != null;
    }

    // ================= 辅助方法 =================

    /**
     * 更新缓存并保存认证状态
     * @param bean 最新数据
     */
    public final void cacheBean(GetEcStateInsuListBean bean) {
        // A null bean leaves both the in-memory cache and the persisted "AuthState" unchanged.
        if (bean != null) {
            this.cachedBean = bean;
            MMKVHelper.save("AuthState", bean.getAuthState());
        }
    }

    /**
     * 用新的认证信息更新缓存中的认证状态
     * @param userAuth 新的认证信息
     */
    public void updateAuth(UserAuth userAuth) {
        if (userAuth == null) return;

        // 获取或创建缓存对象
        if (cachedBean == null) {
            // A bean created here has only authState and freeze set, yet hasCache becomes true, so
            // loadPreferCache will answer from it without fetching.
            cachedBean = new GetEcStateInsuListBean();
        }

        cachedBean.setAuthState(userAuth.getAuthState());
        cachedBean.setFreeze(userAuth.getFreeze());
        MMKVHelper.save("AuthState",userAuth.getAuthState());
    }

    // ================= 重置请求状态 =================
    public final void resetRequestState() {
        // Clearing the queue and state together lets the next requestInternal start a fresh fetch;
        // bizTraceSubmitted resets so the next cycle may submit again.
        pendingListeners.clear();
        requestState = RequestState.DEFAULT;
        bizTraceSubmitted = false;
    }
    /**
     * Answers from the cache when the switch is on and a bean exists; otherwise it behaves like
     * load.
     */
    public void loadPreferCache(Listener listener) {
        requestInternal(listener, true);
    }
}
