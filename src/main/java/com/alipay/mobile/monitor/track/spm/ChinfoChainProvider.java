/*
 * Keeps a record of visited pages' chinfo JSON and serves it to other components through
 * ContentProvider calls. insert, delete and update pass a Runnable and the provider's one-thread
 * executor to ThreadUtils.execute and return fixed values, so callers never get the outcome; the
 * Runnables call addPage, doDelete or updateChinfo, then refreshCache. pageStack holds the current
 * back stack and pageQueue the last ten pages opened, and both hold the same PageChinfo objects,
 * so marking a popped page as back also shows in the queue's output. query returns a one-row
 * ChinfoCursor whose string is picked by projection[0]. Shared state is guarded by synchronized
 * methods on the provider instance.
 */
package com.alipay.mobile.monitor.track.spm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.trace.StartupManager;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.monitor.track.tracker.utils.ThreadUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChinfoChainProvider extends ContentProvider {
    /**
     * One worker thread with room for 60 waiting tasks; once that queue is full, submit throws
     * RejectedExecutionException, which query catches.
     */
    private ThreadPoolExecutor executor;
    /**
     * Current navigation path, oldest page at index 0; delete pops it, and it feeds
     * buildFilteredChain and the "first" query.
     */
    private Stack<PageChinfo> pageStack;
    /**
     * The ten most recently opened pages, including pages already popped from pageStack; feeds
     * buildChinfoChain and is the target of updateChinfo.
     */
    private LimitQueue<PageChinfo> pageQueue;
    /**
     * Snapshots rebuilt by refreshCache; both stay null until the first refresh, so a cached
     * "original" query before any change returns null while an uncached one returns "[]".
     */
    private String cachedChain;
    private String cachedFilteredChain;
    /**
     * Set to the most recently created provider in onCreate.
     */
    public static ChinfoChainProvider instance;

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * ContentValues must carry FORCE_UPDATE_KEY, because the Boolean from getAsBoolean is unboxed
     * here; an empty chinfo is ignored. E.g. with stack [A]: key B pushes B onto both the stack
     * and the queue; key A without force does nothing; key A with force sets A's chinfo to
     * SpmUtils.refreshParam(new, old) and clears its back flag, leaving the queue's length
     * unchanged.
     */
    private synchronized void addPage(ContentValues values) {
        String chinfo = (String) values.get(ChinfoChainManager.CHINFO_KEY);
        String key = (String) values.get(ChinfoChainManager.VIEW_KEY);
        boolean isForceUpdate = values.getAsBoolean(ChinfoChainManager.FORCE_UPDATE_KEY);

        if (TextUtils.isEmpty(chinfo)) {
            return;
        }

        PageChinfo pageChinfo = new PageChinfo(chinfo, key);

        //直接新增，无关重复历史
        if (pageStack.isEmpty()) {
            pageQueue.offer(pageChinfo);
            pageStack.push(pageChinfo);
            return;
        }

        PageChinfo top = pageStack.peek();
        boolean isSamePage = top.getPageKey().equals(key);

        // 1. 若key与栈顶页面不同，则直接push
        if (!isSamePage) {
            pageQueue.offer(pageChinfo);
            pageStack.push(pageChinfo);
            return;
        }

        // 2. 相同页面且非强制更新时，不更新chinfo
        if (!isForceUpdate) {
            return;
        }

        // 3. 强制更新：合并param并重置isBack
        String mergeStr = SpmUtils.refreshParam(chinfo, top.getChinfo());
        top.setChinfo(mergeStr);
        top.setBack(false);
    }

    /**
     * Rebuilds both cached strings from the live stack and queue; every mutation path ends here
     * except an updateChinfo on an empty queue, so cached queries stay in step with the state.
     */
    private synchronized void refreshCache() {
        cachedChain = buildChinfoChain();
        cachedFilteredChain = buildFilteredChain();
    }

    /**
     * Bounded FIFO over a LinkedList: offer drops the oldest element once size reaches capacity.
     * E.g. with capacity 10 and 10 items, offering an 11th removes the item at index 0, so size
     * stays 10 and get(0) is the former second item. getLast throws NoSuchElementException when
     * empty.
     */
    public class LimitQueue<E> {
        private int capacity;
        private LinkedList<E> items = new LinkedList<E>();

        public LimitQueue(int capacity) {
            this.capacity = capacity;
        }

        public E getLast() {
            return items.getLast();
        }

        public void offer(E e) {
            if (items.size() >= capacity) {
                items.poll();
            }
            items.offer(e);
        }

        public E pollLast() {
            return items.pollLast();
        }

        public E get(int i) {
            return items.get(i);
        }

        public int size() {
            return items.size();
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, final String[] selectionArgs) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                doDelete(selectionArgs);
                refreshCache();
            }
        };
        ThreadUtils.execute(run, executor);
        return 0;
    }

    /**
     * Null or empty arguments and empty keys do nothing; several keys are applied in order, each
     * popping from the stack left by the previous one.
     */
    public synchronized void doDelete(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length > 0) {
            for (int i = 0; i < selectionArgs.length; i++) {
                String viewKey = selectionArgs[i];
                if (TextUtils.isEmpty(viewKey)) {
                    continue;
                }

                markBackUntil(viewKey);
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, final ContentValues values) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                addPage(values);
                refreshCache();
            }
        };
        ThreadUtils.execute(run, executor);
        return uri;
    }

    @Override
    public boolean onCreate() {
        pageQueue = new LimitQueue<PageChinfo>(10);
        pageStack = new Stack<>();
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(60));
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, String sortOrder) {
        if (!BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("get_chinfo_chain_use_pool", false)) {
            return queryChinfo(projection, selectionArgs);
        }
        Callable<Cursor> callable = new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return ChinfoChainProvider.this.queryChinfo(projection, selectionArgs);
            }
        };
        try {
            Future<Cursor> s = executor.submit(callable);
            return s.get(1000, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            return new ChinfoCursor(null);
        }
    }

    /**
     * Same as query; the uri, selection and sortOrder arguments play no part in the result.
     */
    public Cursor queryInMainProcess(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * A null or empty projection, an unknown key or "loggingInfoNew" gives a cursor holding null.
     * Any Throwable, e.g. a missing selectionArgs entry or invalid JSON, is swallowed and also
     * gives null.
     */
    private synchronized Cursor queryChinfo(String[] projection, String[] selectionArgs) {
        String string = null;
        if (projection != null) {
            try {
                if (projection.length > 0) {
                    switch (projection[0]) {
                        case "original": {
                            // Uses the snapshot from refreshCache unless the
                            // get_chinfo_chain_use_cache switch is off (default on); off rebuilds
                            // from the live queue.
                            boolean useCache = BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("get_chinfo_chain_use_cache", true);
                            string = useCache ? cachedChain : buildChinfoChain();
                            break;
                        }
                        case "filtered": {
                            boolean useCache = BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("get_chinfo_chain_use_cache", true);
                            string = useCache ? cachedFilteredChain : buildFilteredChain();
                            break;
                        }
                        case "first":
                            if (!pageStack.empty()) {
                                // The bottom of the stack, the oldest page still on the path,
                                // reparsed so invalid JSON lands in the catch below.
                                string = new JSONObject(pageStack.firstElement().getChinfo()).toString();
                            }
                            break;
                        case "torchGPath":
                            string = resolveGPath(selectionArgs);
                            break;
                        case "startup":
                            string = StartupManager.getStartup();
                            break;
                        case "spmBoolConfig": {
                            // selectionArgs[0] is the switch key and selectionArgs[1] equal to
                            // "yes" makes the default true; fewer than two args throws and is
                            // caught, giving null.
                            boolean isEnable = BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig(selectionArgs[0], "yes".equals(selectionArgs[1]), false);
                            string = isEnable ? "yes" : "no";
                            break;
                        }
                        case "loggingInfoNew":
                        default:
                            break;
                    }
                }
            } catch (Throwable th) {
                // 查询失败时返回空值游标
            }
        }
        return new ChinfoCursor(string);
    }

    @Override
    public synchronized int update(Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (selection != null) {
                    switch (selection) {
                        case "chinfoChain":
                            updateChinfo(values);
                            break;
                    }
                }
            }
        };
        ThreadUtils.execute(run, executor);
        return 1;
    }

    /**
     * Merges into the newest queue entry, which may be a page already popped from the stack. An
     * empty incoming value skips the merge but still refreshes the cache; an empty queue logs an
     * error and returns without refreshing.
     */
    public synchronized void updateChinfo(ContentValues values) {
        String incoming = (String) values.get(ChinfoChainManager.CHINFO_KEY);

        if (!TextUtils.isEmpty(incoming)) {
            if (pageQueue.size() == 0) {
                LoggerFactory.getTraceLogger().error("ChinfoChainProvider", "update(): chinfoChain is empty");
                return;
            }

            final String existed = pageQueue.getLast().getChinfo();
            String merged = mergeChinfo(incoming, existed);
            pageQueue.getLast().setChinfo(merged);
        }
        refreshCache();
    }

    /**
     * JSON array of the queue in opening order, adding "isBack":"1" to popped entries, e.g. queue
     * A,B,C after going back from C to A gives A, then B and C each with isBack. One entry that
     * fails to parse makes the whole result null.
     */
    private String buildChinfoChain() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < pageQueue.size(); i++) {
                JSONObject itemObj = new JSONObject(pageQueue.get(i).getChinfo());
                if (pageQueue.get(i).isBack()) {
                    itemObj.put("isBack", "1");
                }
                jsonArray.put(itemObj);
            }
            return jsonArray.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * JSON array of at most the top ten stack entries, bottom first, without isBack. E.g. a stack
     * of 13 starts at index 3 and emits indices 3 to 12; a stack under ten is emitted whole.
     */
    private String buildFilteredChain() {
        try {
            int startIndex = pageStack.size() >= 10 ? pageStack.size() - 10 : 0;
            JSONArray jsonArray = new JSONArray();
            for (int i = startIndex; i < pageStack.size(); i++) {
                JSONObject itemObj = new JSONObject(pageStack.get(i).getChinfo());
                jsonArray.put(itemObj);
            }
            return jsonArray.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Pops pages down to and including the most recent one with viewKey, marking each popped page
     * as back. E.g. stack [A,B,C] with key B pops C then B, leaving [A]. The containsPage check is
     * needed: without it an absent key would pop every page.
     */
    private void markBackUntil(String viewKey) {
        if (!containsPage(viewKey)) {
            return;
        }

        while (!pageStack.empty()) {
            PageChinfo topPage = pageStack.pop();
            topPage.setBack(true);

            // 先看当前页面是否为当前key，是则退出循环；否则继续
            PageChinfo page = topPage;
            if (page.getPageKey().equals(viewKey)) {
                break;
            }
        }
    }

    /**
     * A null or unparsable side yields the other input unchanged; refreshParam(incoming, existed)
     * is used only when both parse and carry the same non-empty CHINFO_KEY value. E.g. both with
     * chinfo "x" are passed to refreshParam; incoming "y" against existing "x" keeps the existing
     * string.
     */
    private static String mergeChinfo(String incoming, String existed) {
        if (incoming == null) {
            return existed;
        }

        if (existed == null) {
            return incoming;
        }

        Map<String, String> newLog = SpmUtils.parseJsonToMap(incoming);
        if (null == newLog) {
            return existed;
        }

        Map<String, String> origin = SpmUtils.parseJsonToMap(existed);
        if (null == origin) {
            return incoming;
        }

        // 仅当两者chinfo相同时才合并参数
        String inValue = newLog.get(ChinfoChainManager.CHINFO_KEY);
        String outValue = origin.get(ChinfoChainManager.CHINFO_KEY);
        if (!TextUtils.isEmpty(inValue) && inValue.equals(outValue)) {
            return SpmUtils.refreshParam(incoming, existed);
        }

        return existed;
    }

    /**
     * Linear scan of the whole stack by pageKey equality.
     */
    private boolean containsPage(String pageKey) {
        for (PageChinfo p : pageStack) {
            if (p.getPageKey().equals(pageKey)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Single-row, single-column cursor over one string, null when the query found nothing.
     * getCount is 1 and isNull is false even then, so readers must check what getString returns;
     * every column index gives the same string and numeric getters give 0.
     */
    public class ChinfoCursor extends AbstractCursor {
        private String chinfo;

        public ChinfoCursor(String chinfo) {
            this.chinfo = chinfo;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{"chinfo_chain"};
        }

        @Override
        public String getString(int column) {
            return chinfo;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public boolean isNull(int column) {
            return false;
        }
    }

    /**
     * No arguments, an unknown type, a wrong argument count or a null provider fall back to the
     * TorchGPath cache. E.g. ["snapshot","a","b"] calls getTorchGPath("a","b",false), but
     * ["snapshot","a"] has length 2 and falls back.
     */
    private static String resolveGPath(String[] selectionArgs) {
        String result;

        if (selectionArgs == null || selectionArgs.length == 0) {
            result = TorchGPathManager.getInstance().getTorchGPathCache();
        } else {
            String joinPointType = selectionArgs[0];
            if ("defaultCache".equals(joinPointType)) {
                result = TorchGPathManager.getInstance().getDefaultGPathCache();
            } else if ("snapshot".equals(joinPointType) && selectionArgs.length == 3 && TorchGPathManager.getInstance().getTorchGPathProvider() != null) {
                result = TorchGPathManager.getInstance().getTorchGPathProvider().getTorchGPath(selectionArgs[1], selectionArgs[2], false);
            } else if ("defaultSnapshot".equals(joinPointType) && selectionArgs.length == 3 && TorchGPathManager.getInstance().getTorchGPathProvider() != null) {
                result = TorchGPathManager.getInstance().getTorchGPathProvider().getTorchGPath(selectionArgs[1], selectionArgs[2], true);
            } else if ("appIdSnapshot".equals(joinPointType) && selectionArgs.length == 2 && TorchGPathManager.getInstance().getTorchGPathProvider() != null) {
                result = TorchGPathManager.getInstance().getTorchGPathProvider().getTorchGPath(selectionArgs[1]);
            } else {
                ITorchGPathProvider torchGPathProvider = TorchGPathManager.getInstance().getTorchGPathProvider();
                if ("gPathBySpmInfo".equals(joinPointType) && torchGPathProvider != null) {
                    // The whole array is passed on, the type string at index 0 included.
                    result = torchGPathProvider.get(selectionArgs);
                } else { // 未知的调用类型
                    result = TorchGPathManager.getInstance().getTorchGPathCache();
                }
            }
        }
        return result;
    }

}
