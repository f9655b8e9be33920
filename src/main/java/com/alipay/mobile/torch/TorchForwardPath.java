/*
 * Tracks forward-path tasks and feeds them user actions. A manual click or page start that matches
 * a configured start point creates a task keyed by its seq. Later automatic click, page-start and
 * startup events go as action nodes to every live task. Each new task gets a timeout run, and a
 * task that stops calls removeTask, which clears the page-node cache once no task is left. All
 * config is read once, in the private constructor on the first getInstance call.
 */
package com.alipay.mobile.torch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPTorchForwardPathConfig;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * gpath和正向路径执行步骤上报
 */
public class TorchForwardPath {
    private static final String TAG = TorchForwardPath.class.getSimpleName();
    
    private static TorchForwardPath instance;
    /**
     * True only when the config's endType contains "page"; tasks then cut their action list at the
     * first page node whose spm equals the page they started from.
     */
    private boolean pageBack = false;
    /**
     * Parsed from the config's gpath JSON and may be null; handleStartNode treats null and empty
     * alike and then uses the full torch gpath.
     */
    private Map<String, String[]> gpathArgs;
    /**
     * Each task uses this both as its node list's initial capacity and as the count at which it
     * stops with "maxCount".
     */
    private int maxListSize;
    /**
     * Seconds after creation at which addTask's scheduled run stops a task with "timeout".
     */
    private int timeout;
    // seq -> task
    private final ConcurrentHashMap<String, TorchForwardTask> tasks = new ConcurrentHashMap<>();
    // page tag -> node
    private final ConcurrentHashMap<String, TorchFPageNode> pageNodes = new ConcurrentHashMap<>();
    
    private TorchForwardPath() {
        // Without config this returns early, so pageBack stays false, the counts stay 0 and
        // TorchForwardStart is never initialised; its empty maps then match no start point and no
        // task is ever created.
        UEPTorchForwardPathConfig config = UEP.getConfig().get(UEPTorchForwardPathConfig.class);
        if (config == null || config.starts == null) {
            return;
        }

        TorchForwardStart.getInstance().init(config.starts);
        
        Set<String> endType = config.endType;
        if (endType != null && endType.contains("page")) { // 是否以页面返回作为结束条件
            pageBack = true;
        }
        gpathArgs = JSON.parseObject(config.gpath, new TypeReference<Map<String, String[]>>(){});
        maxListSize = config.maxCount;
        timeout = config.timeout;

        LoggerFactory.getTraceLogger().info(TAG, "TorchForwardPath init, config = " + JSON.toJSONString(config));
    }

    /**
     * Shared by manualClick and manualPageStart: only a start event that matches the config
     * creates a task.
     */
    private void handleStartNode(TorchFStartNode startNode) {
        UEPTorchForwardPathConfig.StartNode startConfig = TorchForwardStart.getInstance().checkStart(startNode);
        LoggerFactory.getTraceLogger().info(TAG, "checkStart, spm:" + startNode.spm + ", action: " + startNode.action 
                + ", seq:" + startNode.seq + ", match:" + (startConfig != null));
        if (startConfig != null) {
            String seq = startNode.seq;
            
            // A repeated seq is ignored, so the first task for that seq keeps its nodes and its
            // original timeout.
            if (tasks.containsKey(seq)) {
                LoggerFactory.getTraceLogger().info(TAG, "checkStart, task already exists! seq: " + startNode.seq);
                return;
            }
            // The page id and gpath are taken once, at start time, and the task keeps them for its
            // report.
            String pageId = LoggerFactory.getLogContext().getCurrentPageId();
            String gPath;
            if (gpathArgs == null || gpathArgs.isEmpty()) {
                gPath = TorchGPath.getInstance().getTorchGPath();
            } else {
                gPath = TorchGPath.getInstance().getSimpleFullGPath(gpathArgs);
            }
            String pageBackSpm;
            // For a page start, returning to that same page ends the path; for a click, the page
            // on top at click time does. For example, a click on page "a.b" sets pageBackSpm to
            // "a.b", and a later page node with spm "a.b" ends the action list.
            if ("page".equals(startNode.action)) {
                pageBackSpm = startNode.spm;
            } else {
                pageBackSpm = SpmTracker.getPageSpm(SpmTracker.getTopPage());
            }
            LoggerFactory.getTraceLogger().info(TAG, "create task, spm:" + startNode.spm + ", action: " + startNode.action + ", seq:" + startNode.seq);
            TorchForwardTask task = new TorchForwardTask(startConfig, gPath, pageId, startNode, pageBackSpm);

            addTask(seq, task);
        }
    }

    /**
     * Does nothing if no node is cached for the tag.
     */
    private void updatePageNode(String spm, String url, String tag, long ts) {
        TorchFPageNode node = pageNodes.get(tag);
        if (node != null) {
            node.update(spm, url, ts);
        }
    }
    
    /**
     * Synchronized lazy creation, so the constructor's config read runs only on the first call.
     */
    public static synchronized TorchForwardPath getInstance() {
        if (instance == null) {
            instance = new TorchForwardPath();
        }
        return instance;
    }

    /**
     * 自动埋点点击事件
     */
    public void autoClick(final String spm, final String url, final long ts) {
        // With no live task, auto events are dropped, so nothing before the first matched start is
        // kept.
        if (tasks.size() <= 0) {
            return;
        }
        try {
            addAction(new TorchFClickNode(spm, url, ts));
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "autoClick error", e, null);
        }
    }

    /**
     * 自动埋点页面结束
     * @param spm
     * @param url
     * @param tag
     * @param ts
     */
    public void autoPageEnd(String spm, String url, String tag, long ts) {
        if (tasks.size() <= 0) {
            return;
        }
        try {
            // The cached node is the same object already added to each task's list, so this update
            // reaches every task. Removing it afterwards makes the next start of that tag create a
            // new node.
            updatePageNode(spm, url, tag, ts);
            pageNodes.remove(tag);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "autoPageEnd error", e, null);
        }
    }

    /**
     * 自动埋点页面开始
     */
    public void autoPageStart(String spm, String pageId, String tag, UEPPageEvent.PageType pageType, final String pageName, final long ts) {
        if (tasks.size() <= 0) {
            return;
        }
        try {
            String url = TorchUtil.getUrl(pageType, pageName, pageId);
            recordPageStart(spm, url, tag, ts);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "autoPageStart error", e, null);
        }
    }

    public Map<String, String[]> getGpathArgs() {
        return gpathArgs;
    }

    public int getMaxListSize() {
        return maxListSize;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isPageBack() {
        return pageBack;
    }

    /**
     * 设置手动埋点的点击事件
     */
    public void manualClick(String spm, String url, String seq, Map<String, String> params, long ts) {
        // The "click" action string is the key checkStart looks up in the configured actions for
        // this spm.
        handleStartNode(new TorchFStartNode(spm, url, seq, "click", TorchUtil.cloneParams(params), ts));
    }

    /**
     * 设置手动埋点页面结束
     */
    public void manualPageEnd(String seq, Map<String, String> params) {
        // Does not end the task; it only replaces the start params and refreshes the task's page
        // id. An unknown seq is ignored.
        TorchForwardTask task = tasks.get(seq);
        if (task != null) { // 已存在的任务，更新其start node参数
            task.updateStartParams(TorchUtil.cloneParams(params));
        }
    }

    /**
     * 设置手动埋点页面开始
     */
    public void manualPageStart(String spm, String url, String seq, Map<String, String> params, long ts) {
        handleStartNode(new TorchFStartNode(spm, url, seq, "page", TorchUtil.cloneParams(params), ts));
    }

    /**
     * Each task reports with end type "background" but stays live.
     */
    public void onBackground() {
        LoggerFactory.getTraceLogger().info(TAG, "onBackground，will report, tasks size: " + tasks.size());
        for (String seq : tasks.keySet()) {
            // A task may be removed between reading the key set and this get, hence the null
            // check.
            TorchForwardTask task = tasks.get(seq);
            if (task != null) {
                task.onBackground();
            }
        }
    }

    /**
     * Called from stopTask. A null seq removes nothing, but the cache is still cleared when no
     * task is left.
     */
    public void removeTask(String seq) {
        if (seq != null) {
            tasks.remove(seq);
        }
        if (tasks.size() <= 0) {
            LoggerFactory.getTraceLogger().info(TAG, "tasks empty, clear page cache");
            pageNodes.clear();
        }
    }

    /**
     * APP启动事件
     */
    public void startup(final String morentUrl, final long ts) {
        if (tasks.size() <= 0) {
            return;
        }
        try {
            addAction(new TorchFStartupNode(morentUrl, ts));
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "startup error", e, null);
        }
    }

    /**
     * stopTask returns early on a task that has already stopped, so when maxCount stops a task
     * first, this timeout run only logs.
     */
    private void addTask(String seq, final TorchForwardTask task) {
        tasks.put(seq, task);
        AsyncTaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    LoggerFactory.getTraceLogger().info(TAG, "task timeout, will stop, spm: " + task.getStartConfig().spm + ", seq: " + task.getStartNode().seq);
                    task.stopTask("timeout");
                } catch (Throwable e) {
                    SpmUtils.reportNotWork(TAG, "timeout, stopTask error", e, null);
                    LoggerFactory.getTraceLogger().error(TAG, "stop task error", e);
                }
            }
        }, "torchForwardTask", timeout, TimeUnit.SECONDS);
    }

    /**
     * The first start of a tag creates a node, caches it and appends it to every task. A repeated
     * start of the same tag only updates the cached node's spm and url and adds no new action.
     */
    private void recordPageStart(String spm, String url, String tag, long ts) {
        TorchFPageNode pageNode = pageNodes.get(tag);
        if (pageNode == null) {
            pageNode = new TorchFPageNode(spm, url, tag, ts);
            pageNodes.put(tag, pageNode);
            addAction(pageNode);
        } else {
            pageNode.update(spm, url, 0);
        }
    }
    
    /**
     * 添加动作
     */
    private void addAction(TorchFNode node) {
        LoggerFactory.getTraceLogger().info(TAG, "add action, action type: " + node.getActionType().value() 
                + ", spm: " + node.getSpm()
                + ", tasks size: " + tasks.size());
        for (String seq : tasks.keySet()) {
            TorchForwardTask task = tasks.get(seq);
            if (task != null) {
                task.addNode(node);
            }
        }
    }
}
