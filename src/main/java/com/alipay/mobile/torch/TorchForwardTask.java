/*
 * One collection run that starts from a matched start point. It gathers action nodes that are
 * later than the start time. On stop or background it reports a JSON payload as a tracker event:
 * start info, the action descriptions joined by "###", and the end type and time. stopTask reports
 * once, clears the nodes, marks the task stopped and then removes it from TorchForwardPath. The
 * node list is guarded by synchronized(nodes), and stops are serialized on the task itself.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerTorchConvEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.uep.config.UEPTorchForwardPathConfig;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TorchForwardTask {

    private static final String TAG = TorchForwardTask.class.getSimpleName();
    
    /**
     * Set after a background report and cleared by the next addNode; while it is set, report sends
     * nothing.
     */
    private boolean background;
    private String gPath;
    private String pageId;
    private String pageBackSpm;
    private UEPTorchForwardPathConfig.StartNode startConfig;
    private TorchFStartNode startNode;
    private final List<TorchFNode> nodes;
    private String userId;

    // 是否已停止，无需采集和上报了
    private boolean stopped;
    
    public TorchForwardTask(UEPTorchForwardPathConfig.StartNode startConfig, String gPath, 
                            String pageId, TorchFStartNode startNode, String pageBackSpm) {
        this.startConfig = startConfig;
        this.gPath = gPath;
        this.pageId = pageId;
        this.startNode = startNode;
        this.nodes = new ArrayList<>(TorchForwardPath.getInstance().getMaxListSize());
        // Null becomes "" so that isPageBackNode can call equals on it.
        this.pageBackSpm = pageBackSpm == null ? "" : pageBackSpm;
        this.userId = LoggerFactory.getLogContext().getUserId();
    }
    
    /**
     * True only in page-back mode, for a page node whose spm equals pageBackSpm.
     */
    private boolean isPageBackNode(TorchFNode node) {
        if (TorchForwardPath.getInstance().isPageBack() 
                && node instanceof TorchFPageNode) {
            return pageBackSpm.equals(node.spm);
        }
        return false;
    }

    public void addNode(TorchFNode node) {
        // Nodes at or before the start time are rejected. With start ts 1000, a click at 1000 is
        // dropped and one at 1001 is kept.
        if (node.timestamp <= startNode.ts) { 
            LoggerFactory.getTraceLogger().warn(TAG, "uep event earlier than start node, event ts: " + node.timestamp 
                    + ", start ts: " + startNode.ts);
            return;
        }
        
        // After the task stops, new nodes are no longer stored, but the background flag is still
        // cleared.
        synchronized (nodes) {
            if (!stopped) {
                nodes.add(node);
            }
            background = false; // 收到新动作，清除后台标记
        }
        // With maxCount 20, the 20th stored node stops the task and reports all 20.
        if (nodes.size() >= TorchForwardPath.getInstance().getMaxListSize()) { // 最大个数，停止收集，并上报
            try {
                LoggerFactory.getTraceLogger().info(TAG, "task reach maxCount, will stop, spm: " + startConfig.spm);
                stopTask("maxCount");
            } catch (Throwable e) {
                SpmUtils.reportNotWork(TAG, "maxCount, stopTask error", e, null);
            }
        }
    }

    /**
     * Stops after the first page-back node and includes it. For example, with nodes click, page X,
     * page Y and pageBackSpm X, the result is "click###X" as built from each node's getDesc.
     */
    public String genActionList() {
        StringBuilder sb = new StringBuilder();
        synchronized (nodes) {
            for (int i = 0; i < nodes.size(); i++) {
                TorchFNode node = nodes.get(i);
                if (i > 0) {
                    sb.append("###");
                }
                sb.append(node.getDesc());
                if (isPageBackNode(node)) {
                    LoggerFactory.getTraceLogger().info(TAG, "genActionList, page back to: " + pageBackSpm);
                    break;
                }
            }
        }
        return sb.toString();
    }

    public UEPTorchForwardPathConfig.StartNode getStartConfig() {
        return startConfig;
    }

    /**
     * spm and action come from the matched config copy, which holds the event's values. ts, seq,
     * scm and params come from the start node. ext holds only the configured keys present in the
     * params and is left out when none are present.
     */
    public JSONObject getStartInfo() {
        JSONObject result = new JSONObject();
        result.put("spm", startConfig.spm);
        result.put("action", startConfig.action);
        result.put("ts", String.valueOf(startNode.ts));
        result.put("userid", userId);
        Map<String, String> params = startNode.params;
        if (!TextUtils.isEmpty(startNode.scm)) {
            result.put("scm", startNode.scm);
        }
        result.put("seq", startNode.seq);
        Set<String> extKeys = startConfig.ext;
        if (extKeys != null && extKeys.size() > 0 && params != null) {
            JSONObject extInfo = new JSONObject();
            for (String key : startConfig.ext) {
                if (params.containsKey(key)) {
                    extInfo.put(key, params.get(key));
                }
            }
            if (!extInfo.isEmpty()) {
                result.put("ext", extInfo);
            }
        }
        return result;
    }

    public TorchFStartNode getStartNode() {
        return startNode;
    }

    /**
     * The report comes before the flag is set, so this report goes out and later ones are held
     * back until a new node arrives.
     */
    public void onBackground() {
        report("background");
        background = true;
    }

    /**
     * Does nothing for a stopped task or one flagged background. type becomes end.type, such as
     * "timeout", "maxCount" or "background".
     */
    public void report(String type) {
        try {
            if (stopped) {
                LoggerFactory.getTraceLogger().info(TAG, "task stopped,do not report, spm: " + startNode.spm + ", seq:" + startNode.seq);
                return;
            }
            if (background) {
                LoggerFactory.getTraceLogger().info(TAG, "task background and add no action,do not report, spm: " + startNode.spm + ", seq:" + startNode.seq);
                return;
            }
            long ts = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG, "task will report, spm: " + startConfig.spm + ", ts: " + ts);
            JSONObject convParams = new JSONObject();
            convParams.put("start", getStartInfo());
            convParams.put("actionList", genActionList());
            convParams.put("end", buildEndInfo(type, ts));

            AntTrackerTorchConvEventFieldsPB fields = new AntTrackerTorchConvEventFieldsPB();
            fields.convParams = JSON.toJSONString(convParams);
            fields.convType = "103413";
            fields.gPath = gPath;
            fields.pageId = pageId;
            
            AntTrackerCommonFieldsPB commonFields = new AntTrackerCommonFieldsPB();
            commonFields.eventTime = ts;
            commonFields.bizType = "torchconv";
            commonFields.eventType = "1034";
            commonFields.eventId = "103413";

            LoggerFactory.getTraceLogger().debug(TAG, AntTrackerTorchConvEventFieldsPB.class.getSimpleName() + commonFields.eventTime + JSON.toJSONString(fields));
            UEPUtils.reportTrackLog(commonFields, fields, null);
        } catch (Throwable e) {
            SpmUtils.reportNotWork(TAG, "reportForwardPath", e, null);
        }
    }
    
    /**
     * Under this lock only the first call reports; report runs before stopped is set because
     * report refuses a stopped task. Removal from TorchForwardPath happens outside the lock.
     */
    public void stopTask(String type) {
        synchronized (this) {
            if (stopped) {
                LoggerFactory.getTraceLogger().info(TAG, "task already stopped!");
                return;
            }
            report(type);
            synchronized (nodes) {
                nodes.clear();
                stopped = true;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "task stopped, spm:" + startNode.spm + ", action: " + startNode.action + ", seq:" + startNode.seq);
        TorchForwardPath.getInstance().removeTask(startNode.seq);
    }

    /**
     * The new params feed the ext lookup in getStartInfo, and the page id is read again for the
     * report.
     */
    public void updateStartParams(Map<String, String> params) {
        startNode.params = params;
        pageId = LoggerFactory.getLogContext().getCurrentPageId();
    }

    private static JSONObject buildEndInfo(String type, long ts) {
        JSONObject result = new JSONObject();
        result.put("type", type); // 结束类型
        result.put("ts", String.valueOf(ts)); // 结束采集时间戳
        return result;
    }
}
