/*
 * Holds the configured start points, indexed by spm and then by action, and decides whether an
 * event's spm and action match one of them. init rebuilds the index from the config list.
 * checkStart returns a new StartNode that carries the event's own spm and action and the
 * configured ext keys, or null when nothing matches.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.uep.config.UEPTorchForwardPathConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TorchForwardStart {

    private static final String TAG = TorchForwardStart.class.getSimpleName();
    
    private static TorchForwardStart instance;

    /**
     * Holds the "appId.pageId" prefix of each configured spm that has three or four segments; only
     * these prefixes open the element-level lookup in findStartNode.
     */
    private final Set<String> spmPrefixes = new HashSet<>();
    // spm -> (action -> startNode)
    private final Map<String, Map<String, UEPTorchForwardPathConfig.StartNode>> startNodes = new HashMap<>();

    /**
     * A later config entry with the same spm and action replaces the earlier one.
     */
    private void addStartNode(UEPTorchForwardPathConfig.StartNode startNode) {
        String spm = startNode.spm;
        String action = startNode.action;
        Map<String, UEPTorchForwardPathConfig.StartNode> actions;
        if (startNodes.containsKey(spm)) {
            actions = startNodes.get(spm);
            if (actions != null) {
                actions.put(action, startNode);
            }
        } else {
            actions = new HashMap<>();
            actions.put(action, startNode);
            startNodes.put(spm, actions);
        }
    }

    public static synchronized TorchForwardStart getInstance() {
        if (instance == null) {
            instance = new TorchForwardStart();
        }
        return instance;
    }

    /**
     * 检查是否为需要采集的起始点
     */
    public UEPTorchForwardPathConfig.StartNode checkStart(TorchFStartNode startNode) {
        String spm = startNode.spm;
        String action = startNode.action;
        UEPTorchForwardPathConfig.StartNode result = null;
        UEPTorchForwardPathConfig.StartNode node = findStartNode(spm, action);
        if (node != null) { // 找到了当前spm
            result = new UEPTorchForwardPathConfig.StartNode();
            result.spm = spm;
            result.ext = node.ext;
            result.action = action;
        }
        return result;
    }

    /**
     * 初始化起始点信息
     * @param configList
     */
    public void init(List<UEPTorchForwardPathConfig.StartNode> configList) {
        try {
            startNodes.clear();
            spmPrefixes.clear();
            // One entry that throws ends the loop and is logged; the entries before it stay
            // loaded.
            for (UEPTorchForwardPathConfig.StartNode config : configList) {
                String[] spmArr = config.spm.split("\\.");
                // Spms with more than four segments are not loaded.
                switch (spmArr.length) {
                    case 1:
                    case 2:
                        addStartNode(config);
                        break;
                    case 3:
                    case 4:
                        addStartNode(config);
                        spmPrefixes.add(spmArr[0] + "." + spmArr[1]);
                        break;
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Only event spms with two or four segments are checked. The order is: exact spm, then the
     * first segment, then the first two. Once an spm key is found, its action map alone decides
     * the result, and later fallbacks are not tried.
     */
    private UEPTorchForwardPathConfig.StartNode findStartNode(String spm, String action) {
        UEPTorchForwardPathConfig.StartNode result = null;
        if (TextUtils.isEmpty(spm)) {
            return result;
        }
        String[] spmArr = spm.split("\\.");
        if (spmArr.length != 2 && spmArr.length != 4) {
            return result;
        }
        if (startNodes.containsKey(spm)) { // 完整匹配
            result = startNodes.get(spm).get(action);
        } else if (startNodes.containsKey(spmArr[0])) { // 根据appId匹配
            result = startNodes.get(spmArr[0]).get(action);
        } else if (startNodes.containsKey(spmArr[0] + "." + spmArr[1])) { // 根据appId.pageId匹配
            result = startNodes.get(spmArr[0] + "." + spmArr[1]).get(action);
        } else { // 根据appId.pageId.elementId匹配, appId.pageId.elementId.bizParam
            // For "a.b.c_x.d" with prefix "a.b" registered, this tries "a.b.c" and then "a.b.c."
            // plus the standard form of "d" from SpmUtils.
            if (spmArr.length == 4 && spmPrefixes.contains(spmArr[0] + "." + spmArr[1])) {
                String spmStr = spmArr[0] + "." + spmArr[1] + "." + spmArr[2].split("_")[0];
                if (startNodes.containsKey(spmStr)) {
                    result = startNodes.get(spmStr).get(action);
                } else {
                    spmStr += "." + SpmUtils.getStandardSpmD(spmArr[3]);
                    if (startNodes.containsKey(spmStr)) {
                        result = startNodes.get(spmStr).get(action);
                    }
                }
            }
        }
        return result;
    }
}
