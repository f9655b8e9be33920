/*
 * Tracks page lifecycles and click context through one shared integrator. A page start builds or
 * refreshes a PageInfo under the view's key in pageInfoMap, pushes a PageChinfo onto a visit stack
 * and may make the page current. A page end marks it ended, then builds a Behavor log and writes
 * it on the log executor or inline. When a SpmTrackerListener is installed, most public entry
 * points forward their arguments to it as string maps, and in the main process non-UEP starts and
 * ends stop there; without it the work is done locally. Chinfo and page params that arrive before
 * their page has started are parked in single slots and replayed when that page starts.
 */
package com.alipay.mobile.monitor.track.spm;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.wallet.spmtracker.SpmInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.tracker.ClickInfo;
import com.alipay.mobile.monitor.track.tracker.TraceInfo;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;
import com.alipay.mobile.monitor.track.tracker.trace.StartupManager;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.monitor.track.tracker.usertrack.PageMappingManager;
import com.alipay.mobile.monitor.track.tracker.utils.ThreadUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * SPM解决方案中联动日志逻辑
 */
@Deprecated
public class SpmTrackIntegrator {

    private static final String logTag = "SpmTrackIntegrator";
    /**
     * Threshold on the number of weak page references held; releaseStalePages does nothing until
     * more than this many (31 or more) are tracked.
     */
    public static final int PAGE_INFO_MAX_SIZE = 30;
    /**
     * Joins spm, device id and encoded start time when pageId is built; END_SEPARATOR_CHAR closes
     * the id.
     */
    public static final String SEPARATOR_CHAR = "__";
    public static final String END_SEPARATOR_CHAR = "_";
    /**
     * Main-looper handler, used only to delay page removal by five seconds in pageOnDestroy.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object;
     * reset replaces it outright.
     */
    private static volatile SpmTrackIntegrator instance = null;
    private IAutoTrackIntegrator autoTrackIntegrator;
    private SpmTrackerListener spmTrackerListener;
    private AdSpmListener adSpmListener;
    private IAppParamsGetter appParamsGetter;
    private IAlipayEnvGetter alipayEnvGetter;
    /**
     * Key under which tagViewSpm stores the spm on a View via setTag; setTagId replaces it.
     */
    private int tagId = 621215851;
    /**
     * Page state keyed by SpmUtils.getViewKey of the page object. It is a concurrent map because
     * the detach listener and the delayed destroy runnable remove entries on the main thread,
     * while starts may run on the log executor.
     */
    private Map<String, PageInfo> pageInfoMap = new ConcurrentHashMap<String, PageInfo>();
    /**
     * Receives the weak references of page objects once those objects are collected, so
     * releaseStalePages can find pages whose views are gone.
     */
    private ReferenceQueue<WeakReference> referenceQueue = new ReferenceQueue<>();
    /**
     * Maps each weak page reference to its view key; entries are added on a page's first start and
     * removed in releaseStalePages.
     */
    private Map<WeakReference,String> weakRefToViewKey = new ConcurrentHashMap<>();
    /**
     * Spm of the latest recorded click; read at page start to fill referClickSpm of the new page.
     */
    public String lastClickViewSpm = "";
    /**
     * Page most recently started with a non-empty pageSeq, or installed by setCurrentPageInfo; it
     * becomes the refer of the next new page.
     */
    private PageInfo currentPageInfo;
    /**
     * Page whose end was last processed locally; getCurrentSpmPageInfo builds its result from it.
     */
    private PageInfo lastClosedPageInfo;
    /**
     * True from setCurrentPageInfo until the next doPageStart completes; it lets a start
     * classified as multistep back still append its chinfo.
     */
    private boolean currentPageSet;
    private OnTagViewSpmListener tagViewSpmListener;
    /**
     * Visit stack of page keys and their chinfo, with the newest page on top; the push, pop, get
     * and peek calls in this class synchronize on the stack object itself.
     */
    private final Stack<PageChinfo> pageChinfoStack = new Stack<>();
    /**
     * A single chinfo that arrived before its page started; a later one overwrites it, and
     * doPageStart consumes and clears it.
     */
    private PageChinfo pendingPageChinfo;
    /**
     * The same single-slot parking, used for setPageParams calls made before their page exists.
     */
    private PendingTraceParams pendingTraceParams;


    /**
     * Holds the arguments of a deferred doSetPageParams call so doPageStart can replay it once the
     * page with viewKey is registered.
     */
    public class PendingTraceParams {

        private String viewKey;
        private String pageParams;
        private int traceStep;
        private boolean isForce;

        public PendingTraceParams(String viewKey, String pageParams, int traceStep, boolean isForce) {
            this.viewKey = viewKey;
            this.pageParams = pageParams;
            this.traceStep = traceStep;
            this.isForce = isForce;
        }
    }

    /**
     * 传递ChInfo
     *
     * @param chinfo ChInfo
     * @param view 当前页面的view对象
     */
    public void appendChinfoWhenOpenPage(String chinfo, Object view) {
        // Invalid chinfo is dropped before routing, so neither the listener nor the local path
        // sees it.
        if (!SpmUtils.checkChinfo(chinfo)) {
            LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenOpenPage, invalid chinfo: " + chinfo);
            return;
        }

        // The page object is reduced to its key here; the listener receives that key as pageToken
        // along with the chain string.
        String pageKey = SpmUtils.getViewKey(view);
        if (spmTrackerListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("chInfoChain", chinfo);
            params.put("pageToken", pageKey);
            spmTrackerListener.execute("appendChinfoWhenOpenPage", params);
        } else {
            doAppendChinfoWhenOpenPage(chinfo, pageKey);
        }
    }

    /**
     * Attaches chinfo to the page that led to pageKey. The chinfo is stored on the refer page's
     * PageInfo and on the second-from-top stack entry, and it is appended to the chain under the
     * refer key.
     */
    public void doAppendChinfoWhenOpenPage(String chinfo, String pageKey) {
        if (pageKey == null || chinfo == null) {
            LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, page is null or chinfo is null !");
            return;
        }
        PageInfo startPageInfo = pageInfoMap.get(pageKey);
        // A page that has not started yet parks the call; only the latest parked call survives,
        // and doPageStart replays it if the keys match.
        if (startPageInfo == null) {
            pendingPageChinfo = new PageChinfo(chinfo, pageKey);
            LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenOpenPage, page not started, pending!");
            return;
        }
        // Only the current page with a known predecessor qualifies, because the chinfo is recorded
        // against the source page rather than the page being opened.
        if (startPageInfo == currentPageInfo && startPageInfo.referPageInfo != null) {
            String referenceKey = startPageInfo.referPageInfo.pageKey;
            // referPageInfo holds the result of PageInfo.clonePageInfo taken at start, so the live
            // PageInfo is fetched by key and chinfoNode is written where later lookups find it.
            PageInfo referPageInfo = pageInfoMap.get(referenceKey);
            if (referPageInfo != null) {
                referPageInfo.chinfoNode = chinfo;
            }
            synchronized (pageChinfoStack) {
                int stackSize = pageChinfoStack.size();
                // The new page sits on top, so its source is at index size-2; for example, a stack
                // [A, B] with B current gives A at index 0.
                if (stackSize >= 2) {
                    PageChinfo info = pageChinfoStack.get(stackSize - 2);// 栈中倒数第二个，即来源页面
                    // The chain is appended only when that entry is the refer page; if the stack
                    // and refer links disagree, the mismatch is logged and nothing is appended.
                    if (info.getPageKey().equals(referenceKey)) {
                        ChinfoChainManager.getInstance().appendChinfo(chinfo, referenceKey, false);
                        info.setChinfo(chinfo);
                    } else {
                        LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, stack and refer not match, stack key : " + info.getPageKey()
                                + ", refer key: " + pageKey);
                    }
                } else {
                    LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, pageVisitStack.size : " + pageChinfoStack.size());
                }
            }
        } else {
            LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, pageInfo not match, pageInfo.spm : " + startPageInfo.spm);
        }
    }

    /**
     * Registers or refreshes the page for view. There are three cases. A start with no end since
     * the previous start only updates spm, scm and the switch, then republishes. An ended page is
     * re-entered and classified as repeat, back, multistep back or tab switch. An unseen page gets
     * a new PageInfo linked to the current page. In the listener path the start is also forwarded,
     * and for non-UEP calls in the main process the method returns before any local state changes.
     */
    public void doPageStart(String spm, Object view, int pageType, String tag, String desc, String scm, String pageSeq, boolean fromUEP, String viewName,
                            long clickTime, boolean disableSpmContact, Map<String, String> params) {
        if (view == null || TextUtils.isEmpty(spm)) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view is null or spm is null");
            return;
        }
        // 当前这个spm如果下线，不做任何操作
        boolean offLine = BehaviorTracker.getInstance().getTrackConfig().isOffline(spm, "pageMonitor");
        // An offline spm for pageMonitor stops the start before any key or state is touched.
        if (offLine) {
            return;
        }
        // 使用view的key作为唯一标记
        String viewStr = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(viewStr)) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view.toString() is null");
            return;
        }
        // uepSwitch stays 0 unless the listener is consulted; a value of 1 turns this start into
        // an invalid-start record and stops.
        int uepSwitch = 0;
        if (spmTrackerListener != null && !fromUEP) {
            uepSwitch = spmTrackerListener.checkSwitch(spm, "pageMonitor", params);
            if (uepSwitch == 1) {
                PageMappingManager.instance().invalidPageStart(viewStr, spm);
                SpmUtils.logSwitchedEvent(spm, "pageMonitor", "pageStart");
                return;
            }
        }
        // UEP starts are reported to the mapping manager before the local bookkeeping runs.
        if (fromUEP) {
            PageMappingManager.instance().pageStartFromUep(viewStr, spm);
        }

        PageInfo pageInfo = pageInfoMap.get(viewStr) ;
        // pageSeqFinal begins as the caller's value; below it may be replaced by the stored seq, a
        // freshly generated seq or null.
        String pageSeqFinal = pageSeq;
        String timeStr;
        // The listener path runs only when no tag was given; a supplied tag is used as-is for the
        // start time and skips the listener.
        if (spmTrackerListener != null && TextUtils.isEmpty(tag)) {
            // A missing click time falls back to now, so timeStr always holds an encoded time in
            // this branch.
            if (clickTime <= 0) {
                clickTime = System.currentTimeMillis();
            }
            timeStr = SpmUtils.c10to64(clickTime);
            if (pageInfo == null) {
                // 第一次来
                TrackerHelper.instance.onPageCreate(view, viewStr, null);
            } else {
                // An ended page, or one known only from an RPC record, keeps the caller's pageSeq.
                if (pageInfo.isEnd || pageInfo.justRpc) {
                    // do nothing
                } else {// 在start后没有end，又收到了start
                    // For pageType 2, a UEP start does not override a page that a non-UEP start
                    // opened, and nothing is forwarded.
                    if (pageType == 2 && !pageInfo.fromUep && fromUEP) {
                        // 非uep发起的页面，忽略uep发起的start
                        return;
                    }
                    // uep发起的页面又收到非uep的start时，重新生成pageSeq
                    if( pageType == 2 && pageInfo.fromUep && !fromUEP) {
                        // A non-UEP start over a UEP-opened page takes ownership: a new seq is
                        // generated from the time, and the page stops being marked as UEP.
                        pageSeqFinal = SpmUtils.genPageSeq(timeStr, pageSeq);
                        pageInfo.pageSeq=pageSeqFinal;
                        pageInfo.fromUep = false;
                    }else{
                        // Any other repeated start reuses the stored seq, so both starts report
                        // the same page.
                        pageSeqFinal = pageInfo.pageSeq;
                    }
                }
            }
            boolean inSpmContact = BehaviorTracker.getInstance().getTrackConfig()
                    .inSpmContactBlackList(spm, "pageMonitor");
            // Disabled linkage or a blacklisted spm clears the seq; that keeps the page from
            // becoming current and, unless the rollback flag is on, from getting a stack entry or
            // replaying pending items.
            if(disableSpmContact || inSpmContact){
                pageSeqFinal = null;
            }else{
                // An empty seq is generated from the time; a non-empty seq is kept.
                pageSeqFinal = TextUtils.isEmpty(pageSeqFinal) ? SpmUtils.genPageSeq(timeStr, pageSeqFinal) : pageSeqFinal;
            }
            // The listener receives any page params registered for this key, and the explicit view
            // name or else one derived from the view.
            TrackerHelper.TrackerParams trackerParams = TrackerHelper.instance.getTrackerParams(viewStr);
            spmTrackerListener.startSpmPage(viewStr, pageType, spm, scm, timeStr, trackerParams == null ? null : trackerParams.pageParams, pageSeqFinal, fromUEP, !TextUtils.isEmpty(viewName) ? viewName : SpmUtils.getViewName(view), clickTime);
            // In the main process a non-UEP start ends here: the listener owns the page and no
            // local PageInfo is updated.
            if (LoggerFactory.getProcessInfo().isMainProcess() && !fromUEP) {
                return;
            }
        } else {
            // 直接使用传入的tag和pageSeq
            timeStr = tag;
        }

        // A start again without an end refreshes only spm, scm and the switch value; seq, times
        // and refer stay from the first start.
        if(pageInfo != null && !pageInfo.isEnd && !pageInfo.justRpc) {
            // 如果重复Start,更新spm
            LoggerFactory.getTraceLogger().info(logTag, "Start_not call end,and start twice,update spm");

            // This applies the same pageType 2 ownership rules as the listener branch, for starts
            // that came in with a tag.
            if( pageType == 2 && !pageInfo.fromUep && fromUEP) {
                return;
            }
            if( pageType == 2 && pageInfo.fromUep && !fromUEP) {
                pageInfo.pageSeq=pageSeqFinal;
                pageInfo.fromUep = false;
            }

            pageInfo.spm = spm;
            if(!TextUtils.isEmpty(scm)){
                pageInfo.pageScm = scm;
            }
            pageInfo.uepSwitch = uepSwitch;
            // 通知AutoTracker页面重复Start
            if (autoTrackIntegrator != null) {
                autoTrackIntegrator.updatePageInfo(viewStr, pageInfo);
            }
            // The page is republished to BehaviorTracker only if it has a seq, the same condition
            // that makes a page current further down.
            if (!TextUtils.isEmpty(pageInfo.pageSeq)){
                com.alipay.mobile.monitor.track.tracker.PageInfo.Builder builder = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(viewStr);
                builder.type(com.alipay.mobile.monitor.track.tracker.PageInfo.Type.MANUAL);
                builder.pageId(pageInfo.pageId);
                builder.pageSeq(pageInfo.pageSeq);
                builder.pageStartTime(pageInfo.pageStartTime64);
                builder.spm(spm);
                builder.pageType(SpmUtils.convertPageType(pageType));
                builder.pageBack(pageInfo.pageBack);
                builder.multiStepBack(pageInfo.multistepBack);
                builder.pageRepeat(pageInfo.pageRepeat);
                BehaviorTracker.getInstance().pageStart(builder.build());
            }
            return;
        } else if(pageInfo != null && !pageInfo.justRpc) {
            pageInfo.pageBack = false;
            pageInfo.multistepBack = false;
            pageInfo.pageRepeat = false;
            pageInfo.isFirst = false;
            if (pageInfo == currentPageInfo) {
                pageInfo.pageRepeat = true;
            } else if(TrackerHelper.instance.checkIsPageBack(view, viewStr)) {
                pageInfo.pageBack = true;
            } else if (TrackerHelper.instance.checkIsMultistepBack(view)) {
                pageInfo.multistepBack = true;
            } else {
                pageInfo.tabSwitch = true;
            }
            // Entries from the top down to this page are popped and their chinfo removed from the
            // chain; a fresh entry for the page may be pushed below.
            popPageChinfoUntil(viewStr);// 页面回退时，把栈里该页面及以上的chinfo都清除
            TrackerHelper.instance.onPageResume(view);
        } else  {// 从来没有start（或只有rpc记录）
            //清理没有移除的view引用
            releaseStalePages();
            // add页面信息到缓存
            if (!(view instanceof String)) {
                weakRefToViewKey.put(new WeakReference(view,referenceQueue), viewStr);
            }
            // An RPC-only entry is reused so its existing data survives; otherwise a new PageInfo
            // is made.
            if(pageInfo == null) {
                pageInfo = new PageInfo();
            }
            pageInfo.pageKey = viewStr;
            pageInfo.pageType = pageType;
            pageInfo.pageName = viewName;

            // The current page becomes this page's refer, and refer2 takes the current page's own
            // refer, one step further back.
            if (currentPageInfo != null) {
                pageInfo.referPageInfo = PageInfo.clonePageInfo(currentPageInfo);
            }
            if (currentPageInfo != null) {
                pageInfo.refer2 = currentPageInfo.refer;
            }
            // 第一次来
            TrackerHelper.instance.onPageCreate(view, viewStr, pageInfo);
        }

        // Shared updates for new and re-entered pages follow; the repeated-start case returned
        // earlier.
        pageInfo.fromUep = fromUEP;
        pageInfo.uepSwitch = uepSwitch;
        pageInfo.isEnd = false;
        // A stack entry with no chinfo yet is pushed only for pages with a seq, unless the
        // rollback flag forces it; the append methods fill the chinfo later.
        if (!TextUtils.isEmpty(pageSeqFinal) || BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("rollback_fix_ch_chain_stack", false)) {
            synchronized (pageChinfoStack) {
                PageChinfo info = new PageChinfo(null, viewStr);
                pageChinfoStack.push(info);// 先放这，后面有chinfo再重新赋值
            }
        }
        // referPage comes from the page saved at first start, while refer comes from whatever is
        // current now; the two differ when a page is re-entered.
        pageInfo.referPage = PageInfo.getRefer(pageInfo.referPageInfo);
        pageInfo.refer = PageInfo.getRefer(currentPageInfo);


        // Uptime at start drives the usual stay time in doPageEnd. Wall-clock start is the click
        // time when one is given, and the encoded form uses the tag or listener timeStr when
        // present.
        pageInfo.pageStartUpTime10 = SystemClock.uptimeMillis();
        pageInfo.pageStartTime10 = clickTime > 0 ? clickTime : System.currentTimeMillis();
        pageInfo.pageStartTime64 = TextUtils.isEmpty(timeStr) ? SpmUtils.c10to64(pageInfo.pageStartTime10) : timeStr;

        pageInfo.spm = spm;

        pageInfo.pageScm = scm;

        // 设置pageId
        if(!pageInfo.justRpc) {
            // Example pageId: spm a.b.c with start time t and device id reporting off gives
            // a.b.c____t_, since the device part is empty; miniPageId leaves out the device part,
            // giving a.b.c__t_.
            pageInfo.pageId = spm + SEPARATOR_CHAR + (LoggerFactory.getLogContext().isReportDeviceId() ? LoggerFactory.getLogContext().getDeviceId() : "")
                    + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;

            pageInfo.miniPageId = spm + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;
        } else {
            // An RPC-only page keeps the ids it already had and drops the flag, so from here on it
            // is treated as a normal page.
            pageInfo.justRpc = false;
        }

        // 设置页面唯一标识
        pageInfo.pageSeq = pageSeqFinal;

        // 设置refer
        pageInfo.referClickSpm = getLastClickViewSpm();

        // put进缓存
        pageInfoMap.put(viewStr, pageInfo);

        // 通知AutoTracker页面启动
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.addPageInfo(viewStr, pageInfo);
        }

        // Only a page with a seq becomes current and sets the log context's current page id.
        if (!TextUtils.isEmpty(pageInfo.pageSeq)) {
            currentPageInfo = pageInfo;
            LoggerFactory.getLogContext().setCurrentPageId(pageInfo.pageId);
            com.alipay.mobile.monitor.track.tracker.PageInfo.Builder builder = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(viewStr);
            builder.type(com.alipay.mobile.monitor.track.tracker.PageInfo.Type.MANUAL);
            builder.pageId(pageInfo.pageId);
            builder.pageSeq(pageInfo.pageSeq);
            builder.pageStartTime(pageInfo.pageStartTime64);
            builder.spm(spm);
            builder.pageType(SpmUtils.convertPageType(pageType));
            builder.pageBack(pageInfo.pageBack);
            builder.multiStepBack(pageInfo.multistepBack);
            builder.pageRepeat(pageInfo.pageRepeat);
            BehaviorTracker.getInstance().pageStart(builder.build());
        }
        // 页面启动的时候，关联UserPage对象到PageInfo中
        if(BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("spmtrackerEnableUserPageInPageInfo", true)) {
            // The UserPage is cached on the PageInfo when the flag is on; getPageTraceParams and
            // fillBehavorExtParams fall back to a lookup by key when it is null.
            pageInfo.userPage = BehaviorTracker.getInstance().getUserPage(viewStr);
        }
        // Chinfo is appended on open only for a fresh navigation: not repeat, back or tab switch,
        // and multistep back only right after setCurrentPageInfo; tracker page params take
        // priority over desc.
        if(!pageInfo.pageRepeat && !pageInfo.pageBack && (!pageInfo.multistepBack || currentPageSet)  && !pageInfo.tabSwitch){
            TrackerHelper.TrackerParams trackerParams = TrackerHelper.instance.getTrackerParams(viewStr);
            if (trackerParams != null && trackerParams.pageParams != null) {
                doAppendChinfoWhenOpenPage(trackerParams.pageParams, viewStr);
            } else if (desc != null) {
                doAppendChinfoWhenOpenPage(desc, viewStr);
            }
        }

        LoggerFactory.getTraceLogger().info(logTag, "page start " + viewStr + " name = " + view.getClass().getName() + " spm = " + spm);

        //设置页面Detach监听
        try {
            // Only real Views get a detach listener, which drops the page from the map and from
            // the auto tracker when the view leaves its window; other page objects rely on
            // releaseStalePages and pageOnDestroy.
            if(view instanceof  View){
                View aView =( View)view;
                aView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        pageInfoMap.remove(viewStr);
                        // 通知AutoTracker页面退出
                        if (autoTrackIntegrator != null) {
                            autoTrackIntegrator.removePageInfo(viewStr);
                        }
                    }
                });
            }
        } catch (Throwable thr) {
            LoggerFactory.getTraceLogger().error(logTag, thr);
        }
        // Cleared here so only the first start after setCurrentPageInfo benefits from it.
        currentPageSet = false;
        try {
            // Pending chinfo and page params are replayed only for pages with a seq, unless the
            // rollback flag is on. When this block runs, a pending item for another key is logged
            // and discarded, not kept for its own page.
            if (!TextUtils.isEmpty(pageSeqFinal) || BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig()
                            .queryBoolConfig("rollback_fix_ch_chain_pending", false)) {
                if (pendingPageChinfo != null) {
                    if (pendingPageChinfo.getPageKey().equals(viewStr)) {
                        doAppendChinfoWhenOpenPage(pendingPageChinfo.getChinfo(), viewStr);
                    } else {
                        LoggerFactory.getTraceLogger().info(logTag, "pendingAppendChinfo not match, pending key: "
                                + pendingPageChinfo.getPageKey() + ", current key: " + viewStr);
                    }
                    pendingPageChinfo = null;
                }
                if (pendingTraceParams != null) {
                    if (pendingTraceParams.viewKey.equals(viewStr)) {
                        // The view passed is this page's object, so doSetPageParams now finds the
                        // PageInfo; it still requires this page to be current.
                        doSetPageParams(pendingTraceParams.pageParams, view, pendingTraceParams.traceStep, pendingTraceParams.isForce);
                    } else {
                        LoggerFactory.getTraceLogger().info(logTag, "pendingSetPageParams not match, pending key: "
                                + pendingTraceParams.viewKey + ", current key: " + viewStr);
                    }
                    pendingTraceParams = null;
                }
            }
        } catch (Throwable thr) {
            LoggerFactory.getTraceLogger().error(logTag, "pendingAppendChinfo error", thr);
        }
    }

    /**
     * A non-UEP end with no stage, no source-event params and no explicit end time.
     */
    public PageInfo logPageEndWithSpmId(String spm, Object view, String extParams, HashMap<String, String> params) {
        return logPageEndWithSpmId(spm, view, extParams, params, false, null);
    }

    public PageInfo logPageEndWithSpmId(String spm, Object view, String extParams, Map<String, String> params, boolean fromUEP, String stage) {
        return doPageEnd(spm, view, extParams, params, stage, fromUEP, null, 0);
    }

    /**
     * A variant carrying source-event ext params and an event time used for UEP stay time; it does
     * not return the PageInfo.
     */
    public void logPageEndWithSpmId(String spm, Object view, String extParams, Map<String, String> params, boolean fromUEP, String stage, Map<String, String> spmSrcEventExtParam, long endTime) {
        doPageEnd(spm, view, extParams, params, stage, fromUEP, spmSrcEventExtParam, endTime);
    }

    /**
     * Closes the page for view. It computes the stay time and forwards to the listener if one is
     * set. Once per start it marks the PageInfo ended, publishes pageEnd and builds a Behavor that
     * is logged on the log executor or inline. It returns the PageInfo even when it stops early,
     * and null only when the input is rejected or nothing is tracked for the view.
     */
    public PageInfo doPageEnd(String spm, Object view, String extParams, Map<String, String> params, String stage, boolean fromUEP, Map<String, String> spmSrcEventExtParam, long eventTime) {
        if (view == null || TextUtils.isEmpty(spm)) {
            LoggerFactory.getTraceLogger().info(logTag, "End_View is null or spm is null");
            return null;
        }
        // 当前这个spm如果下线，不做任何操作
        boolean offLine = BehaviorTracker.getInstance().getTrackConfig().isOffline(spm, "pageMonitor");
        if (offLine) {
            return null;
        }

        String viewStr = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(viewStr)) {
            LoggerFactory.getTraceLogger().info(logTag, "End_view.toString() is null");
            return null;
        }
        PageInfo pageInfo = pageInfoMap.get(viewStr);
        // An unknown page still goes through isPageEndBlocked so a switched-off end is logged, but
        // the result is not used.
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "End_pageInfo is null");
            isPageEndBlocked(fromUEP, spm, params);
            return null;
        }
        // A blocked non-UEP end returns before the ended flag is set, so a later end can still
        // close the page.
        if (isPageEndBlocked(fromUEP, spm, params)) {
            return pageInfo;
        }
        long stayTime;
        // UEP stay time applies only when both this end and the page's start came from UEP and the
        // config flag is on; it is measured from the wall-clock start to eventTime. Otherwise
        // uptime since start is used, for example start at uptime 10000 and end at 13500 gives
        // 3500 before stayTimeCheck.
        if (fromUEP && pageInfo.fromUep && BehaviorTracker.getInstance().getTrackConfig().queryBoolConfig("enable_page_stay_time_from_uep", false)) {
            stayTime = SpmUtils.getStayTime(pageInfo.pageStartTime10, eventTime);// 计算uep的停留时间(非uep的仍然在统计页面start的停留时间)
        } else {
            stayTime = SpmUtils.stayTimeCheck(SystemClock.uptimeMillis() - pageInfo.pageStartUpTime10);
        }

        // The listener gets the end unless a stage is set on a non-UEP call, and params are passed
        // through SpmUtils.copyMap.
        if (spmTrackerListener != null && (TextUtils.isEmpty(stage) || fromUEP)) {
            spmTrackerListener.endSpmPage(viewStr, spm, extParams, SpmUtils.copyMap(params), fromUEP, stage, stayTime,
                    pageInfo.pageSeq, pageInfo.pageType);
            // As with start, the main process leaves non-UEP ends to the listener and returns
            // before marking the page ended.
            if (LoggerFactory.getProcessInfo().isMainProcess() && !fromUEP) {
                return pageInfo;
            }
        }

        // For pageType 2, a UEP end of a page opened by a non-UEP start is ignored, mirroring
        // doPageStart; for example type 2, page fromUep false and call fromUEP true gives false.
        boolean needCallPageEnd = pageInfo.pageType != 2 || pageInfo.fromUep || !fromUEP;
        if (!needCallPageEnd) {
            return pageInfo;
        }

        // isEnd makes the rest run once per start: a second end before the next start only returns
        // the PageInfo.
        if (pageInfo.isEnd) {// pageEnd已经被调用过
            LoggerFactory.getTraceLogger().info(logTag, "is already call pageEnd");
            return pageInfo;
        }
        LoggerFactory.getTraceLogger().info(logTag, "pageEnd, spm :" + spm + ", view key: " + viewStr);

        // 记录pageinfo的end状态
        pageInfo.isEnd = true;

        com.alipay.mobile.monitor.track.tracker.PageInfo.Builder builder = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(viewStr);
        builder.type(com.alipay.mobile.monitor.track.tracker.PageInfo.Type.MANUAL);
        builder.pageId(pageInfo.pageId);
        builder.pageSeq(pageInfo.pageSeq);
        builder.pageStartTime(pageInfo.pageStartTime64);
        builder.spm(spm);
        builder.pageType(SpmUtils.convertPageType(pageInfo.pageType));
        BehaviorTracker.getInstance().pageEnd(builder.build());

        // 组装日志的动作
        Behavor behavor = new Behavor();
        // param1 is the refer captured at start, param2 the computed stay time and param3 the
        // encoded start time; the seed id is the stored spm, which can differ from the spm passed
        // to this end.
        behavor.setParam1(pageInfo.refer);
        behavor.setParam2(String.valueOf(stayTime)); // 停留时间
        behavor.setParam3(pageInfo.pageStartTime64); // 进入页面的时间
        behavor.setPageId(pageInfo.pageId);
        behavor.setBehaviourPro(extParams);
        behavor.setSeedID(pageInfo.spm);
        if(!TextUtils.isEmpty(pageInfo.pageScm)){
            behavor.addExtParam5("pageScm", pageInfo.pageScm);
        }
        try{
            if (params != null) {
                // Entries with empty values are skipped, and an exception from the caller's map is
                // logged while the rest of the Behavor is still sent.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(!TextUtils.isEmpty(value)){
                        behavor.addExtParam(key, value);
                    }
                }
            }
        }catch (Throwable throwable){
            LoggerFactory.getTraceLogger().error(logTag, throwable);
        }

        // Source-event params go straight into extParams5, bypassing addExtParam5, and they also
        // skip empty values.
        if(spmSrcEventExtParam != null){
            for(String key : spmSrcEventExtParam.keySet()){
                if(!TextUtils.isEmpty(spmSrcEventExtParam.get(key))) {
                    behavor.getExtParams5().put(key, spmSrcEventExtParam.get(key));
                }
            }
        }

        // A staged end is logged inline on this thread; otherwise logging moves to the log
        // executor when one exists.
        ThreadPoolExecutor logThreadPool = ThreadUtils.getLogExecutor();
        if (!TextUtils.isEmpty(stage)) {
            logThreadPool = null;
        }
        if (logThreadPool != null) {
            logThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    logPageBehavor(behavor, pageInfo, extParams, spm, view, stage, fromUEP);
                }
            });
        } else {
            logPageBehavor(behavor, pageInfo, extParams, spm, view, stage, fromUEP);
        }

        // 通知AutoTracker页面退出
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.updatePageInfo(viewStr, pageInfo);
        }

        // 通知统计库页面退出
        TrackerHelper.instance.onPagePause(view);
        lastClosedPageInfo = pageInfo;

        return pageInfo;
    }

    /**
     * 处理日志输出
     */
    private void logPageBehavor(Behavor behavor, PageInfo pageInfo, String extParams, String spm, Object view, String step, boolean fromUEP) {
        // Writes the log only for a staged end or when no listener exists; an unstaged end with a
        // listener is left to the listener, which received it in doPageEnd.
        if (!TextUtils.isEmpty(step) || spmTrackerListener == null) {
            fillBehavorExtParams(behavor, pageInfo, view, step, fromUEP);
            boolean spmHitDauInToday = false;
            // The first report of this spm today is marked as a DAU record, which replaces render
            // type and behaviour pro. The upload state is updated only after the log is written.
            if (LoggerFactory.getLogContext().getLogDAUTracker() != null) {
                spmHitDauInToday = LoggerFactory.getLogContext().getLogDAUTracker().isUploadedToday(pageInfo.spm);
                if (!spmHitDauInToday) {
                    behavor.setRenderBizType(extParams);
                    behavor.addExtParam("kDAUTag", "Y");
                    behavor.setBehaviourPro("DAU");
                }
            }

            // For spm outside the Torch blacklist a gpath is attached; when the ext info is longer
            // than the configured maximum, a fixed over-length marker is used instead of a real
            // path.
            if (!BehaviorTracker.getInstance().getTrackConfig().isInTorchBlackList(spm)) {
                String gPath = "";
                int logLen = SpmUtils.getExinfoLen(behavor);
                boolean logFull = BehaviorTracker.getInstance().getTrackConfig().getTorchLogExtInfoMaxLength() >= logLen;
                if (logFull) {
                    boolean inIpvPageHost = BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm);
                    if (inIpvPageHost) {
                        behavor.addExtParam5("ipv", "1");
                    }
                    // IPV pages use the IPV snapshot and fallback, other pages the default ones.
                    // An empty snapshot is flagged with gpath_snapshot 0, and an empty or
                    // over-length snapshot falls back to the current path.
                    gPath = inIpvPageHost ? TorchGPathManager.getInstance().getTorchGPathSnapshot(pageInfo.pageKey, pageInfo.spm) :
                            TorchGPathManager.getInstance().getDefaultGPathSnapshot(pageInfo.pageKey, pageInfo.spm);
                    boolean torchGPathEmpty = TextUtils.isEmpty(gPath);
                    if (torchGPathEmpty) {
                        behavor.addExtParam5("gpath_snapshot", "0");
                    }
                    if (torchGPathEmpty || gPath.equals("torch_g_path_over_length")) {
                        gPath = inIpvPageHost ? TorchGPathManager.getInstance().getIPVTorchGPath() : TorchGPathManager.getInstance().getDefaultTorchGPath();
                    }
                } else {
                    gPath = "torch_log_extinfo_over_length";
                }
                SpmUtils.addGPath(behavor, gPath);
            }

            // 输出日志
            LoggerFactory.getMpaasLogger().behavior(behavor, "pageMonitor");
            if (spmTrackerListener != null) {
                spmTrackerListener.reportSpmPageMonitor(pageInfo.pageKey, spm, behavor.getExtParams(), behavor.getExtParams5());
            }
            // 消费者的通知
            SpmLogCator.debugBeforeLogging("pageMonitor", spm, pageInfo.pageScm, pageInfo.pageSeq, pageInfo.pageId, extParams, fromUEP, pageInfo.isFirst);
            if (LoggerFactory.getLogContext().getLogDAUTracker() != null) {
                if (!spmHitDauInToday) {
                    LoggerFactory.getLogContext().getLogDAUTracker().updateSpmUploadState(pageInfo.spm);
                }
            }
        }
    }

    /**
     * Returns the trace params of the page's UserPage, using the one cached at start or else a
     * lookup by page key; null when the page or its UserPage is missing.
     */
    private static Map<String, String> getPageTraceParams(PageInfo pageInfo) {
        Map<String, String> traceParams = null;
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams pageInfo is null");
            return null;
        }
        UserPage userPage = pageInfo.userPage;
        if (userPage == null) {
            userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
        }
        if (userPage != null) {
            traceParams = userPage.getTraceParams();
        }
        return traceParams;

    }

    /**
     * Adds page context to the end log. The fields after pageSeq are added only when the page has
     * a seq, so pages with linkage disabled log just type, token, first flag, process, env, name
     * and UEP mark.
     */
    private void fillBehavorExtParams(Behavor behavor, PageInfo pageInfo, Object view, String step, boolean fromUEP) {
        // 在PAGE_END中添加参数信息
        // 1、chInfo:当前页面的chInfo
        // 2、laninfo:pageType为5时，从参数中取laninfo
        TrackerHelper.TrackerParams trackerParams = TrackerHelper.instance.getTrackerParams(TextUtils.isEmpty(pageInfo.pageKey) ? SpmUtils.getViewKey(view) : pageInfo.pageKey);
        if (trackerParams != null) {
            if (!TextUtils.isEmpty(trackerParams.chInfo) && !behavor.getExtParams().containsKey("chInfo")) {
                behavor.addExtParam("chInfo", trackerParams.chInfo);
            }
            // laninfo is added only for pageType 5, the type used by the two-argument
            // logPageStartWithSpmId.
            if (pageInfo.pageType == 5 && !TextUtils.isEmpty(trackerParams.lanInfo)) {
                behavor.addExtParam("laninfo", trackerParams.lanInfo);
            }
        }
        // 设置页面类型
        behavor.addExtParam5("spm_page_type", "" + pageInfo.pageType);
        // 设置PageToken
        if (fromUEP) {
            // UEP ends report a token derived from the page key by SpmUtils.genUEPToken rather
            // than the raw key.
            behavor.addExtParam5("pageToken", SpmUtils.genUEPToken(pageInfo.pageKey));
        } else {
            behavor.addExtParam5("pageToken", pageInfo.pageKey);
        }
        behavor.addExtParam5("isFirst", pageInfo.isFirst ? "1" : "0");
        // 加上现场
        if (!TextUtils.isEmpty(step)) {
            behavor.addExtParam5("process", step);
        }
        // 环境
        if (alipayEnvGetter != null && !TextUtils.isEmpty(alipayEnvGetter.getEnv())) {
            behavor.addExtParam5("env", alipayEnvGetter.getEnv());
        }
        // 加上页面的名称
        if (!TextUtils.isEmpty(pageInfo.pageName)) {
            behavor.addExtParam5("pageName", pageInfo.pageName);
        }
        // 加上是否来自uep的标记
        if (fromUEP) {
            behavor.addExtParam5("fromUep", "1");
        }
        // PageSeq为空时不传后面的字段
        if (!TextUtils.isEmpty(pageInfo.pageSeq)) {
            behavor.addExtParam5("pageSeq", pageInfo.pageSeq);
            // Trace params overwrite ext params that have the same key, unlike the source ext
            // params further down, which only fill gaps.
            Map<String, String> traceParams = getPageTraceParams(pageInfo);
            if( traceParams != null) {
               for (Map.Entry<String, String> entry : traceParams.entrySet()) {
                   if (!TextUtils.isEmpty(entry.getValue())) {
                       behavor.getExtParams().put(entry.getKey(), entry.getValue());
                   }
               }
            }
            if (!TextUtils.isEmpty(pageInfo.refer2)) {
                behavor.addExtParam("refer2", pageInfo.refer2);
            }
            if (pageInfo.pageRepeat) {
                behavor.addExtParam("pageRepeat", "1");
            }
            if (pageInfo.multistepBack) {
                behavor.addExtParam("multistepBack", "1");
            }
            if (!TextUtils.isEmpty(pageInfo.referPage)) {
                behavor.addExtParam("spmtracker_refer_page", pageInfo.referPage);
            }
            UserPage userPage = null;
            if (pageInfo.userPage != null) {
                userPage = pageInfo.userPage;
            } else {
                userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
            }
            if( userPage != null) {
                  if (userPage.isForward()) {
                      behavor.addExtParam5("page_forward", "1");
                  }
                  if (userPage.getBizPage() != null) {
                      // fromHome is reported once and then cleared on the biz page, so the next
                      // end of this page reports 0 unless it is set again.
                      behavor.addExtParam("fromHome", userPage.getBizPage().isFromHome() ? "1" : "0");
                      userPage.getBizPage().setFromHome(false);
                  }
            }
            behavor.addExtParam("pageBack", pageInfo.pageBack ? "1" : "0");
            if (!TextUtils.isEmpty(pageInfo.srcSpm)) {
                behavor.addExtParam("srcSpm", pageInfo.srcSpm);
            }
            if (!TextUtils.isEmpty(pageInfo.referClickSpm)) {
                behavor.addExtParam("referSpm", pageInfo.referClickSpm);
            }
            if (userPage != null && userPage.getTraceInfo() != null) {
                if(!TextUtils.isEmpty(userPage.getTraceInfo().getSrcNewChinfo())) {
                    behavor.addExtParam5("newChinfo", userPage.getTraceInfo().getSrcNewChinfo());
                }
                if(!TextUtils.isEmpty(userPage.getTraceInfo().getSrcScm())) {
                    behavor.addExtParam5("scm", userPage.getTraceInfo().getSrcScm());
                }
            }
            if(userPage!= null) {

                if(!TextUtils.isEmpty(userPage.getBizPageSrc())){
                    behavor.addExtParam5("biz_page_src",
                            userPage.getBizPageSrc());
                }
                if(!TextUtils.isEmpty(userPage.getBizClickSrc())){
                    behavor.addExtParam5("biz_click_src",
                            userPage.getBizClickSrc());
                }
                if(!TextUtils.isEmpty(userPage.getBizClickSrcId())){
                    behavor.addExtParam5("biz_clickId_src",
                            userPage.getBizClickSrcId());
                }
                if(!TextUtils.isEmpty(userPage.getFramePageSrc())){
                    behavor.addExtParam5("frame_page_src",
                            userPage.getFramePageSrc());
                }
                if(!TextUtils.isEmpty(userPage.getFrameClickSrc())){
                    behavor.addExtParam5("frame_click_src",
                            userPage.getFrameClickSrc());
                }
                if(!TextUtils.isEmpty(userPage.getFrameClickSrcId())){
                    behavor.addExtParam5("frame_clickId_src",
                            userPage.getFrameClickSrcId());
                }
                if(!TextUtils.isEmpty(userPage.getAutoPageSrc())){
                    behavor.addExtParam5("auto_page_src",
                            userPage.getAutoPageSrc());
                }
                if(!TextUtils.isEmpty(userPage.getAutoClickSrc())){
                    behavor.addExtParam5("auto_click_src",
                            userPage.getAutoClickSrc());
                }
                if(!TextUtils.isEmpty(userPage.getAutoClickSrcId())){
                    behavor.addExtParam5("auto_clickId_src",
                            userPage.getAutoClickSrcId());
                }

                if(!TextUtils.isEmpty(userPage.getBizPageRefer())){
                    behavor.addExtParam5("biz_page_refer",
                            userPage.getBizPageRefer());
                }
                if(!TextUtils.isEmpty(userPage.getAutoPageRefer())){
                    behavor.addExtParam5("frame_page_refer",
                            userPage.getAutoPageRefer());
                }
                if(!TextUtils.isEmpty(userPage.getBizClickRefer())){
                    behavor.addExtParam5("biz_click_refer",
                            userPage.getBizClickRefer());
                }
                if(!TextUtils.isEmpty(userPage.getAutoClickRefer())){
                    behavor.addExtParam5("frame_click_refer",
                            userPage.getAutoClickRefer());
                }
                // biz_last_click is skipped only when it equals the bare "|" string; any other
                // value is passed to addExtParam5.
                if(!"|".equals(userPage.getBizLastClick())){
                    behavor.addExtParam5("biz_last_click",
                            userPage.getBizLastClick());
                }
                // 补充来源的ext字段，已有的不覆盖
                try {
                    // Source ext params only fill keys not yet present, and a failure here is
                    // swallowed so the remaining fields are still added.
                    Map<String, String> srcExts = behavor.getExtParams();
                    TraceInfo traceInfo = userPage.getTraceInfo();
                    if(traceInfo != null && traceInfo.getSrcExtParams()!= null) {
                        Set<String> keys = traceInfo.getSrcExtParams().keySet();
                        for(String key : keys) {
                            if(!srcExts.containsKey(key)) {
                                srcExts.put(key, traceInfo.getSrcExtParams().get(key));
                            }
                        }
                    }
                }catch (Exception exception) {

                }
                // 加上页面点击次数
                behavor.addExtParam5("clickCount", String.valueOf(userPage.getClickCount()));

                if(!TextUtils.isEmpty(userPage.getStartupId())) {
                    behavor.addExtParam5("startup_id", userPage.getStartupId());
                }

                if (!TextUtils.isEmpty(StartupManager.getStartupId())) {
                    behavor.addExtParam5("g_startupId", StartupManager.getStartupId());
                }

                if (!TextUtils.isEmpty(StartupManager.getStartupUtm())) {
                    behavor.addExtParam5("g_alputm", StartupManager.getStartupUtm());
                }
            }
        }
    }

    /**
     * Short form: not from UEP, with no seq, click time or params, and linkage enabled.
     */
    public void logPageStartWithSpmId(String spm, Object view, int pageType, String scm, String viewName) {
        logPageStartWithSpmId(spm, view, pageType, scm, false, viewName, null, 0, false, null);
    }

    public void logPageStartWithSpmId(String spm, Object view, int pageType, String scm, boolean fromUEP, String viewName, String pageSeq, long clickTime,
                                      boolean disableSpmContact, Map<String, String> params) {
        // With the single-thread flag, starts move to the log executor, the same one doPageEnd
        // uses for logging; without an executor, or with the flag off, they run on the caller's
        // thread.
        if (BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("SpmTrackerEnableSingleThread", false)) {
            ThreadPoolExecutor pageStartExecutor = ThreadUtils.getLogExecutor();
            if (pageStartExecutor != null) {
                pageStartExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        doPageStart(spm, view, pageType, null, null, scm, pageSeq, fromUEP, viewName, clickTime, disableSpmContact, params);
                    }
                });
            } else {
                doPageStart(spm, view, pageType, null, null, scm, pageSeq, fromUEP, viewName, clickTime, disableSpmContact, params);
            }
        } else {
            doPageStart(spm, view, pageType, null, null, scm, pageSeq, fromUEP, viewName, clickTime, disableSpmContact, params);
        }
    }

    /**
     * 设置页面参数
     *
     * @param params 参数
     * @param view   页面的View对象
     */
    public void setPageParams(String params, Object view) {
        // Default trace step is 3, the lowest value doSetPageParams accepts.
        setPageParams(params, view, 3);
    }

    public void setPageParams(String params, Object view, int step) {
        setPageParams(params, view, step, true);
    }

    public void setPageParams(String params, Object view, int step, boolean isForce) {
        String pageKey = SpmUtils.getViewKey(view);
        // With a listener, all four values are sent as strings, including the step before any
        // clamping.
        if (spmTrackerListener != null) {
            Map<String, String> pageParams = new HashMap<>();
            pageParams.put("params", params);
            pageParams.put("pageToken", pageKey);
            pageParams.put("traceStep", String.valueOf(step));
            pageParams.put("isForce", String.valueOf(isForce));
            spmTrackerListener.execute("setPageParams", pageParams);
        } else {
            doSetPageParams(params, view, step, isForce);
        }
    }

    public void doSetPageParams(String params, Object view, int step, boolean isForce) {
        LoggerFactory.getTraceLogger().info(logTag, "setPageParams, params: " + params + ", step: " + step);

        if (TextUtils.isEmpty(params) || view == null) {
            return;
        }

        // The step is clamped into 3..5; for example 7 becomes 5 and 1 becomes 3.
        if (step > 5) {
            LoggerFactory.getTraceLogger().info(logTag, "setPageParams, step too large, set to 5, step: " + step);
            step = 5;
        } else if (step < 3) {
            LoggerFactory.getTraceLogger().info(logTag, "setPageParams, step too small, set to 3, step: " + step);
            step = 3;
        }

        // 使用view的key作为唯一标记
        String pageKey = SpmUtils.getViewKey(view);

        PageInfo pageInfo = pageInfoMap.get(pageKey);
        // Params for a page that has not started are parked and replayed by doPageStart; a newer
        // call replaces an older parked one.
        if (pageInfo == null) {
            pendingTraceParams = new PendingTraceParams(pageKey, params, step, isForce);
            LoggerFactory.getTraceLogger().error(logTag, "setPageParams, pageInfo not exist, pending!");
            return;
        }

        // Params for a started page that is not current are dropped, not parked.
        if (pageInfo != currentPageInfo) {
            LoggerFactory.getTraceLogger().error(logTag, "setPageParams, pageInfo do not match current page !");
            return;
        }

        BehaviorTrace.setPageParams(pageKey, params, step, isForce);
    }

    /**
     * 传递ChInfo
     *
     * @param chinfo ChInfo
     */
    public void appendChinfoWhenClick(String chinfo) {
        appendChinfoOnClick(chinfo);
    }

    /**
     * On click the chinfo belongs to the current page: it is stored on the PageInfo, on the top
     * stack entry when that entry is this page, and appended to the chain with the click flag set.
     */
    private void appendChinfoOnClick(String chinfo) {
        LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenClick, chinfo: " + chinfo);

        if (currentPageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenClick, mCurrentPageInfo is null, chinfo: " + chinfo);
            return;
        }
        currentPageInfo.chinfoNode = chinfo;
        synchronized (pageChinfoStack) {
            PageChinfo info = pageChinfoStack.peek();
            if (info.getPageKey().equals(currentPageInfo.pageKey)) {
                info.setChinfo(chinfo);
            }
        }
        ChinfoChainManager.getInstance().appendChinfo(chinfo, currentPageInfo.pageKey, true);
    }

    /**
     * Validates the chain, then either forwards it to the listener or updates it locally; page
     * state here is not touched.
     */
    public void updateChinfo(String chinfo) {
        if (!SpmUtils.checkChinfo(chinfo)) {
            LoggerFactory.getTraceLogger().info(logTag, "updateChinfo, invalid chinfo: " + chinfo);
            return;
        }
        if (spmTrackerListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("chInfoChain", chinfo);
            spmTrackerListener.execute("updateChinfo", params);
        } else {
            ChinfoChainManager.getInstance().updateChinfo(chinfo);
        }
    }

    public String getLastClickViewSpm() {
        LoggerFactory.getTraceLogger().info(logTag, "getLastClickViewSpm = " + lastClickViewSpm);
        return lastClickViewSpm;
    }

    /**
     * Forwards to the listener under the keys key and val, or else stores the value locally for
     * the next page.
     */
    public void setNextPageExtParam(String key, String value) {
        if (spmTrackerListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            params.put("val", value);
            spmTrackerListener.execute("setNextPageExtParam", params);
        } else {
            BehaviorTrace.setNextPageExtParams(key, value);
        }
    }

    /**
     * 自动上报最近一次点击的SPM节点（BizId）
     *
     * @param bizId spm节点的ID
     */
    public void autoLastClickSpm(String bizId) {
        recordLastClickSpm(bizId);
    }

    /**
     * 设置自动上报最近一次点击的SPM节点（BizId）
     *
     * @param bizId
     * @param view
     */
    public void setLastClickViewSpm(String bizId, Object view) {
        recordLastClickSpm(bizId);
    }


    /**
     * A click whose bizId is blacklisted for clicked linkage is not recorded at all; otherwise the
     * listener is told, or the local setter records it and uploads a click event.
     */
    private void recordLastClickSpm(String bizId) {
        boolean forUsePage = BehaviorTracker.getInstance().getTrackConfig().inSpmContactBlackList(bizId, "clicked");
        if (forUsePage) {
            return;
        }
        if (spmTrackerListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("spm", bizId);
            spmTrackerListener.execute("setLastClickViewSpm", params);
        } else {
            setLastClickViewSpm(null, "", bizId, null, true);
        }
    }

    /**
     * Stores bizId as the last click and on the current page, where getSpmUrl and the next page's
     * referClickSpm read it; a click event is sent only for a valid spm when uploadCurrPageEvent
     * is set.
     */
    public void setLastClickViewSpm(String extParams, String eventId, String bizId, String desc, boolean uploadCurrPageEvent) {
        lastClickViewSpm = bizId;
        if (!SpmUtils.invalidSpm(lastClickViewSpm) && uploadCurrPageEvent) {
            ClickInfo clickInfo = new ClickInfo(eventId, bizId, desc, null);
            BehaviorTracker.getInstance().bizClick(extParams, clickInfo);
        }
        if (currentPageInfo != null) {
            currentPageInfo.lastClickSpm = bizId;
        }
    }

    /**
     * Scans the stack from bottom to top for pageKey, which must be non-null since equals is
     * called on it; it takes no lock itself, and popPageChinfoUntil calls it while holding the
     * stack lock.
     */
    public boolean containsKey(String pageKey) {
        Iterator<PageChinfo> iterator = pageChinfoStack.iterator();
        Boolean isInclude = false;
        while (iterator.hasNext()) {
            PageChinfo nextItem = iterator.next();
            if (pageKey.equals(nextItem.getPageKey())) {
                isInclude = true;
                break;
            }
        }
        return isInclude;
    }

    /**
     * Uses pageType 5 and a name derived from the view.
     */
    public void logPageStartWithSpmId(String spm, Object view) {
        logPageStartWithSpmId(spm, view, 5, null, SpmUtils.getViewName(view));
    }

    /**
     * Pops from the top down to and including pageKey when it is on the stack; for example, stack
     * [A, B, C] with pageKey B pops C then B, leaving [A]. Keys of popped entries that carried
     * chinfo are deleted from the chain in one call after the lock is released.
     */
    private void popPageChinfoUntil(String pageKey) {
        // 被回退的页面如果不在栈中不pop、不上传
        List<String> pageKeyList = new ArrayList<>();
        synchronized (pageChinfoStack) {
            if (containsKey(pageKey)) { // 在栈中，清空到该页面位置（返回时，回退到指定页面）
                while (!pageChinfoStack.empty()) {
                    PageChinfo info = pageChinfoStack.pop();
                    if (info.getChinfo() != null) {
                        pageKeyList.add(info.getPageKey());
                        LoggerFactory.getTraceLogger().info(logTag, "deletePageChinfo , chinfoNode: " + info.getChinfo());
                    }
                    if (info.getPageKey().equals(pageKey)) {
                        break;
                    }
                }
            } else { // 在栈中不存在该页面，不作处理
                return;
            }
        }
        if (pageKeyList.size() > 0) {
            ChinfoChainManager.getInstance().deleteChinfo(pageKeyList.toArray(new String[pageKeyList.size()]));
        }
    }

    /**
     * View标记
     *
     * @param view
     * @param spm
     */
    public void tagViewSpm(View view, String spm) {
        // A null view or spm is ignored, and any exception from tagging or from the listener is
        // logged, not thrown.
        try {
            if (view == null) {
                LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..View is null");
                return;
            }
            if (spm == null) {
                LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..spm is null");
                return;
            }
            LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..spm = " + spm);
            // Android rejects tag keys that are not application resource ids; the catch below logs
            // that case.
            view.setTag(tagId, spm);
            if (tagViewSpmListener != null) {
                tagViewSpmListener.onTagViewSpm(view, spm);
            }
        } catch (Throwable thr) {
            LoggerFactory.getTraceLogger().error(logTag, thr);
        }
    }

    public void tagViewEntityContentId(View view, String contentId) {
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.tagViewEntityContentId(view, contentId);
        }
    }

    /**
     * 获取当前页面最近一次点击的spm，没有则返回页面的spm
     *
     * @return 最近一次点击的spm或页面spm，没有当前页面时返回空串
     */
    public String getSpmUrl() {
        if (currentPageInfo != null) {
            if(currentPageInfo.lastClickSpm != null) {
                return currentPageInfo.lastClickSpm;
            }else{
                return currentPageInfo.spm;
            }
        }

        return "";
    }

    /**
     * 获取page对应的PageInfo对象
     * 注意：view需要与调用PageStart/PageEnd时传入的view一致
     * @param view 当前页面的view对象
     * @return page对应的PageInfo对象
     */
    public PageInfo getPageInfoByView(Object view) {
        if (view == null ) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView is null or spm is null");
            return null;
        }
        // 使用view的key作为唯一标记
        String viewStr = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(viewStr)) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView() is null");
            return null;
        }
        PageInfo pageInfo = pageInfoMap.get(viewStr);
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView view is null");
            return null;
        }
        return pageInfo;
    }

    /**
     * 获取当前页面信息的对象PageInfo
     * @return 返回当前页面PageInfo对象
     */
    public PageInfo getPageMonitorCurrentPageInfo() {
        // The page last made current by doPageStart or setCurrentPageInfo.
        return currentPageInfo;
    }

    /**
     * 获取最近一次结束的页面PageInfo对象
     * @return 最近一次结束的页面PageInfo
     */
    public PageInfo getPageMonitorLastClosedPageInfo() {
        return lastClosedPageInfo;
    }

    /**
     * Built from the last closed page, not the current one; only the last-click spm comes from the
     * integrator field, which can be newer than that page.
     */
    public SpmInfo getCurrentSpmPageInfo() {
        // Reads through getInstance, so after reset it reads the new instance's state.
        PageInfo lastClosed = getInstance().getPageMonitorLastClosedPageInfo();
        if (lastClosed == null) {
            return null;
        }
        return new SpmInfo(lastClosed.pageId, lastClosed.spm, lastClosed.lastClickSpm, lastClickViewSpm,
                lastClosed.refer, null, lastClosed.pageKey, lastClosed.chinfoNode);
    }

    /**
     * 通过view对象获取当前页面的参数
     * @param view 当前页面的view对象
     * @return 返回页面参数
     */
    public Map<String, String> getPageParams(Object view) {
        // Returns null for a missing view, an empty key or an untracked page.
        if (view == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams view is null");
            return null;
        }
        String viewStr = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(viewStr)) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams view.toString() is null");
            return null;
        }
        PageInfo pageInfo = pageInfoMap.get(viewStr);
        return getPageTraceParams(pageInfo);
    }

    /**
     * The four chain getters differ only in their flags: the UUID variants pass true and the uuid
     * first, and the filtered variants pass true last.
     */
    public String getChinfoChain() {
        return ChinfoChainManager.getInstance().getChinfoChain(false, null, false);
    }

    public String getFilteredChinfoChain() {
        return ChinfoChainManager.getInstance().getChinfoChain(false, null, true);
    }

    public String getChinfoChainUUID(String uuid) {
        return ChinfoChainManager.getInstance().getChinfoChain(true, uuid, false);
    }

    public String getFilteredChinfoChainUUID(String uuid) {
        return ChinfoChainManager.getInstance().getChinfoChain(true, uuid, true);
    }

    public String getFirstChinfo() {
        return ChinfoChainManager.getInstance().getFirstChinfo();
    }

    public void setChinfoMaxLength(int chinfoSize) {
        ChinfoChainManager.getInstance().setChinfoMaxLength(chinfoSize);
    }

    public void setChinfoMaxLengthForRpc(int chinfoSize) {
        ChinfoChainManager.getInstance().setChinfoMaxLengthForRpc(chinfoSize);
    }

    /**
     * Installs an externally built page as current: it is added to the map, pushed with its chinfo
     * onto the stack, and currentPageSet is raised. No refer, ids or times are computed here.
     */
    public void setCurrentPageInfo(PageInfo pageInfo) {
        pageInfoMap.put(pageInfo.pageKey, pageInfo);
        synchronized (pageChinfoStack) {
            pageChinfoStack.push(new PageChinfo(pageInfo.chinfoNode, pageInfo.pageKey));
        }
        currentPageInfo = pageInfo;
        currentPageSet = true;
    }

    public void setAutoTrackIntegrator(IAutoTrackIntegrator trackIntegrator) {
        autoTrackIntegrator = trackIntegrator;
    }

    public SpmTrackerListener getSpmTrackerListener() {
        return spmTrackerListener;
    }

    public AdSpmListener getAdSpmListener () {
        return adSpmListener;
    }

    public void setAdSpmListener(AdSpmListener listener) {
        adSpmListener = listener;
    }

    /**
     * A missing getter triggers SpmUtils.runPiplineValveInLiteProcess first, and the field is then
     * returned as it stands, which may still be null.
     */
    public IAppParamsGetter getAppParamsGetter() {
        if (appParamsGetter == null) {
            SpmUtils.runPiplineValveInLiteProcess();
        }
        return appParamsGetter;
    }

    public void setAppParamsGetter(IAppParamsGetter getter) {
        appParamsGetter = getter;
    }

    public IAlipayEnvGetter getAlipayEnvGetter() {
        return alipayEnvGetter;
    }

    public void setAlipayEnvGetter(IAlipayEnvGetter getter) {
        alipayEnvGetter = getter;
    }

    public void setSpmTrackerListener(SpmTrackerListener listener) {
        spmTrackerListener = listener;
    }

    public void setTagId(int id) {
        tagId = id;
    }

    public void setOnTagViewSpmListener(OnTagViewSpmListener listener) {
        tagViewSpmListener = listener;
    }

    /**
     * Double-checked locking: the unsynchronized read handles the common case, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static SpmTrackIntegrator getInstance() {
        if (instance == null) {
            synchronized (SpmTrackIntegrator.class) {
                if (instance == null) {
                    instance = new SpmTrackIntegrator();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the singleton with a fresh one, dropping all page state, pending items and
     * installed listeners; the static main handler is kept.
     */
    public static void reset() {
        instance = new SpmTrackIntegrator();
    }

    /**
     * Runs only when more than PAGE_INFO_MAX_SIZE references are held, for example 31. It then
     * drains every reference already enqueued after collection, destroys its page and removes its
     * entry; references to live views stay.
     */
    private void releaseStalePages() {
        if(weakRefToViewKey.size() <= PAGE_INFO_MAX_SIZE){
            return;
        }
        while (true) {
            WeakReference releaseRef = (WeakReference) referenceQueue.poll();
            if (releaseRef == null) {
                break;
            }
            String key = weakRefToViewKey.get(releaseRef);
            pageOnDestroy(key);
            weakRefToViewKey.remove(releaseRef);
        }
    }

    /**
     * Drops tracker params at once, then after 5000 ms on the main thread removes the page from
     * the map, the auto tracker and BehaviorTracker; a page unknown at call time is left alone.
     */
    public void pageOnDestroy(String key) {
        if (key == null) {
            return;
        }
        PageInfo pageInfo = pageInfoMap.get(key);
        if (pageInfo == null) {
            return;
        }
        TrackerHelper.instance.removeTrackerParams(key);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageInfoMap.remove(key);
                // 通知AutoTracker页面退出
                if (autoTrackIntegrator != null) {
                    autoTrackIntegrator.removePageInfo(key);
                }
                com.alipay.mobile.monitor.track.tracker.PageInfo.Builder builder = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(key);
                builder.type(com.alipay.mobile.monitor.track.tracker.PageInfo.Type.MANUAL);
                BehaviorTracker.getInstance().pageDestroy(builder.build());
            }
        }, 5000);
    }

    public String getTorchGuidePath() {
        String gTaoBaoPath = TorchGPathManager.getInstance().getTorchGPath();
        LoggerFactory.getTraceLogger().info(logTag, "getTorchGuidePathId, gPath = " + gTaoBaoPath);
        return gTaoBaoPath;
    }

    /**
     * 获取火把ID
     *
     * @param code 业务名
     * @return 生成的ID
     */
    public String getTorchGuidePathId(final String code) {
        // Returns a random UUID at once and reports it with a fixed conversion type on a
        // background thread, so the caller can pass the id on before the report is sent.
        LoggerFactory.getTraceLogger().info(logTag, "getTorchGuidePathId, bizName = " + code);
        final String taobaoId = UUID.randomUUID().toString();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                reportTorchEvent(taobaoId, code, "10346", null);
            }
        });
        return taobaoId;
    }

    /**
     * 获取GPathID
     *
     * @param convType 转化类型
     * @param kvs      需要透传的KV
     * @return 生成的ID
     */
    public String getGPathId(final String convType, final Map<String, String> kvs) {
        // Like getTorchGuidePathId, but with the caller's conversion type and key-value pairs and
        // no biz code.
        LoggerFactory.getTraceLogger().info(logTag, "getGPathId, convType = " + convType);
        final String taobaoId = UUID.randomUUID().toString();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                reportTorchEvent(taobaoId, null, convType, kvs);
            }
        });
        return taobaoId;
    }

    /**
     * An empty code skips the report, and an empty convType falls back to a fixed default; nothing
     * is sent unless a listener is set and enabled, and no id is passed.
     */
    public void reportTorchConv(String code, String convType, Map<String, String> params) {
        LoggerFactory.getTraceLogger().debug(logTag, "reportTorchConv, bizName = " + code + ",convType = " + convType);
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (TextUtils.isEmpty(convType)) {
            convType = "10347";
        }

        String gTaoBaoPath = TorchGPathManager.getInstance().getTorchGPath();
        if (spmTrackerListener != null && spmTrackerListener.isEnable()) {
            spmTrackerListener.reportTorchEvent(code, convType, gTaoBaoPath, null, params);
        }
    }

    private void reportTorchEvent(final String taoBaoId, final String code, final String convType, final Map<String, String> params) {
        // The gpath is read when the task runs on the background thread, not when the id was
        // created.
        String gTaoBaoPath = TorchGPathManager.getInstance().getTorchGPath();
        // 调用接口
        if (spmTrackerListener != null && spmTrackerListener.isEnable()) {
            spmTrackerListener.reportTorchEvent(code, convType, gTaoBaoPath, taoBaoId, params);
        }
    }

    /**
     * UEP ends are never blocked. A non-UEP end is blocked when the listener's switch for this spm
     * returns 1, and that is logged as a switched pageEnd.
     */
    private boolean isPageEndBlocked(boolean fromUEP, String spm, Map<String, String> spmSrcEventExtParam) {
        if (fromUEP) {
            return false;
        }
        if (spmTrackerListener != null && spmTrackerListener.checkSwitch(spm, "pageMonitor", spmSrcEventExtParam) == 1) {
            SpmUtils.logSwitchedEvent(spm, "pageMonitor", "pageEnd");
            return true;
        }
        return false;
    }
}
