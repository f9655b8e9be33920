/*
 * Tracks the user's navigation as a stack of page, click, scan, app-start and startup nodes, held
 * in a single shared instance. Events arrive through pageStart, pageEnd, click, scan, startApp and
 * startup, and through uepPageStart and uepClick for H5 and Tiny pages. These calls push, pop,
 * merge or mark nodes "gpath useless". After most changes refreshGPathState walks the stack to
 * build two "###"-joined strings: torchGPath, capped by item count, and defaultGPath, capped by
 * page steps. It then publishes both to TorchGPathManager. Per-page snapshots of these strings go
 * into LRU caches keyed by page key, seq, spm, token and timestamp, so lookups such as
 * getUEPManualGpath and getMatchedGPath return the path as it stood when a page started.
 * pageTokenMap and pageKeys index the page nodes on the stack and are kept in step with it through
 * putPage and removeNode.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.wallet.spmtracker.ITrackConfig;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.spm.TorchGPathManager;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.config.UEPTorchConfig;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class TorchGPath {

    private final static String TAG = "TorchGPath";

    static final String TORCH_PARAMS_PREFIX = "__tgp_";

    /**
     * A regular expression for String.split, so the dot is escaped. An spm such as "a1.b2.c3.d4"
     * splits into four parts, which click requires when the track config turns on spm checking.
     */
    final static String SPM_SEPARATOR = "\\.";

    private static TorchGPath instance;

    /**
     * Set by scan and cleared by any uepClick, or by a non-native uepPageStart while a held-back
     * page exists. pageStart reads it to decide whether to hold back an a14.b62 start.
     */
    private boolean fromScan;

    /**
     * Each key below is read through UEP.getConfig().queryBoolConfig, and the matching DEFAULT_
     * constant is the fallback value passed with it.
     */
    public static final String CONFIG_ENABLE_FIX_SCAN_BACK = "torch_enable_fix_scan_back";
    public static final boolean DEFAULT_ENABLE_FIX_SCAN_BACK = true;

    public static final String CONFIG_ENABLE_TAB_SWITCH_CHECK = "torch_enable_tab_switch_check";
    public static final boolean DEFAULT_ENABLE_TAB_SWITCH_CHECK = true;

    public static final String CONFIG_ENABLE_FIX_SCAN_BACK_HOME_PAGE = "torch_enable_fix_scan_back_home_page";
    public static final boolean DEFAULT_ENABLE_FIX_SCAN_BACK_HOME_PAGE = true;

    public static final String CONFIG_ENABLE_FIX_SCAN_NATIVE_PAGE = "torch_enable_fix_scan_native_page";
    public static final boolean DEFAULT_ENABLE_FIX_SCAN_NATIVE_PAGE = true;

    /**
     * recordPageNode reads this key to decide whether to send an event when popping back to a page
     * changed defaultGPath.
     */
    public static final String CONFIG_ENABLE_TORCH_UEP_PAGE_DIFF_EVENT = "torch_uep_page_enable_diff_event";

    /**
     * startup时清空栈
     */
    public static final String CONFIG_ENABLE_CLEAR_STACK_WHEN_STARTUP = "torch_uep_startup_clear_stack";

    public static final String CONFIG_FIX_UPDATE_TOP_PAGE_CLICK_ERROR = "torch_fix_update_top_page_click_error";

    /**
     * 单Home页
     */
    public static final String CONFIG_SINGLE_HOME_PAGE = "gPathSingleHomePage";

    /**
     * 在主页前的startup页节点去除
     */
    public static final String CONFIG_POP_STARTUP_NODE_BEFORE_HOME_PAGE = "gPathPopStartUpBeforeHomePage";

    /**
     * Spm values that checkTabSwitch treats as tabs. A page start that moves from one of these to
     * a different one trims the stack back to the a14.b62 page.
     */
    private final List<String> tabSwitchSpms = new ArrayList<String>() {
        {
            add("a13.b42");
            add("a18.b64");
            add("a108.b553");
            add("a315.b3675");
            add("a21.b375");
            add("a18.b17631");
            add("a2321.b27418");
        }
    };

    /**
     * Nodes in push order, with the oldest at the bottom. Nodes marked gpath-useless stay in the
     * stack, but refreshTorchGPath skips them when it builds the path strings.
     */
    private final Stack<TorchGNode> gPathStack = new Stack<TorchGNode>();

    /**
     * 栈内手动页面的pageKey
     */
    private final Set<String> pageKeys = new HashSet<String>();

    /**
     * Maps a page token to its page node on the stack. putPage and recordPageNode write it, and
     * removeNode deletes from it.
     */
    private final Map<String, TorchPageNode> pageTokenMap = new HashMap<String, TorchPageNode>();

    /**
     * Set by handleSingleHomePage when the first a14.b62 page is pushed, and cleared when that
     * node goes through removeNode or clearTorchGPath runs. checkTabSwitch acts only while it is
     * true.
     */
    private boolean homePageSeen = false;

    public enum GPathType {
        COMPLETE, DEFAULT
    }

    /**
     * The full path string, cut off at getGPathMaxItemCount live nodes counted from the top. It is
     * null while the stack is empty.
     */
    private String torchGPath = null;

    /**
     * The path string cut off at the configured page-step count. When the stack holds fewer live
     * pages than that count, it equals torchGPath.
     */
    private String defaultGPath = null;

    /**
     * Ensures the stack-size event in refreshGPathState is sent at most once, because nothing
     * resets this flag.
     */
    private boolean sizeLimitReported = false;

    /**
     * Snapshots keyed by page key and read once: getTorchGPathSnapshot removes the entry on a hit.
     * Each cache evicts its least recently used entry beyond 60.
     */
    private final LruCache<String, String> completeSnapshotCache = new LruCache<String, String>(60);

    private final LruCache<String, String> defaultSnapshotCache = new LruCache<String, String>(60);

    /**
     * A single cache that storeGPathForNode writes under several kinds of key (seq, spm+token,
     * spm, token). All these keys share the same 60-entry budget.
     */
    private final LruCache<String, String> gPathCache = new LruCache<String, String>(60);

    /**
     * Maps an appId to the defaultGPath at its startApp. The entry is removed when that app-start
     * node goes through removeNode.
     */
    private final LruCache<String, String> appGPathCache = new LruCache<String, String>(60);

    /**
     * Maps a token to the spm of its last manual snapshot. getUEPManualGpath uses that spm as a
     * second-chance key into gPathCache.
     */
    private final LruCache<String, String> spmByToken = new LruCache<String, String>(10);

    /**
     * Records whether the UEP page with a given seq was ipv. getUEPManualGpath passes this flag
     * on, and it is false when the seq is unknown.
     */
    private final LruCache<String, Boolean> ipvBySeq = new LruCache<String, Boolean>(10);

    /**
     * Works together with timestamps for getMatchedGPath. This cache holds 50 entries, while the
     * list may hold 51, so the oldest listed timestamp can map to null.
     */
    private final LruCache<Long, String> timestampGPathCache = new LruCache<Long, String>(50);

    /**
     * add2TimeGpathCache appends to the tail. getMatchedGPath walks from the tail, treating later
     * entries as later times.
     */
    private final LinkedList<Long> timestamps = new LinkedList<Long>();

    /**
     * The manual top page node that updatePageNode last updated in place. pageStart resets it to
     * null, and snapshotPageGPath passes it on as the previous page when decorating.
     */
    private TorchPageNode currentPage;

    /**
     * The auto page last updated in place. recordPageNode clears it, and so does removeNode when
     * that page's token is removed.
     */
    private TorchPageNode lastAutoPage;

    /**
     * Set by uepPageStart for spm a14.b62 from its homePageSeq argument. uepClick compares a
     * click's pageSeq to it before replaying a held-back start.
     */
    private String homePageSeq;

    /**
     * Startup nodes pushed since the last bind. bindStartupNodes moves the whole set under a page
     * key and starts a fresh set. clearTorchGPath does not empty it.
     */
    private Set<TorchStartupNode> startupNodes = new HashSet<TorchStartupNode>();

    /**
     * When a page node is removed, each startup node bound under its key is marked useless.
     */
    private final Map<String, Set<TorchStartupNode>> startupNodesByKey = new HashMap<String, Set<TorchStartupNode>>();

    /**
     * An a14.b62 page start that pageStart held back after a scan. uepClick replays it, or
     * uepPageStart drops it.
     */
    private TorchPageNode scanBackPage;

    /**
     * Holds the JSON text of the array built in refreshTorchGPath, and is only logged.
     */
    private String chainInfoTemp = null;

    /**
     * Created lazily. The method is synchronized so that concurrent first calls make a single
     * instance.
     */
    public static synchronized TorchGPath getInstance() {
        if (instance == null) {
            instance = new TorchGPath();
        }
        return instance;
    }

    /**
     * Both the cache and the list are updated. Polling when the size is over 50 and then offering
     * leaves at most 51 timestamps. A repeated timestamp overwrites its cache value but is listed
     * twice.
     */
    public void add2TimeGpathCache(long timestamp, String gpath) {
        timestampGPathCache.put(timestamp, gpath);
        if (timestamps.size() > 50) {
            timestamps.poll();
        }
        timestamps.offer(timestamp);
    }

    /**
     * Resets the stack, its indexes and both path strings. The LRU caches, startupNodes,
     * scanBackPage and fromScan are left unchanged, and clearIfStale evicts the snapshot caches
     * itself.
     */
    public void clearTorchGPath() {
        torchGPath = null;
        defaultGPath = null;
        gPathStack.clear();
        pageKeys.clear();
        pageTokenMap.clear();
        homePageSeen = false;
        lastAutoPage = null;
        currentPage = null;
    }

    /**
     * Records a click: it validates the spm, may drop stale history, and lets checkUselessClick
     * mark repeats. It then pushes the node and, for a live click, rebuilds the path and stores it
     * by timestamp. Any exception is reported and swallowed.
     */
    public void click(String spm, String scm, String clickId, Map<String, String> params, long timestamp) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "clicked, spm: " + spm + ", scm: " + scm);
            if (spm == null) {
                return;
            }
            String[] spmParts = spm.split(SPM_SEPARATOR);
            ITrackConfig trackConfig = LoggerFactory.getLogContext().getSpmMonitor().getTrackConfig();
            // With spm checking on, an spm of another shape is dropped. For example, "a1.b2.c3"
            // splits into three parts and is ignored.
            if (spmParts.length != 4 && trackConfig.isTorchJudgeClickSpm()) {
                LoggerFactory.getTraceLogger().error(TAG, "click, illegal spm, ignore : " + spm);
                return;
            }
            TorchClickNode click = new TorchClickNode(spm, scm, clickId, TorchUtil.getTorchParams(params, spm, spmParts),
                    timestamp);
            // Runs before the push, so the elapsed gap is measured against the previous top node.
            clearIfStale(click);

            // Runs before the push, so the duplicate and count checks compare only against older
            // clicks.
            checkUselessClick(click);

            gPathStack.push(click);

            // A useless click is still pushed, so getClickGPath can append it, but the path
            // strings and time cache are not rebuilt for it.
            if (!click.isGpathUseless()) {
                refreshGPathState();
                add2TimeGpathCache(timestamp, torchGPath);
            }
            // Forwards the click to TorchForwardPath whether or not it was marked useless.
            TorchForwardPath.getInstance().manualClick(spm, scm, clickId, params, timestamp);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "click", e, null);
        }
    }

    /**
     * Returns defaultGPath, plus "###" and the top click's description when the top node is a
     * useless click. For example, "P1###C1" with a useless top click "C2" gives "P1###C1###C2".
     */
    public String getClickGPath() {
        if (!gPathStack.isEmpty()) {
            TorchGNode topNode = gPathStack.peek();
            if (topNode instanceof TorchClickNode) {
                TorchClickNode torchClickNode = ((TorchClickNode) topNode);
                if (torchClickNode.isGpathUseless()) {
                    return defaultGPath + "###" + torchClickNode.getDesc();
                }
            }
        }
        return defaultGPath;
    }

    public String getDefaultGPath() {
        return defaultGPath;
    }

    /**
     * Returns null for an empty appId. Otherwise returns the defaultGPath cached at that app's
     * last startApp, or null if it was evicted or removed.
     */
    public String getGPathSnapshotByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        } else {
            return appGPathCache.get(appId);
        }
    }

    /**
     * Walks timestamps from newest to oldest. max ends as the nearest timestamp at or after the
     * query, and min as the first one before it, with 0 meaning none. Example: with entries 1000,
     * 5000 and 200000 and a query of 150000, min is 5000 and max is 200000. The offset of 145000
     * is at least 60000, and 50000 is not greater than 145000, so the 200000 entry is returned.
     */
    public Pair<Long, String> getMatchedGPath(long querySemantics) {
        int size = timestamps.size();
        if (size > 0) {
            long min = 0, max = 0;
            Long index;
            // find the entries just before and after the query time
            ListIterator<Long> iterator = timestamps.listIterator(timestamps.size());
            while (iterator.hasPrevious()) {
                index = iterator.previous();
                if (index < querySemantics) {
                    min = index;
                    break;
                } else {
                    max = index;
                }
            }

            if (min == 0 && max > 0) {
                return new Pair<Long, String>(max, timestampGPathCache.get(max));
            } else if (max == 0 && min > 0) {
                return new Pair<Long, String>(min, timestampGPathCache.get(min));
            } else if (min > 0 && max > 0) {
                // A query of 30000 against the same entries gives an offset of 25000, which is
                // under 60000, so the 5000 entry is used.
                long lastOffset = querySemantics - min;
                if (lastOffset < 60000) {
                    // in 60 seconds, use last gpath
                    return new Pair<Long, String>(min, timestampGPathCache.get(min));
                }
                if (max - querySemantics > lastOffset) {
                    // the earlier gpath is closer to the query time
                    return new Pair<Long, String>(min, timestampGPathCache.get(min));
                } else {
                    // otherwise use the later gpath
                    return new Pair<Long, String>(max, timestampGPathCache.get(max));
                }
            }
        }
        // Reached when the list is empty or neither neighbour is nonzero. The pair then carries 0
        // and a fixed marker string.
        return new Pair<Long, String>(0l, "EMPTY-GPAHT");
    }

    /**
     * Both simple variants delegate to TorchUtil.reduceGpath with the given rules, applied to
     * defaultGPath or torchGPath.
     */
    public String getSimpleDefaultGPath(Map<String, String[]> simpleRules) {
        return TorchUtil.reduceGpath(defaultGPath, simpleRules);
    }

    public String getSimpleFullGPath(Map<String, String[]> simpleRules) {
        return TorchUtil.reduceGpath(torchGPath, simpleRules);
    }

    public String getTorchGPath() {
        return torchGPath;
    }

    /**
     * Returns the snapshot stored for the page key in the chosen cache and removes it, so a second
     * call returns null until the page is snapshotted again. Returns null when the key or entry is
     * empty, and "" on exception.
     */
    public String getTorchGPathSnapshot(String pageToken, String spm, boolean isDefaultGPath) {
        try {
            String pageKey = TorchPageNode.getPageKey(pageToken, spm);
            if (TextUtils.isEmpty(pageKey)) {
                LoggerFactory.getTraceLogger().error(TAG, "getTorchGPathSnapshot, but pageKey is null, pageToken = "
                        + pageToken + ", spm = " + spm);
                return null;
            }
            String result = null;
            if (isDefaultGPath) {
                result = defaultSnapshotCache.get(pageKey);
            } else {
                result = completeSnapshotCache.get(pageKey);
            }
            if (!TextUtils.isEmpty(result)) {
                LoggerFactory.getTraceLogger().info(TAG, "pageKey = " + pageKey + ", isDefault = " + isDefaultGPath
                        + ",get snapshot = " + result);
                if (isDefaultGPath) {
                    defaultSnapshotCache.remove(pageKey);
                } else {
                    completeSnapshotCache.remove(pageKey);
                }
                return result;
            } else {
                return null;
            }
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "getTorchGPathSnapshot", e, null);
            return "";
        }
    }

    /**
     * Tries gPathCache under these keys in order: seq, spm+token, spm, the spm recorded for the
     * token, and the token. The first non-empty hit returns with a source tag. The first two steps
     * can be turned off through config. Each result goes through
     * TorchUtil.checkOverLengthAndGetGPathType.
     */
    public Pair<String, String> getUEPManualGpath(String pageToken, String spm, String seq) {
        try {
            String cacheType = "token";
            boolean isIpv = false;
            if (!TextUtils.isEmpty(seq)) {
                Boolean isIpvBySeq = ipvBySeq.get(seq);
                // The ipv flag comes only from the seq. Without a seq, or for an unknown seq, it
                // stays false.
                isIpv = isIpvBySeq != null && isIpvBySeq;
                if (UEP.getConfig().queryBoolConfig("torch_uep_gpath_from_seq", true)) {
                    String seqGpath = gPathCache.get(seq);
                    if (!TextUtils.isEmpty(seqGpath)) {
                        LoggerFactory.getTraceLogger().info(TAG, "gpath from cache, seq = " + seq + ", gpath = "
                                + seqGpath);
                        return TorchUtil.checkOverLengthAndGetGPathType(seqGpath, "seq", isIpv);
                    }
                }
            }

            if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(pageToken)
                    && UEP.getConfig().queryBoolConfig("torch_uep_gpath_from_spm_token", true)) {
                String spmGPath = gPathCache.get(spm + pageToken);
                if (!TextUtils.isEmpty(spmGPath)) {
                    LoggerFactory.getTraceLogger().info(TAG, "gpath from cache, spm + token = " + (spm + pageToken)
                            + ", gpath = " + spmGPath);
                    return TorchUtil.checkOverLengthAndGetGPathType(spmGPath, "spmtoken", isIpv);
                }
            }

            if (!TextUtils.isEmpty(spm)) {
                String spmGPath = gPathCache.get(spm);
                if (!TextUtils.isEmpty(spmGPath)) {
                    LoggerFactory.getTraceLogger().info(TAG, "gpath from cache, spm = " + spm + ", gpath = " + spmGPath);
                    return TorchUtil.checkOverLengthAndGetGPathType(spmGPath, "spm", isIpv);
                }
            }

            // Despite its name, this value is the spm that snapshotPageGPath recorded for the
            // token. It matches the spm-keyed entry that storeGPathForNode writes.
            String realToken = TextUtils.isEmpty(pageToken) ? null : spmByToken.get(pageToken);
            if (!TextUtils.isEmpty(realToken)) {
                String spmGPath = gPathCache.get(realToken);
                if (!TextUtils.isEmpty(spmGPath)) {
                    LoggerFactory.getTraceLogger().info(
                            TAG,
                            "gpath from cache, origin token = " + pageToken + ", now token = " + realToken
                                    + ", gpath = " + spmGPath);
                    return TorchUtil.checkOverLengthAndGetGPathType(spmGPath, "token-spm", isIpv);
                }
            }

            // The last resort is the token key. An empty token gives "", and a miss gives null.
            String gpath = TextUtils.isEmpty(pageToken) ? "" : gPathCache.get(pageToken);

            // Both branches set the source to "now" and differ only in what they log. The empty
            // gpath is still passed on as it is.
            if (TextUtils.isEmpty(gpath)) {
                if (!TextUtils.isEmpty(spm) && BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm)) {
                    cacheType = "now";
                    LoggerFactory.getTraceLogger().info(TAG, "get gpath error, ipv, pageKey = " + realToken + ", spm = "
                            + spm + ", cur gpath = " + torchGPath);
                } else {
                    cacheType = "now";
                    LoggerFactory.getTraceLogger().info(TAG, "get gpath error, not ipv, pageKey = " + realToken
                            + ", spm = " + spm + ", default gpath = " + defaultGPath);
                }
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "gpath from cache, pageToken = " + realToken + ", gpath = "
                        + gpath);
            }

            return TorchUtil.checkOverLengthAndGetGPathType(gpath, cacheType, isIpv);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "getUEPManualGpath", e, null);
            // On exception, a pair of empty strings is returned.
            return new Pair<String, String>("", "");
        }
    }

    /**
     * Acts only when the page token and spm are non-empty and torch params exist. It merges the
     * params into the page node found by token and rebuilds the path. It then rewrites every
     * affected stored snapshot by swapping the node's old description text for the new one.
     */
    public void pageEnd(String pageToken, String spm, Map<String, String> params) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "page end, page: " + pageToken + "spm: " + spm);
            if (!TextUtils.isEmpty(pageToken) && !TextUtils.isEmpty(spm)) {
                String[] spmParts = spm.split(SPM_SEPARATOR);
                Map<String, String> params2Add = TorchUtil.getTorchParams(params, spm, spmParts);
                if (params2Add != null && params2Add.size() > 0) {
                    //find page and add params
                    TorchPageNode page = pageTokenMap.get(pageToken);
                    if (page == null) {
                        LoggerFactory.getTraceLogger().error(TAG,
                                "page end, try add params but failed, page = " + pageToken + "spm = " + spm);
                        return;
                    } else {
                        TorchForwardPath.getInstance().manualPageEnd(page.getPageSeq(), params);

                        // pre and cur are the node's description before and after the params.
                        // String.replace swaps every occurrence of pre in each snapshot.
                        String pre = page.getDesc();
                        page.setParams(params2Add);
                        String cur = page.getDesc();

                        refreshGPathState();

                        //如果本页面为非栈顶，则可能对content有影响，更新content
                        Set<TorchPageNode> needUpdate = TorchUtil.whichNeedUpdateSnapshot(gPathStack, page);
                        if (needUpdate.size() > 0) {
                            for (TorchPageNode _page : needUpdate) {
                                UserPage userPage = BehaviorTracker.getInstance().getUserPage(_page.getPageToken());
                                String snapshot = null;
                                // Auto pages take their snapshot from the user page trace or
                                // gPathCache. Manual ones use the key caches: ipv pages rewrite
                                // both caches and keep the complete result, while others rewrite
                                // only the default one.
                                if (_page.isAuto()) {
                                    snapshot = replaceInManualGPath(userPage, _page.getPageToken(), _page.getSpm(), pre,
                                            cur);
                                } else {
                                    String pageKey = _page.getPageKey();
                                    if (_page.isIpv()) {
                                        snapshot = replaceInCache(pageKey, pre, cur, GPathType.COMPLETE);
                                        replaceInCache(pageKey, pre, cur, GPathType.DEFAULT);
                                    } else {
                                        snapshot = replaceInCache(pageKey, pre, cur, GPathType.DEFAULT);
                                    }
                                }
                                // Writes the rewritten snapshot back under the trace and every
                                // gPathCache key for that node.
                                storeGPathForNode(userPage, snapshot, _page);

                                // The timestamp cache is rewritten too, so getMatchedGPath returns
                                // the path with the new params.
                                String cache_snapshot = timestampGPathCache.get(_page.getTimestamp());
                                if (!TextUtils.isEmpty(cache_snapshot)) {
                                    cache_snapshot = cache_snapshot.replace(pre, cur);
                                    timestampGPathCache.put(_page.getTimestamp(), cache_snapshot);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "pageEnd", e, null);
        }
    }

    /**
     * Handles a manual page start, in this order: a possible scan hold-back, the stale check,
     * converting an auto node that shares the token, and startup binding. It then runs one of
     * three stack updates: a tab switch, an in-place update or push, or a pop back to an existing
     * key. Finally it discards startup nodes, refreshes the path and takes a snapshot.
     */
    public void pageStart(String pageToken, String spm, String scm, String seq, boolean isIpv, long timestamp) {
        try {
            LoggerFactory.getTraceLogger().info(TAG,
                    "page start, page: " + pageToken + ", spm: " + spm + ", scm: " + scm);
            if (pageToken == null || spm == null) {
                return;
            }
            TorchPageNode page = new TorchPageNode(pageToken, spm, scm, seq, isIpv, timestamp);
            String pageKey = page.getPageKey();
            // After a scan, an a14.b62 start whose key is already on the stack is held in
            // scanBackPage instead of changing the stack. It may be snapshotted with the existing
            // node as alias. uepClick replays it later.
            if ("a14.b62".equals(spm) && fromScan
                    && UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_FIX_SCAN_BACK, DEFAULT_ENABLE_FIX_SCAN_BACK)
                    && pageKeys.contains(pageKey)) {
                scanBackPage = page;
                if (UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_FIX_SCAN_BACK_HOME_PAGE,
                        DEFAULT_ENABLE_FIX_SCAN_BACK_HOME_PAGE)) {
                    snapshotPageGPath(page, pageTokenMap.get(pageToken));
                }
                LoggerFactory.getTraceLogger().info(TAG, "page start,scan back to main page, ignore!");
                return;
            }
            clearIfStale(page);

            // This is false only when the page key equals the spm and that spm is already indexed.
            // Otherwise, an auto node with the same token becomes manual: its time-cache entry is
            // dropped, its spm is replaced, and its key is indexed.
            if (!spm.equals(pageKey) || !pageKeys.contains(spm)) {
                if (pageTokenMap.containsKey(pageToken)) {
                    TorchPageNode existPage = pageTokenMap.get(pageToken);
                    if (existPage.isAuto()) {
                        // if previous page is an auto page and a manual page with the same token is recorded,
                        // remove this auto page's snapshot in cache
                        timestampGPathCache.remove(existPage.getTimestamp());
                        timestamps.remove(Long.valueOf(existPage.getTimestamp()));
                        existPage.setNotAuto();
                        existPage.setSpm(page.getSpm());
                        pageKeys.add(page.getPageKey());
                    }
                }
            }

            // Runs before the stack changes, because the binding test checks whether the token is
            // already in pageTokenMap.
            bindStartupNodes(page);

            // Cleared so that only an in-place update during this start sets currentPage for the
            // snapshot.
            currentPage = null;
            // A successful tab switch has already pushed and indexed the page, so the branches
            // below are skipped.
            if (!checkTabSwitch(page)) {
                if (!pageKeys.contains(pageKey)) {
                    // With the config on (its default), a nearby page with the same seq is updated
                    // in place. Otherwise the top node with the same seq is popped, a second
                    // a14.b62 is reduced to one, and the page is pushed and indexed.
                    if (!UEP.getConfig().queryBoolConfig("enable_torch_top_same_page_seq_just_update", true, true)
                            || !updateTopSamePage(page)) {
                        popSamePageNode(page);

                        handleSingleHomePage(page);

                        gPathStack.push(page);

                        putPage(page);
                    }
                } else {
                    // The key is already on the stack, so the stack is popped back to that page.
                    popToPage(page);
                }
            }

            // Runs after the push, so the new a14.b62 node itself starts the downward scan.
            discardStartupNodes(page);

            // A useless page does not rebuild the strings, but it is still snapshotted with the
            // current ones.
            if (!page.isGpathUseless()) {
                refreshGPathState();
            }

            snapshotPage(page);

            // TorchForwardPath receives null params here, unlike in click.
            TorchForwardPath.getInstance().manualPageStart(spm, scm, seq, null, timestamp);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "pageStart", e, null);
        }

    }

    /**
     * Checks only the top node. If it is a page with the same seq, it is popped and unindexed so
     * the new node takes its place.
     */
    private void popSamePageNode(TorchPageNode page) {
        if (!gPathStack.isEmpty()) {
            TorchGNode topNode = gPathStack.peek();
            if (topNode instanceof TorchPageNode) {
                TorchPageNode node = (TorchPageNode) topNode;
                if (node.getPageSeq().equals(page.getPageSeq())) {
                    gPathStack.pop();
                    removeNode(topNode);
                }
            }
        }
    }

    /**
     * Looks for the nearest page node with the same useless flag, which is not necessarily the top
     * node. If its seq matches, that node is merged with the new one and true is returned.
     */
    private boolean updateTopSamePage(TorchPageNode page) {
        if (gPathStack.isEmpty()) {
            return false;
        }
        TorchPageNode topPageNode = findTopPageNode(page);
        if (topPageNode != null && topPageNode.getPageSeq().equals(page.getPageSeq())) {
            updatePageNode(page, topPageNode);
            return true;
        } else {
            return false;
        }
    }

    private void snapshotPage(TorchPageNode page) {
        snapshotPageGPath(page, null);
    }

    /**
     * Places a UEP H5 or Tiny page on the stack. If a manual node already holds the token, that
     * node is returned as alias and nothing else changes. Otherwise the method pops back to an
     * existing auto node with the same token, or pushes the new node. It then refreshes the path,
     * stores it by timestamp and returns null.
     */
    private TorchPageNode recordPageNode(TorchPageNode pageNode) {
        lastAutoPage = null;
        boolean popFlag = false;
        if (pageTokenMap.containsKey(pageNode.getPageToken())) {
            TorchPageNode _pageNode = pageTokenMap.get(pageNode.getPageToken());
            if (_pageNode.isAuto()) {
                // can be popped
                popFlag = popToPage(pageNode);
                if (popFlag) {
                    pageTokenMap.put(pageNode.getPageToken(), pageNode);
                }
            } else {
                return _pageNode;
            }
        } else {
            pageTokenMap.put(pageNode.getPageToken(), pageNode);
            gPathStack.push(pageNode);
        }

        String prevGPath = defaultGPath;
        refreshGPathState();
        String curGPath = defaultGPath;
        // The diff event is sent only after an actual pop, with the config on, when defaultGPath
        // changed in any way, including to or from null.
        if (popFlag
                && UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_TORCH_UEP_PAGE_DIFF_EVENT, true, false)
                && (prevGPath == null && curGPath != null || prevGPath != null && !prevGPath.equals(curGPath))) {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("102135");
            builder.setBizType("antlog");
            builder.setLoggerLevel(3);
            builder.addExtParam("torch_g_path", prevGPath);
            builder.addExtParam("content", curGPath);
            builder.build().send();
        }

        add2TimeGpathCache(pageNode.getTimestamp(), torchGPath);
        return null;
    }

    /**
     * Pushes a scan node without a stale check and sets fromScan, so the next a14.b62 start may be
     * held back.
     */
    public void scan(String linkToken) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "scan, linkToken : " + linkToken);
            if (linkToken == null) {
                return;
            }
            TorchScanNode scan = new TorchScanNode(linkToken);
            gPathStack.push(scan);
            refreshGPathState();
            fromScan = true;
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "scan", e, null);
        }
    }

    /**
     * Ignores a null or blacklisted appId. Otherwise it either pops a matching app-start on top or
     * trims to the app, then pushes a new app-start node. It rebuilds the path and caches
     * defaultGPath under the appId.
     */
    public void startApp(String appId, String appSession) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "startApp, appId : " + appId);
            if (appId == null) {
                return;
            }
            UEPTorchConfig config = UEP.getConfig().queryTorchConfig();
            if (config != null && config.isInAppIdBlacklist(appId)) {
                return;
            }

            if (!gPathStack.isEmpty()) {
                if (UEP.getConfig().queryBoolConfig("enable_torch_start_app_op", false)) {
                    popStartAppIfMatch(appId);
                } else {
                    trimStackToApp(appId);
                }
            }

            TorchStartAppNode startApp = new TorchStartAppNode(appId, appSession);

            clearIfStale(startApp);

            gPathStack.push(startApp);

            refreshGPathState();

            cacheAppGPath(appId);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "startApp", e, null);
        }
    }

    /**
     * The stale check runs first. When the config allows, the stack is also cleared. The node is
     * then pushed and added to startupNodes, so the next page start can bind it.
     */
    public void startup(String id, String param) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "startup, id : " + id);
            if (id == null) {
                return;
            }
            TorchStartupNode torchStartupNode = new TorchStartupNode(id, param);

            clearIfStale(torchStartupNode);

            if (UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_CLEAR_STACK_WHEN_STARTUP, false, true)) {
                clearTorchGPath();
            }

            gPathStack.push(torchStartupNode);
            startupNodes.add(torchStartupNode);

            refreshGPathState();
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "startup", e, null);
        }
    }

    /**
     * Any UEP click clears fromScan. H5 and Tiny clicks go through updateLastAutoClick and then
     * rebuild the path. For other types, a click whose pageSeq equals homePageSeq replays the
     * held-back page start once.
     */
    public void uepClick(String spm, String scm, String clickId, Map<String, String> params, UEPPageEvent.PageType type,
            String pageSeq) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "uep click");
            if (fromScan) {
                fromScan = false;
            }
            if (type == UEPPageEvent.PageType.PageTypeH5 || type == UEPPageEvent.PageType.PageTypeTiny) {
                TorchClickNode click = new TorchClickNode(spm, scm, clickId, null, type);

                updateLastAutoClick(click);

                refreshGPathState();
            } else if (pageSeq != null && pageSeq.equals(homePageSeq)) {
                // replay the home page start that was ignored when coming back from scan
                if (scanBackPage != null) {
                    // fromScan is already false here, so the replayed pageStart is not held back
                    // again.
                    pageStart(scanBackPage.getPageToken(), scanBackPage.getSpm(), scanBackPage.getScm(),
                            scanBackPage.getPageSeq(), scanBackPage.isIpv(), scanBackPage.getTimestamp());

                    scanBackPage = null;
                }
            }
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "uepClick", e, null);
        }
    }

    /**
     * Handles a UEP page start. An a14.b62 start records homePageSeq, and any other non-native
     * start drops a held-back page. Only H5 and Tiny nodes enter the stack, through
     * recordPageNode. Every start records its ipv flag by seq and goes to snapshotUepPage.
     */
    public void uepPageStart(String pageToken, String spm, String scm, UEPPageEvent.PageType type, String pageSeq,
            boolean createTokenFromUep, String homePageSeq, long timestamp) {
        try {
            if (TextUtils.isEmpty(pageToken)) {
                return;
            }
            LoggerFactory.getTraceLogger().info(
                    TAG,
                    "uep page start, pageToken = " + pageToken + ", spm: " + spm + ", url = " + scm + ", pageType: "
                            + type.value() + ", pageSeq = " + pageSeq);

            if ("a14.b62".equals(spm)) {
                this.homePageSeq = homePageSeq;
            } else {
                if (type != UEPPageEvent.PageType.PageTypeNative
                        && UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_FIX_SCAN_NATIVE_PAGE,
                                DEFAULT_ENABLE_FIX_SCAN_NATIVE_PAGE) && scanBackPage != null) {
                    fromScan = false;
                    scanBackPage = null;
                }
            }

            String pageTypeStr = "";
            if (type == UEPPageEvent.PageType.PageTypeH5) {
                pageTypeStr = "h";
            } else if (type == UEPPageEvent.PageType.PageTypeTiny) {
                pageTypeStr = "t";
            }
            TorchPageNode pageNode = null;
            TorchPageNode newPageNode;
            // pageToken is non-empty at this point, because of the early return.
            String finalToken = !TextUtils.isEmpty(pageToken) ? pageToken : homePageSeq;
            newPageNode = new TorchPageNode(finalToken, scm, null, pageSeq, pageTypeStr, createTokenFromUep,
                    timestamp);
            // Native UEP starts never enter the stack. They are only recorded in ipvBySeq and
            // snapshotted.
            if (type == UEPPageEvent.PageType.PageTypeH5 || type == UEPPageEvent.PageType.PageTypeTiny) {
                bindStartupNodes(newPageNode);

                pageNode = recordPageNode(newPageNode);

            }
            if (pageSeq != null) {
                ipvBySeq.put(pageSeq, newPageNode.isIpv());
            }
            snapshotUepPage(newPageNode, pageNode);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "uepPageStart", e, null);
        }
    }

    /**
     * Scans down from the top to the first live click or live page. A live auto click found there
     * is marked useless. The new click is pushed only if it is auto and no live click sits above
     * that page, or that click was auto. Example: with [P, C_auto], a new auto click marks C_auto
     * useless and is pushed. With [P, C_manual], nothing is pushed.
     */
    public void updateLastAutoClick(TorchClickNode click) {
        TorchClickNode last = null;
        int index = gPathStack.size() - 1;
        for (; index >= 0; index--) {
            TorchGNode node = gPathStack.get(index);
            if (node instanceof TorchClickNode && !node.isGpathUseless()) {
                last = (TorchClickNode) node;
                break;
            } else if (node instanceof TorchPageNode && !node.isGpathUseless()) {
                break;
            }
        }
        if (last != null && last.isAuto()) {
            last.setGpathUseless(true);
        }
        if (click.isAuto() && (last == null || last.isAuto())) {
            // push to stack
            gPathStack.push(click);
        }
    }

    private void cacheAppGPath(String appId) {
        appGPathCache.put(appId, defaultGPath);
    }

    /**
     * A UEP-sourced page never overwrites a node that is not from UEP. When the spm differs, the
     * old key is swapped for the new one in pageKeys before merging. The merged node becomes
     * lastAutoPage or currentPage.
     */
    private void updatePageNode(TorchPageNode page, TorchPageNode topNode) {
        if (page.isFromUep() && !topNode.isFromUep()) {
            return;
        }

        if (!topNode.getSpm().equals(page.getSpm())) {
            pageKeys.remove(topNode.getPageKey());
            pageKeys.add(page.getPageKey());
        }

        topNode.update(page);

        if (page.isAuto()) {
            lastAutoPage = topNode;
        } else {
            currentPage = topNode;
        }
    }

    /**
     * Pops down to the first page node, which is kept, or to the first app-start node. A same-app
     * start is dropped and any other one is kept, and the rest are pushed back in their original
     * order. The dropped node skips removeNode. Example: with [P, S(app1), C], startApp(app1)
     * leaves [P, C] before the new node is pushed.
     */
    private void trimStackToApp(String appId) {
        TorchGNode top = gPathStack.peek();
        if (top instanceof TorchStartAppNode && appId.equals(((TorchStartAppNode) top).getAppId())) {
            return;
        }

        Stack<TorchGNode> toInsert = new Stack<TorchGNode>();
        // trim rest of stack and push to stack
        while (!gPathStack.isEmpty()) {
            TorchGNode node = gPathStack.pop();
            if (node instanceof TorchStartAppNode) {
                if (!appId.equals(((TorchStartAppNode) node).getAppId())) {
                    toInsert.push(node);
                }
                break;
            }

            toInsert.push(node);

            if (node instanceof TorchPageNode) {
                // we must reserve most recent page
                break;
            }

        }

        //trim ends, push nodes back
        while (!toInsert.isEmpty()) {
            gPathStack.push(toInsert.pop());
        }
    }

    /**
     * Checks only the top node, and pops it without calling removeNode.
     */
    private void popStartAppIfMatch(String appId) {
        TorchGNode top = gPathStack.peek();
        // 栈顶为同一appId的启动节点时弹出
        if (top instanceof TorchStartAppNode && appId.equals(((TorchStartAppNode) top).getAppId())) {
            gPathStack.pop();
        }
    }

    /**
     * Records the spm for the token and may send a source event. It then snapshots both torchGPath
     * and defaultGPath for the page. currentPage serves as the previous page, and it is set only
     * when this start updated a node in place.
     */
    private void snapshotPageGPath(TorchPageNode pageNode, TorchPageNode aliasPageNode) {
        UserPage page = BehaviorTracker.getInstance().getUserPage(pageNode.getPageToken());
        if (page == null && UEP.getConfig().queryBoolConfig("enable_event_error_user_page", true)) {
            TorchUtil.eventUserPageNull(pageNode.getSpm(), torchGPath);
        }

        spmByToken.put(pageNode.getPageToken(), pageNode.getSpm());

        reportGPathSource(page, "manual");

        TorchPageNode prevPageNode = currentPage;

        applyGPath(torchGPath, GPathType.COMPLETE, page, pageNode, prevPageNode, aliasPageNode);

        applyGPath(defaultGPath, GPathType.DEFAULT, page, pageNode, prevPageNode, aliasPageNode);
    }

    /**
     * Returns the topmost live click anywhere in the stack, crossing page nodes. Returns null if
     * there is none or indexing fails.
     */
    private TorchClickNode findTopClick() {
        int index = gPathStack.size() - 1;
        for (; index >= 0; index--) {
            TorchGNode node;
            try {
                node = gPathStack.elementAt(index);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("findTopPageNode stackIndexError", "thread name: " + Thread.currentThread().getName(), e);
                return null;
            }
            if (node instanceof TorchClickNode) {
                if (node.isGpathUseless()) {
                    continue;
                } else {
                    return (TorchClickNode) node;
                }
            }
        }
        return null;
    }

    /**
     * An empty path is skipped unless the page is useless. The decorated snapshot always goes into
     * the key cache for its type. It goes under the other keys only when the type matches the
     * page's ipv flag: complete for ipv, default otherwise. Only complete snapshots enter the
     * timestamp cache.
     */
    private void applyGPath(String gPath, GPathType cacheType, UserPage page, TorchPageNode pageNode,
            TorchPageNode prevPageNode, TorchPageNode aliasPageNode) {
        if (TextUtils.isEmpty(gPath) && !pageNode.isGpathUseless()) {
            LoggerFactory.getTraceLogger().info(TAG, cacheType.name() + "gPath is null");
            return;
        }

        String gPathSnapshot = TorchUtil.decorateGPath(gPath, pageNode, prevPageNode, aliasPageNode);

        cacheGPath(pageNode, gPathSnapshot, cacheType);
        // only store the gpath type that matches the page's ipv flag
        if ((cacheType == GPathType.COMPLETE && pageNode.isIpv())
                || (cacheType == GPathType.DEFAULT && !pageNode.isIpv())) {
            storeGPathForNode(page, gPathSnapshot, pageNode);
        }
        if (cacheType == GPathType.COMPLETE) {
            add2TimeGpathCache(pageNode.getTimestamp(), gPathSnapshot);
        }
    }

    /**
     * For pages that are not auto, the alias is recomputed from PageMappingManager, replacing the
     * one from recordPageNode. When an alias exists, nothing is stored and the manual page's
     * snapshot stands. Otherwise an ipv page stores torchGPath and others store defaultGPath,
     * trimmed above the top page.
     */
    private void snapshotUepPage(TorchPageNode page, TorchPageNode aliasPageNode) {
        if (!page.isAutoH5OrTiny() && UEP.getConfig().queryBoolConfig("enable_torch_use_mapping_auto_token", true)) {
            String mappingPageToken = PageMappingManager.getInstance().getManualToken(page.getPageToken());
            if (mappingPageToken != null && pageTokenMap.containsKey(mappingPageToken)) {
                aliasPageNode = pageTokenMap.get(mappingPageToken);
            } else {
                aliasPageNode = null;
            }
        }
        if (aliasPageNode != null) {
            return;
        }

        String gpath_snapshot = page.isIpv() ? torchGPath : defaultGPath;
        gpath_snapshot = TorchUtil.deleteExtraGPathAboveTopPage(gpath_snapshot, page);
        if (page.isAutoH5OrTiny()) {
            UserPage userPage = BehaviorTracker.getInstance().getUserPage(page.getPageToken());
            storeGPathForNode(userPage, gpath_snapshot, page);
            reportGPathSource(userPage, "auto");
        } else {
            // A null user page here means that only the gPathCache keys are written.
            storeGPathForNode(null, gpath_snapshot, page);
        }
        LoggerFactory.getTraceLogger().info(
                TAG,
                "uep gPath snapshot, pageToken = " + page.getPageToken() + ", spm = " + page.getSpm() + ", gPath = "
                        + gpath_snapshot);
    }

    /**
     * Returns true only when the check is on, and the new spm and the nearest page's spm are
     * different tab spms, and homePageSeen is set. It then pops every node above the topmost
     * a14.b62 page, re-pushes the latest live click and pushes the page. Example: [H, C1, T1, C2]
     * switching to T2 gives [H, C2, T2]. With no a14.b62 node, the stack empties.
     */
    private boolean checkTabSwitch(TorchPageNode page) {
        if (!UEP.getConfig().queryBoolConfig(CONFIG_ENABLE_TAB_SWITCH_CHECK, DEFAULT_ENABLE_TAB_SWITCH_CHECK)) {
            return false;
        }
        if (isNotTabSpm(page.getSpm())) {
            return false;
        }
        TorchPageNode topPageNode = findTopPageNode(page);
        if (topPageNode == null) {
            LoggerFactory.getTraceLogger().error(
                    TAG,
                    "try check tab switch but cannot find eny page, pageToken = " + page.getPageToken() + ", url = "
                            + page.getSpm());
            return false;

        }
        if (isNotTabSpm(topPageNode.getSpm())) {
            return false;
        }

        if (topPageNode.getSpm().equals(page.getSpm())) {
            return false;
        }

        if (homePageSeen) {
            // 切换 Tab 时， 应清除当前已记录的 GPath，重新记录新的 GPath
            TorchClickNode latestClick = findTopClick();
            while (!gPathStack.empty()) {
                TorchGNode pop = gPathStack.peek();
                if (pop instanceof TorchPageNode && "a14.b62".equals(((TorchPageNode) pop).getSpm())) {
                    break;
                }
                gPathStack.pop();
                removeNode(pop);
            }

            if (latestClick != null) {
                gPathStack.push(latestClick);
            }

            gPathStack.push(page);
            putPage(page);
            return true;
        }
        return false;
    }

    private boolean isNotTabSpm(String spm) {
        return !tabSwitchSpms.contains(spm);
    }

    private static boolean samePageKey(TorchPageNode node, TorchPageNode page) {
        return node.getPageKey().equals(page.getPageKey());
    }

    /**
     * LruCache evicts the least recently used entry itself once 60 entries are held. The size
     * check here only logs.
     */
    private void cacheGPath(TorchPageNode page, String gPath, GPathType cacheType) {
        String pageKey = page.getPageKey();
        LruCache<String, String> cache;
        if (cacheType == GPathType.DEFAULT) {
            cache = defaultSnapshotCache;
        } else {
            cache = completeSnapshotCache;
        }
        if (cache.size() == 60) {
            LoggerFactory.getTraceLogger().info(TAG,
                    "cache size max limit, will remove eldest, cacheType = " + cacheType);
        }

        cache.put(pageKey, gPath);
    }

    /**
     * 取栈顶页面之下、第二个页面之上的第一个 TorchClickNode 的 spm
     */
    private String findPrecedingClickSpm() {
        if (gPathStack.isEmpty()) {
            return "";
        }
        int index = gPathStack.size() - 1;
        boolean foundTopPage = false;
        for (; index >= 0; index--) {
            TorchGNode node;
            try {
                node = gPathStack.elementAt(index);
            } catch (Throwable e) {
                return "";
            }
            if (node instanceof TorchClickNode) {
                if (foundTopPage) {
                    try {
                        return ((TorchClickNode) node).getSpm();
                    } catch (Throwable e) {
                        return "";
                    }
                }
            } else if (node instanceof TorchPageNode) {
                if (!foundTopPage) {
                    foundTopPage = true;
                } else {
                    // 找到第二张页面则停止继续向下寻找
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Prepends the session marker. For example, "A###B" with session s1 becomes "SS:{s1}###A###B".
     * An empty session leaves the text unchanged.
     */
    private static void prependSession(StringBuilder builder, String preSession) {
        if (!TextUtils.isEmpty(preSession)) {
            builder.insert(0, "###");
            builder.insert(0, "SS:{" + preSession + "}");
        }
    }

    /**
     * 读取栈中的有效节点，生成GPath
     */
    private void refreshTorchGPath() {
        if (gPathStack.isEmpty()) {
            torchGPath = null;
            defaultGPath = null;
            chainInfoTemp = null;
            LoggerFactory.getTraceLogger().info(TAG, "doRefreshTorchGPath, torchGPath isEmpty!");
            return;
        }

        UEPTorchConfig config = UEP.getConfig().queryTorchConfig();
        // Without a torch config the step is 0, so defaultGPath ends up equal to torchGPath.
        int defaultGPathStep = config != null ? config.getTorchGPathStep() : 0;
        int mainPageGPathStepCounter = 0;
        int maxItemCount = BehaviorTracker.getInstance().getTrackConfig().getGPathMaxItemCount();

        int mainItemCount = 0;

        StringBuilder builder = new StringBuilder();

        String sessionId = null;

        JSON chainInfoData = new JSONArray();
        // 从栈顶向下遍历，插到builder头方便session匹配
        for (int i = gPathStack.size() - 1; i >= 0; i--) {
            TorchGNode node;
            try {
                node = gPathStack.elementAt(i);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("doRefreshTorchGPath stackIndexError",
                        "thread name: " + Thread.currentThread().getName(), e);
                break;
            }

            if (!node.isGpathUseless()) {
                // Example, top-down: A and B in session s2, then C in session s1. This builds
                // "B###A", then inserts "SS:{s2}###" when C differs, and ends as
                // "SS:{s1}###C###SS:{s2}###B###A".
                if (!TextUtils.isEmpty(sessionId)) {
                    String _sessionId = node.getSessionId();
                    if (!sessionId.equals(_sessionId)) {
                        builder.insert(0, "###");
                        builder.insert(0, "SS:{" + sessionId + "}");

                        sessionId = _sessionId;
                    }
                } else if (TextUtils.isEmpty(sessionId)) {
                    sessionId = node.getSessionId();
                }

                if (builder.length() != 0) {
                    builder.insert(0, "###");
                }
                builder.insert(0, node.getDesc());

                // The counter increases only while it is below the step, so defaultGPath is
                // captured once, when the Nth live page is added. Example: with a step of 2, nodes
                // below the second page from the top are left out.
                if (node.getActionType().equals(TorchGNode.ActionType.ActionTypePage)
                        && mainPageGPathStepCounter < defaultGPathStep
                        && ++mainPageGPathStepCounter == defaultGPathStep) {
                    StringBuilder tmp = new StringBuilder(builder.toString());
                    prependSession(tmp, sessionId);
                    defaultGPath = tmp.toString();
                }

                // The same cap applies to torchGPath, counted over all live nodes, so it holds at
                // most maxItemCount node descriptions.
                if (mainItemCount < maxItemCount && ++mainItemCount == maxItemCount) {
                    StringBuilder tmp = new StringBuilder(builder.toString());
                    prependSession(tmp, sessionId);
                    torchGPath = tmp.toString();

                }
            }
        }

        prependSession(builder, sessionId);
        // torchGPath is the whole string only if the item cap was not reached.
        if (mainItemCount < maxItemCount) {
            torchGPath = builder.toString();
        }
        // With fewer live pages than the step, defaultGPath falls back to torchGPath, which may
        // itself be capped.
        if (mainPageGPathStepCounter < defaultGPathStep) {
            defaultGPath = torchGPath;
        }
        chainInfoTemp = chainInfoData.toString();
    }

    /**
     * Does nothing for an empty snapshot. Otherwise it sets the trace's manual path, and writes
     * gPathCache under seq (for manual UEP pages with a seq), spm+token, spm and token. Later
     * pages with the same spm overwrite the spm entry.
     */
    private void storeGPathForNode(UserPage page, String snapshot, TorchPageNode pageNode) {
        if (TextUtils.isEmpty(snapshot)) {
            return;
        }
        if (page != null && page.getTraceInfo() != null) {
            page.getTraceInfo().setManualGPath(snapshot);
        }
        if (!pageNode.isAuto() && pageNode.isFromUep() && !TextUtils.isEmpty(pageNode.getPageSeq())) {
            gPathCache.put(pageNode.getPageSeq(), snapshot);
        }
        if (!TextUtils.isEmpty(pageNode.getSpm()) && !TextUtils.isEmpty(pageNode.getPageToken())) {
            gPathCache.put(pageNode.getSpm() + pageNode.getPageToken(), snapshot);
        }
        if (!TextUtils.isEmpty(pageNode.getSpm())) {
            gPathCache.put(pageNode.getSpm(), snapshot);
        }
        if (!TextUtils.isEmpty(pageNode.getPageToken())) {
            gPathCache.put(pageNode.getPageToken(), snapshot);
        }
    }

    /**
     * Rebuilds both strings and publishes them, then checks the stack size limit. On reaching the
     * limit, clearing empties only the stack and pageKeys. The strings already published remain
     * until the next refresh.
     */
    private void refreshGPathState() {
        refreshTorchGPath();

        TorchGPathManager.getInstance().setTorchGPath(torchGPath);
        TorchGPathManager.getInstance().setDefaultGPath(defaultGPath);

        LoggerFactory.getTraceLogger().info(TAG, "refreshTorchGpath,gpath : " + torchGPath);
        LoggerFactory.getTraceLogger().info(TAG, "refreshTorchGpath,default gpath : " + defaultGPath);
        LoggerFactory.getTraceLogger().info(TAG, "refreshTorchGpath,chinfo chain : " + chainInfoTemp);
        UEPComputeConfig computeConfig = UEP.getConfig().queryComputeConfig();
        if (computeConfig != null) {
            int limitSize = computeConfig.getTorchLimitSize();
            if (limitSize > 0 && gPathStack.size() >= limitSize) {
                if (computeConfig.reportWhenReachLimitSize() && !sizeLimitReported) {
                    sizeLimitReported = true;
                    AntEvent.Builder builder = new AntEvent.Builder();
                    builder.setEventID("102118");
                    builder.setBizType("antlog");
                    builder.setLoggerLevel(3);
                    builder.addExtParam("count", gPathStack.size() + "");
                    builder.addExtParam("content", torchGPath);
                    builder.addExtParam("content_length", torchGPath == null ? "0" : torchGPath.length() + "");
                    builder.build().send();
                }

                if (computeConfig.clearWhenReachLimitSize()) {
                    LoggerFactory.getTraceLogger().error(TAG, "refreshTorchGpath, clear  torchGPath!");
                    gPathStack.clear();
                    pageKeys.clear();
                }
            }
        }

    }

    /**
     * Compares elapsed realtime between the new node and the current top. Example: a 2-hour limit
     * is 7,200,000 ms, and a larger gap clears the stack and both snapshot caches. The long
     * literal keeps the multiplication from overflowing int.
     */
    private void clearIfStale(TorchGNode node) {
        if (gPathStack.isEmpty()) {
            return;
        }
        TorchGNode top = gPathStack.peek();
        long gap = node.getElapsedRealtime() - top.getElapsedRealtime();
        if (gap > BehaviorTracker.getInstance().getTrackConfig().getTorchStackMaxRemainHours() * 3600000L) {
            clearTorchGPath();
            completeSnapshotCache.evictAll();
            defaultSnapshotCache.evictAll();
        }

    }

    /**
     * Returns false when no page is found, or after updating in place when the nearest page
     * already matches. Otherwise it pops and unindexes nodes until a matching page, then pushes
     * the new node in its place. Live startup nodes popped on the way are re-added above it in
     * their original order. If no page matches, the stack empties and true is still returned.
     */
    private boolean popToPage(TorchPageNode pageNode) {
        TorchPageNode topPage = findTopPageNode(pageNode);
        if (topPage == null) {
            LoggerFactory.getTraceLogger().error(TAG,
                    "try pop but cannot find eny page, pageToken = " + pageNode.getPageToken() + ", url = "
                            + pageNode.getSpm());
            return false;
        }
        if (pageNode.equalsPageNode(topPage)) {
            updatePageNode(pageNode, topPage);
            return false;
        }

        Stack<TorchGNode> temp = new Stack<TorchGNode>();
        while (!gPathStack.empty()) {
            TorchGNode pop = gPathStack.pop();

            if (pop instanceof TorchPageNode) {
                if (pageNode.equalsPageNode((TorchPageNode) pop)) {
                    gPathStack.push(pageNode);
                    putPage(pageNode);
                    break;
                }
            } else if (pop instanceof TorchStartupNode) {
                TorchStartupNode startupNode = (TorchStartupNode) pop;
                if (!startupNode.isGpathUseless()) {
                    temp.add(startupNode);
                }
            }

            removeNode(pop);
        }
        if (temp.size() > 0) {
            while (!temp.empty()) {
                TorchStartupNode startup = (TorchStartupNode) temp.pop();
                gPathStack.add(startup);
            }
        }
        return true;
    }

    /**
     * Returns the topmost page node whose useless flag equals the argument's. The argument is used
     * only for that flag.
     */
    private TorchPageNode findTopPageNode(TorchPageNode pageNode) {
        int index = gPathStack.size() - 1;
        for (; index >= 0; index--) {
            TorchGNode node;
            try {
                node = gPathStack.elementAt(index);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("findTopPageNode stackIndexError", "thread name: " + Thread.currentThread().getName(), e);
                return null;
            }
            if (!(node instanceof TorchPageNode)) {
                continue;
            }

            if (pageNode.isGpathUseless() == node.isGpathUseless()) {
                return (TorchPageNode) node;
            }
        }
        return null;
    }

    /**
     * Returns "" for an empty key, null on a miss, and otherwise the rewritten snapshot after
     * storing it back.
     */
    private String replaceInCache(String pageKey, String source, String target, GPathType cacheType) {
        LruCache<String, String> cache;
        if (cacheType == GPathType.DEFAULT) {
            cache = defaultSnapshotCache;
        } else {
            cache = completeSnapshotCache;
        }
        String snapshot = TextUtils.isEmpty(pageKey) ? "" : cache.get(pageKey);
        if (!TextUtils.isEmpty(snapshot)) {
            snapshot = snapshot.replace(source, target);

            cache.put(pageKey, snapshot);
        }

        return snapshot;
    }

    /**
     * Takes the snapshot from the user page trace first, then gPathCache by spm, then by token.
     * The result, or an empty one, is returned for storeGPathForNode.
     */
    private String replaceInManualGPath(UserPage page, String pageToken, String spm, String source, String target) {
        String snapshot = null;
        if (page != null && page.getTraceInfo() != null) {
            snapshot = page.getTraceInfo().getManualGPath();
        } else if (!TextUtils.isEmpty(spm)) {
            snapshot = gPathCache.get(spm);
        } else if (!TextUtils.isEmpty(pageToken)) {
            snapshot = gPathCache.get(pageToken);
        } else {
            snapshot = "";
        }
        if (!TextUtils.isEmpty(snapshot)) {
            snapshot = snapshot.replace(source, target);
        } else {
            LoggerFactory.getTraceLogger().error(TAG, "add params to auto page snapshot error, snapshot is null");
        }
        return snapshot;
    }

    /**
     * Sent only when its config is on (default off) and a user page exists. It compares the
     * tracker's own source page and click with the source found on the stack.
     */
    private void reportGPathSource(UserPage userPage, String pageType) {
        if (!UEP.getConfig().queryBoolConfig("enable_event_verify_gpath_src", false)) {
            return;
        }
        if (gPathStack.isEmpty() || userPage == null) {
            return;
        }
        UserPage src = userPage.getSrcPage();
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("102166");
        builder.setBizType("antlog");
        if (pageType.equals("manual")) {
            builder.addExtParam("spm", userPage.getBizPage() != null ? userPage.getBizPage().getSpm() : "");
            builder.addExtParam("pageId", userPage.getBizPage() != null ? userPage.getBizPage().getPageId() : "");
        } else {
            builder.addExtParam("spm", userPage.getAutoPage() != null ? userPage.getAutoPage().getSpm() : "");
            builder.addExtParam("pageId", userPage.getAutoPage() != null ? userPage.getAutoPage().getPageId() : "");
        }
        addGPathSourceParams(builder);
        if (src != null) {
            builder.addExtParam("trackerBizPageSrcSpm",
                    src.getBizPage() != null ? src.getBizPage().getSpm() : "");
            builder.addExtParam("trackerAutoPageSrcId",
                    src.getAutoPage() != null ? src.getAutoPage().getPageId() : "");
        } else {
            builder.addExtParam("trackerBizPageSrcSpm", "");
            builder.addExtParam("trackerAutoPageSrcId", "");
        }
        builder.addExtParam("trackerBizClickSrcSpm", userPage.getBizClickSrc());
        builder.addExtParam("gpathBizClickSrcSpm", findPrecedingClickSpm());
        builder.addExtParam("content_type", pageType);
        builder.addExtParam("torch_g_path", defaultGPath);
        builder.build().send();
    }

    /**
     * Adds the second page from the top: its seq when it is auto, or its spm otherwise. Errors are
     * ignored, so the params may simply be absent.
     */
    private void addGPathSourceParams(AntEvent.Builder builder) {
        if (gPathStack.isEmpty()) {
            return;
        }
        try {
            int index = gPathStack.size() - 1;
            boolean foundTopPage = false;
            for (; index >= 0; index--) {
                TorchGNode node = gPathStack.elementAt(index);
                if (node instanceof TorchPageNode) {
                    if (foundTopPage) {
                        if (((TorchPageNode) node).isAuto()) {
                            builder.addExtParam("gpathAutoPageSrcId", ((TorchPageNode) node).getPageSeq());
                        } else {
                            builder.addExtParam("gpathBizPageSrcSpm", ((TorchPageNode) node).getSpm());
                        }
                        return;
                    } else {
                        foundTopPage = true;
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Undoes a node's indexing as it leaves the stack. Click, scan and startup nodes need nothing
     * here.
     */
    private void removeNode(TorchGNode node) {
        if (node instanceof TorchPageNode) {
            TorchPageNode pageNode = (TorchPageNode) node;
            pageTokenMap.remove(pageNode.getPageToken());
            // pageKeys holds only manual page keys, so only those are removed. This also clears
            // currentPage and homePageSeen when they refer to this node.
            if (!pageNode.isAuto()) {
                pageKeys.remove(pageNode.getPageKey());
                if (currentPage != null && samePageKey(currentPage, pageNode)) {
                    currentPage = null;
                }
                if ("a14.b62".equals(pageNode.getSpm())) {
                    homePageSeen = false;
                }
            } else {
                if (lastAutoPage != null && lastAutoPage.getPageToken().equals(node.getPageToken())) {
                    lastAutoPage = null;
                }
            }

            String bindKey = startupKey(pageNode);
            // Bound startup nodes are marked rather than popped. They stay on the stack but drop
            // out of the path strings.
            if (startupNodesByKey.containsKey(bindKey)) {
                for (TorchStartupNode startup : startupNodesByKey.get(bindKey)) {
                    startup.setGpathUseless(true);
                }
                startupNodesByKey.remove(bindKey);
            }
        } else if (node instanceof TorchStartAppNode) {
            // Removing an app-start node also forgets the defaultGPath cached for its app.
            appGPathCache.remove(((TorchStartAppNode) node).getAppId());
        }
    }

    /**
     * Does nothing for an empty stack or an already-useless click. After updateLastAutoClick, it
     * walks the run of clicks at the top. An older click equal to the new one is marked useless,
     * or the fifth click is once four live ones have been passed. Example: with live [P, C1..C5],
     * a new C6 marks C1.
     */
    private void checkUselessClick(TorchClickNode clickNode) {
        if (gPathStack.empty() || clickNode.isGpathUseless()) {
            return;
        }
        updateLastAutoClick(clickNode);
        TorchGNode top = gPathStack.peek();
        if (!(top instanceof TorchClickNode)) {
            return;
        }
        int index = gPathStack.size() - 1;
        int sameClickCount = 0;
        for (; index >= 0; index--) {
            TorchGNode node;
            try {
                node = gPathStack.elementAt(index);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("checkUselessClick stackIndexError", "thread name: " + Thread.currentThread().getName() + "，", e);
                return;
            }
            if (!(node instanceof TorchClickNode)) {
                return;
            }
            TorchClickNode current = (TorchClickNode) node;
            if (clickNode.equals(current) || sameClickCount == 4) {
                //mark useless !
                current.setGpathUseless(true);
                return;
            }
            if (!current.isGpathUseless()) {
                sameClickCount += 1;
            }
        }
    }

    /**
     * 页面开始后，将startupNodes绑定到相应的key上
     */
    private void bindStartupNodes(TorchPageNode page) {
        if (startupNodes.size() == 0) {
            return;
        }
        UserPage userPage = BehaviorTracker.getInstance().getUserPage(page.getPageToken());
        if (userPage != null && userPage.isForward() || !pageTokenMap.containsKey(page.getPageToken())) {
            startupNodesByKey.put(startupKey(page), startupNodes);
            startupNodes = new HashSet<TorchStartupNode>();
        }
    }

    /**
     * Both binding and removeNode call this method, so each uses whichever key the config selects
     * at that moment.
     */
    private static String startupKey(TorchPageNode page) {
        if (UEP.getConfig().queryBoolConfig("enable_start_up_node_bind_page_by_token_spm", true)) {
            return page.getPageKey();
        }
        return page.getPageToken();
    }

    /**
     * 主页(a14.b62)出现时，若来自主页或非前进进入，将栈内主页之下的startup节点标记为useless
     *
     * @param page
     */
    private void discardStartupNodes(TorchPageNode page) {
        if (!UEP.getConfig().queryBoolConfig(CONFIG_POP_STARTUP_NODE_BEFORE_HOME_PAGE, true)) {
            return;
        }
        boolean isHomePage = "a14.b62".equals(page.getSpm());
        if (!isHomePage) {
            return;
        }
        UserPage userPage = BehaviorTracker.getInstance().getUserPage(page.getPageToken());
        if (userPage == null || userPage.getBizPage() == null) {
            LoggerFactory.getTraceLogger().error(TAG, "discardStartUpNode error, userPage is null");
            return;
        }

        boolean isFromHome = userPage.getBizPage().isFromHome();
        if (isFromHome || !userPage.isForward()) {
            boolean findSameHomePage = false;
            for (int index = gPathStack.size() - 1; index >= 0; index--) {
                TorchGNode node = gPathStack.elementAt(index);
                if (node instanceof TorchPageNode) {
                    String spm = ((TorchPageNode) node).getSpm();
                    if ("a14.b62".equals(spm)) {
                        findSameHomePage = true;
                    }
                } else if (node instanceof TorchStartupNode && findSameHomePage) {
                    ((TorchStartupNode) node).setGpathUseless(true);
                }
            }
        }
    }

    /**
     * 保持只有一个主页节点，如果前有主页节点，则弹栈弹到同一主页前。
     *
     * @param page
     */
    private void handleSingleHomePage(TorchPageNode page) {
        if (!UEP.getConfig().queryBoolConfig(CONFIG_SINGLE_HOME_PAGE, true)) {
            return;
        }
        String spm = page.getSpm();
        boolean isHomePage = "a14.b62".equals(spm);
        if (!isHomePage) {
            return;
        }
        if (!homePageSeen) {
            homePageSeen = true;
            return;
        }

        while (!gPathStack.empty()) {
            TorchGNode pop = gPathStack.pop();
            if (pop instanceof TorchPageNode) {
                TorchPageNode poppedPage = (TorchPageNode) pop;
                if ("a14.b62".equals(poppedPage.getSpm())) {
                    pageKeys.remove(poppedPage.getPageKey());
                    break;
                }
            }
            removeNode(pop);
        }
    }

    /**
     * Keeps both page indexes in step. removeNode reverses this for a page node.
     */
    private void putPage(TorchPageNode page) {
        pageTokenMap.put(page.getPageToken(), page);
        pageKeys.add(page.getPageKey());
    }
}
