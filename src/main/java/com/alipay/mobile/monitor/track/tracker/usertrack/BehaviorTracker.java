/*
 * Keeps a process-wide record of the user's page trail. pageStart resolves or creates a UserPage
 * keyed by page token, decides whether the visit counts as forward navigation, traces it through
 * BehaviorTrace, links the previous page as referrer and makes it current. pageEnd marks the
 * matching biz, tiny or auto PageInfo as ended. Click calls attach the last click to the page
 * found by token, falling back to the current page. pageDestroy drops the token from the map,
 * either at once or five seconds later on a background HandlerThread, and a leave hint marks the
 * next started page as coming from home.
 */
package com.alipay.mobile.monitor.track.tracker.usertrack;

import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.spm.TrackerHelper;
import com.alipay.mobile.monitor.track.tracker.ClickInfo;
import com.alipay.mobile.monitor.track.tracker.PageInfo;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.config.NullTrackConfig;
import com.alipay.mobile.monitor.track.tracker.config.TrackConfig;
import com.alipay.mobile.monitor.track.tracker.config.TrackConfigImpl;
import com.alipay.mobile.monitor.track.tracker.exception.BehaviorException;
import com.alipay.mobile.monitor.track.tracker.exception.ExceptionHandler;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;
import com.alipay.mobile.monitor.track.tracker.trace.StartupEvent;
import com.alipay.mobile.monitor.track.tracker.trace.StartupManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录用户访问轨迹
 */
public class BehaviorTracker {

    /**
     * 单例
     */
    private static BehaviorTracker instance;
    /**
     * Created lazily on the first delayed removal in pageDestroy and used only to post those
     * removals.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * 当前用户页
     */
    private UserPage currentUserPage;
    /**
     * 用户页映射
     */
    private Map<String, UserPage> userPages = new ConcurrentHashMap<>();

    /**
     * 配置
     */
    private TrackConfig trackConfig;
    /**
     * Holds a single view key and params pair; setting params for another view key replaces the
     * previous pair.
     */
    private String commonParamsViewKey;
    private Map<String, String> pageCommonParams;

    /**
     * mIsLeaveHint
     */
    private boolean leaveHint;

    /**
     * 拿到单例对象
     */
    public static synchronized BehaviorTracker getInstance() {
        // Lazy creation runs under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new BehaviorTracker();
        }
        return instance;
    }

    /**
     * 第一时间初始化
     */
    public static void init() {
        getInstance();
    }

    public static void reset() {
        // Replaces the singleton with a fresh one that has no tracked pages, no current page and
        // no handler; callers still holding the old instance keep using it.
        instance = new BehaviorTracker();
    }

    /**
     * private constructor
     */
    private BehaviorTracker() {
        if (trackConfig == null) {
            // Any Throwable from reflective creation falls back to NullTrackConfig, so
            // construction never leaves the config null.
            try {
                trackConfig = TrackConfigImpl.class.newInstance();
            } catch (Throwable e) {
                trackConfig = new NullTrackConfig();
            }
        }
    }

    /**
     * page start
     */
    public synchronized void pageStart(PageInfo pi) {
        TrackerHelper.instance.parseTraceParams();

        // Pages without a token are ignored because the token is the key in userPages.
        if (pi != null && pi.getPageToken() != null) {
            LoggerFactory.getTraceLogger().info("BehaviorTracker", "pageStart: " + pi.getString());
            handlePageStart(pi);
            // Cleared only after handlePageStart, so resolveUserPage and resetForwardIfEnded still
            // saw the end state of the previously stored PageInfo, which may be this same object.
            pi.setPageEnd(false);
        }
    }

    /**
     * page destroy
     */
    public void pageDestroy(final PageInfo pi) {
        if (pi != null && pi.getPageToken() != null) {
            // unless disabled, the page is removed after a delay on a background thread
            if (trackConfig.queryBoolConfig("disable_behavior_tracker_handler", true)) {
                userPages.remove(pi.getPageToken());
            } else {
                // The thread and handler are created once under the class lock, and the second
                // null check stops a racing caller from starting a second thread.
                if (handler == null) {
                    synchronized (BehaviorTracker.class) {
                        if (handler == null) {
                            handlerThread = new HandlerThread("BehaviorTracker");
                            handlerThread.start();
                            handler = new Handler(handlerThread.getLooper());
                        }
                    }
                }
                // Delaying removal by 5000 ms lets pageEnd and clicks that arrive shortly after
                // destroy still find the page by token.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userPages.remove(pi.getPageToken());
                    }
                }, 5000);
            }
        }
    }

    /**
     * page end
     */
    public void pageEnd(PageInfo pi) {
        if (pi != null && pi.getPageToken() != null) {
            LoggerFactory.getTraceLogger().info("BehaviorTracker", "pageEnd: " + pi.getString());
            UserPage userPage = userPages.get(pi.getPageToken());
            if (userPage == null) {
                ExceptionHandler.handleException("BehaviorTracker",
                        "pageEnd, could not find userPage, spm: " + pi.getSpm(),
                        BehaviorException.Type.PAGE_NOT_FOUND
                );
                return;
            }

            // A missing tiny or auto slot is reported through ExceptionHandler, while a missing
            // biz slot is only logged as a warning.
            if (PageInfo.Type.MANUAL.equals(pi.getType())) {
                if (userPage.getBizPage() != null) {
                    userPage.getBizPage().setPageEnd(true);
                } else {
                    LoggerFactory.getTraceLogger().warn("BehaviorTracker",
                            "pageEnd, could not find bizPage, spm: " + pi.getSpm()
                    );
                }
            } else if (PageInfo.Type.TINY.equals(pi.getType())) {
                if (userPage.getTinyPage() != null) {
                    userPage.getTinyPage().setPageEnd(true);
                } else {
                    ExceptionHandler.handleException("BehaviorTracker",
                            "pageEnd, could not find tinyPage, spm: " + pi.getSpm(),
                            BehaviorException.Type.PAGE_NOT_FOUND
                    );
                }
            } else if (PageInfo.Type.AUTO.equals(pi.getType())) {
                if (userPage.getAutoPage() != null) {
                    userPage.getAutoPage().setPageEnd(true);
                    // Clearing fromHome stops applyFromHome from copying this flag onto later biz
                    // or tiny starts of the same page.
                    userPage.getAutoPage().setFromHome(false);
                } else {
                    ExceptionHandler.handleException("BehaviorTracker",
                            "pageEnd, could not find autoPage, spm: " + pi.getSpm(),
                            BehaviorException.Type.PAGE_NOT_FOUND
                    );
                }
            }
        }
    }

    public void bizClick(String pageToken, ClickInfo clickInfo) {
        // Biz clicks are tracked as MANUAL and auto clicks as AUTO, which selects the branch in
        // trackClick.
        trackClick(pageToken, clickInfo, PageInfo.Type.MANUAL);
    }

    public void autoClick(String pageToken, ClickInfo clickInfo) {
        trackClick(pageToken, clickInfo, PageInfo.Type.AUTO);
    }

    public void doStartup(String startup) {
        // Records only the startup event; decideForward later checks whether one exists.
        StartupEvent startupEvent = new StartupEvent(startup);
        BehaviorTrace.updateStartupEvent(startupEvent);
    }

    /**
     * startup接口
     */
    public void startup(String startup, String startupTracedata) {
        doStartup(startup);

        try {
            // The switch defaults to false, so StartupManager is updated only when it is enabled.
            // Failures are logged and swallowed, and the event already recorded by doStartup
            // remains.
            if (getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("kStarupTransEnable", false)) {
                StartupManager.updateStartup(startup, startupTracedata);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("BehaviorTracker", "startup error", e);
        }
    }

    /**
     * trackClick
     */
    private void trackClick(String pageToken, ClickInfo clickInfo, PageInfo.Type type) {
        UserPage userPage = getUserPage(pageToken);
        if (userPage == null) {
            // An unknown or null token falls back to the current page, so clicks are still
            // attributed somewhere.
            userPage = currentUserPage;
        }
        if (userPage == null) {
            return;
        }
        if (PageInfo.Type.MANUAL.equals(type)) {
            // A biz click on an ended biz page is dropped unless click delay is enabled.
            if (userPage.getBizPage() != null && userPage.getBizPage().isPageEnd()
                    && !trackConfig.enableBizClickDelay()) {
                return;
            }
            userPage.setLastBizClickInfo(clickInfo);
        } else if (PageInfo.Type.AUTO.equals(type)) {
            // Auto click info is kept only when an auto page exists, but the click count grows on
            // every auto click.
            if (userPage.getAutoPage() != null) {
                userPage.setLastAutoClickInfo(clickInfo);
            }
            // NOTE: 只有auto-click才添加clickCount
            userPage.addClickCount();
        }
    }

    public UserPage getUserPage(String pageToken) {
        // Guarded because ConcurrentHashMap rejects null keys.
        if (pageToken == null) {
            return null;
        }

        return userPages.get(pageToken);
    }

    public UserPage getCurrentUserPage() {
        return currentUserPage;
    }

    public TrackConfig getTrackConfig() {
        return trackConfig;
    }

    public void setTrackConfig(TrackConfig trackConfig) {
        // Replaces the config that every later decision in this tracker reads.
        this.trackConfig = trackConfig;
    }

    private void handlePageStart(PageInfo pi) {
        UserPage userPage = resolveUserPage(pi);
        applyFromHome(userPage, pi);
        // The resolved page differs from the current one when its token is new, or when
        // resolveUserPage built a fresh page for the current token. The same page only clears its
        // next-page params and drops forward if all its present sub pages have ended.
        if (!userPage.equals(currentUserPage)) {
            dispatchPage(userPage, pi);
            logUnfinishedPages();
            if (currentUserPage != null) {
                // The referrer is a snapshot cloned before currentUserPage is swapped; refer2
                // keeps the live object.
                userPage.setReferPage(currentUserPage.cloneUserPage(false));
                userPage.setRefer2(currentUserPage);
            }
            currentUserPage = userPage;
        } else {
            BehaviorTrace.cleanNextPageParams(userPage);
            resetForwardIfEnded(userPage);
        }

        // The PageInfo is stored in its slot only after dispatch, so decideForward and
        // inheritPageState saw the previous state. An auto start also resets the click count.
        if (PageInfo.Type.MANUAL.equals(pi.getType())) {
            userPage.setBizPage(pi);
        } else if (PageInfo.Type.TINY.equals(pi.getType())) {
            userPage.setTinyPage(pi);
        } else if (PageInfo.Type.AUTO.equals(pi.getType())) {
            userPage.setAutoPage(pi);
            userPage.resetClickCount();
        }
        // The map entry is written last, so getUserPage during dispatch still returned the older
        // entry for this token.
        userPages.put(pi.getPageToken(), userPage);
    }

    private UserPage resolveUserPage(PageInfo pi) {
        UserPage userPage;
        UserPage currPage = currentUserPage;
        // The same token reuses the current page. Example: current token A has ended biz spm
        // "a.b", and a MANUAL start on A arrives with whitelisted spm "a.c". A fresh UserPage is
        // returned, so the restart is handled as a new visit.
        if (currPage != null && currPage.getPageToken().equals(pi.getPageToken())) {
            userPage = currentUserPage;
            if (userPage.hasBizPage()
                    && userPage.getBizPage().getSpm() != null
                    && !userPage.getBizPage().getSpm().equals(pi.getSpm())
                    && BehaviorTracker.getInstance().getTrackConfig().inSpmContactWhiteList(pi.getSpm())) {
                switch (pi.getType()) {
                    case MANUAL:
                        if (userPage.hasBizPage() && userPage.getBizPage().isPageEnd()) {
                            userPage = new UserPage(pi.getPageToken(), pi.getPageType());
                        }
                        break;
                    case AUTO:
                        if (userPage.getAutoPage() != null && userPage.getAutoPage().isPageEnd()) {
                            userPage = new UserPage(pi.getPageToken(), pi.getPageType());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A different token, or no current page, always gets a fresh UserPage; state from an
            // older entry with this token is copied later by inheritPageState.
            userPage = new UserPage(pi.getPageToken(), pi.getPageType());
        }
        return userPage;
    }

    private void dispatchPage(UserPage userPage, PageInfo pi) {
        decideForward(userPage, pi);
        if (userPage.isForward()) {
            forwardPage(userPage);
        } else {
            inheritPageState(userPage);
        }
    }

    private void forwardPage(UserPage userPage) {
        LoggerFactory.getTraceLogger().info("BehaviorTracker", "pageForward, currentUserPage: " + currentUserPage);
        if (currentUserPage != null) {
            // srcPage is a snapshot of the page being left.
            userPage.setSrcPage(currentUserPage.cloneUserPage(false));
            BehaviorTrace.trace(userPage, currentUserPage);
        } else {
            // With no current page, this is the first page since startup, so it is traced as the
            // startup page.
            BehaviorTrace.traceStartup(userPage);
        }
    }

    private void decideForward(UserPage userPage, PageInfo pageInfo) {
        if (currentUserPage == null) {
            userPage.setForward(true);
            return;
        }
        // Forward rules: a token not seen before is forward unless the fromHome exception applies.
        // A token whose stored entry is the current page (a restart replaced in resolveUserPage)
        // is forward. Any other known token is a return to an earlier page and is not forward.
        UserPage old = getUserPage(userPage.getPageToken());
        if (old == null) {
            String spm = pageInfo.getSpm();
            // All three conditions must hold, and the config switch defaults to false. With
            // defaults, a fromHome page is still forward.
            boolean enableFromHome = pageInfo.isFromHome()
                    && (BehaviorTrace.getStartupEvent() == null || "14.b62".equals(spm))
                    && getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("SpmTrackerEnableFromHome", false);
            userPage.setForward(!enableFromHome);
        } else if (old == currentUserPage) {
            userPage.setForward(true);
        } else {
            userPage.setForward(false);
        }
    }

    private void inheritPageState(UserPage userPage) {
        // Without an older entry for this token, as for a new fromHome page that is not forward,
        // nothing is inherited.
        UserPage oldUserPage = getUserPage(userPage.getPageToken());
        if (oldUserPage != null) {
            userPage.setSrcPage(oldUserPage.getSrcPage());
            BehaviorTrace.cleanNextPageParams(oldUserPage);
            userPage.setTraceInfo(oldUserPage.getTraceInfo());
            userPage.setStartupId(oldUserPage.getStartupId());
        }
    }

    private void applyFromHome(UserPage userPage, PageInfo pageInfo) {
        // The leave hint applies to exactly one page start, and the return skips propagation from
        // sibling slots.
        if (leaveHint) {
            pageInfo.setFromHome(true);
            leaveHint = false;
            return;
        }
        // Biz and tiny starts inherit fromHome from the other slots of the same UserPage; auto
        // starts never inherit it here.
        if (PageInfo.Type.MANUAL.equals(pageInfo.getType())) {
            if (userPage.getTinyPage() != null && userPage.getTinyPage().isFromHome()) {
                pageInfo.setFromHome(true);
            }
            if (userPage.getAutoPage() != null && userPage.getAutoPage().isFromHome()) {
                pageInfo.setFromHome(true);
            }
        } else if (PageInfo.Type.TINY.equals(pageInfo.getType())) {
            if (userPage.getBizPage() != null && userPage.getBizPage().isFromHome()) {
                pageInfo.setFromHome(true);
            }
            if (userPage.getAutoPage() != null && userPage.getAutoPage().isFromHome()) {
                pageInfo.setFromHome(true);
            }
        }
    }

    private static void resetForwardIfEnded(UserPage userPage) {
        // Any present sub page that is still open keeps forward unchanged; if all have ended, or
        // none exist, forward becomes false.
        if (userPage.getBizPage() != null && !userPage.getBizPage().isPageEnd()) {
            return;
        }
        if (userPage.getTinyPage() != null && !userPage.getTinyPage().isPageEnd()) {
            return;
        }
        if (userPage.getAutoPage() != null && !userPage.getAutoPage().isPageEnd()) {
            return;
        }
        userPage.setForward(false);
    }

    /**
     * Only diagnostic: each still-open sub page of the page being left is logged at error level.
     */
    private void logUnfinishedPages() {
        UserPage current = currentUserPage;
        if (current == null) {
            return;
        }
        if (current.getBizPage() != null && !current.getBizPage().isPageEnd()) {
            LoggerFactory.getTraceLogger().error("BehaviorTracker",
                    "new page start, last biz page not end : " + current.getBizPage().getSpm());
        }
        if (current.getTinyPage() != null && !current.getTinyPage().isPageEnd()) {
            LoggerFactory.getTraceLogger().error("BehaviorTracker",
                    "new page start, last tiny page not end : " + current.getTinyPage().getSpm() + " | " + current.getTinyPage().getPageName());
        }
        if (current.getAutoPage() != null && !current.getAutoPage().isPageEnd()) {
            LoggerFactory.getTraceLogger().error("BehaviorTracker",
                    "new page start, last auto page not end : " + current.getAutoPage().getSpm() + " | " + current.getAutoPage().getPageName());
        }
    }


    public void setPageCommonParams(Object key, Map<String, String> params) {
        String viewKey = SpmUtils.getViewKey(key);
        // A null view key or null params leaves the previous pair in place.
        if (viewKey != null && params != null) {
            commonParamsViewKey = viewKey;
            pageCommonParams = params;
        }
    }

    public Map<String, String> getPageCommonParams(Object key) {
        String viewKey = SpmUtils.getViewKey(key);
        // Params are returned only for the same view key that set them; otherwise the result is
        // null.
        if (viewKey != null && viewKey.equals(commonParamsViewKey)) {
            return pageCommonParams;
        }
        return null;
    }

    public void setmIsLeaveHint(boolean leaveHint) {
        // Read and cleared by applyFromHome on the next page start.
        this.leaveHint = leaveHint;
    }
}
