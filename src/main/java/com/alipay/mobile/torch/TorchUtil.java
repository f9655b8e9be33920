/*
 * Helpers for the navigation path: text nodes such as "P:{...}" or "C:{...}" joined by "###". The
 * helpers check the path against a configured byte limit, trim it back when a page repeats, and
 * reduce it field by field through each node class's reduceNode. They also pick the extra
 * parameters to attach to an event: the SPM string, normalized by getMatchedClickSpm, looks up
 * prefix and exact-key rules, and the whole set is dropped if its total value length exceeds the
 * configured cap. Limits and switches are read from the tracking config and UEP config on each
 * call, so results follow the current configuration.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class TorchUtil {

    public static final String TAG = "TorchUtil";

    /**
     * Config switch read by deleteExtraGPathAboveTopPage; it defaults to true when unset.
     */
    public static final String CONFIG_SNAPSHOT_SUB_REPEAT_PAGE = "gPathSnapshotSubTillRepeatPage";

    /**
     * Splits the SPM on "." and delegates; an empty SPM gives null before the parameter map is
     * looked at.
     */
    public static Map<String, String> getTorchParams(Map<String, String> extraParams, String lastSpm) {
        if (TextUtils.isEmpty(lastSpm)) {
            return null;
        }
        String[] spmKey = lastSpm.split("\\.");
        return getTorchParams(extraParams, lastSpm, spmKey);
    }

    /**
     * Normalizes a four-part SPM so click rules match across variants: the third part is cut
     * before its first "_", and a digits-only fourth part becomes "N", while a fourth part with
     * "_" keeps its text through the "_" and then "N". The rewrite applies only when the third
     * part has "_" or the fourth has "_" or is all digits; otherwise the input is returned. For
     * example "a.b.c_7.d_9" gives "a.b.c.d_N", "a.b.c.12" gives "a.b.c.N", and "a.b.c_7.d" gives
     * "a.b.c.d".
     */
    public static String getMatchedClickSpm(String lastSpm, String[] spmKey) {
        if(!TextUtils.isEmpty(lastSpm) && spmKey.length==4 && !TextUtils.isEmpty(spmKey[2])&& !TextUtils.isEmpty(spmKey[3])){
            boolean modelContainUnderline = spmKey[2].contains("_");
            // modelId为纯数字且规则id为下划线，modelId满足纯数字，规则取N
            // modelId非纯数字且规则id为下划线，modelId不满足纯数字，规则取N
            // modelId非下划线，规则取原值
            boolean ruleIdContainUnderline = spmKey[3].contains("_") || TextUtils.isDigitsOnly(spmKey[3]) ;
            if(modelContainUnderline || ruleIdContainUnderline){
                String modelId = spmKey[2];
                if(modelContainUnderline){
                    modelId = modelId.substring(0,modelId.indexOf("_"));
                }
                String ruleId = "N";
                if(!ruleIdContainUnderline || !TextUtils.isDigitsOnly(spmKey[3])){
                    if(ruleIdContainUnderline && spmKey[3].contains("_")){
                        ruleId = spmKey[3].substring(0, spmKey[3].indexOf("_")+1)+"N";
                    }else{
                        ruleId = spmKey[3];
                    }
                }
                lastSpm = spmKey[0]+"."+spmKey[1]+"."+modelId+"."+ruleId;
            }
        }

        return lastSpm;
    }

    /**
     * Returns null when there are no extra params or no SPM, when neither rule applies, or when
     * the selected values together exceed the length cap; otherwise it returns a new map holding
     * only the selected entries.
     */
    public static Map<String, String> getTorchParams(Map<String, String> extraParams, String lastSpm, String[] spmKey) {
        if (extraParams == null || extraParams.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(lastSpm) || spmKey == null || spmKey.length == 0) {
            return null;
        }
        // Only four-part SPMs are normalized, so the rule lookups below use the matched form while
        // spmKey stays the raw split.
        if (spmKey.length == 4) {
            lastSpm = getMatchedClickSpm(lastSpm,spmKey);
        }
        Map<String, String> prefixedParams = null;
        // Prefix rule: copies every "__tgp_" key whose value is non-empty and within its per-key
        // length limit.
        if (UEP.getConfig().queryTorchParamsConfig().isPrefix(lastSpm, spmKey)) {
            prefixedParams = new HashMap<>();
            copyPrefixedParams(extraParams, prefixedParams);
        }

        // The exact-key rule adds the listed keys into the same map, creating the map if the
        // prefix rule did not.
        Set<String> exactKeys = UEP.getConfig().queryTorchParamsConfig().getExactKeys(lastSpm, spmKey);
        if (exactKeys != null && !exactKeys.isEmpty()) {
            if (prefixedParams == null) {
                prefixedParams = new HashMap<>();
            }
            copyExactParams(extraParams, exactKeys, prefixedParams);
        }

        if (!isOverTorchExtLength(prefixedParams)) {
            return prefixedParams;
        }

        return null;
    }

    /**
     * Cuts at the first "?", so "page/a?x=1" gives "page/a"; null, empty and query-less URLs come
     * back unchanged.
     */
    public static String deleteParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                return url.substring(0, url.indexOf("?"));
            } else {
                return url;
            }
        }
        return url;
    }

    /**
     * H5 pages use the URL without its query, Tiny pages prefix it with the app id and ".", and
     * any other page type gives an empty string.
     */
    public static String getUrl(UEPPageEvent.PageType pageType, String appId, String url) {
        if (pageType == UEPPageEvent.PageType.PageTypeH5) {
            return deleteParams(url);
        }
        if (pageType == UEPPageEvent.PageType.PageTypeTiny) {
            return appId + "." + deleteParams(url);
        }
        return "";
    }

    /**
     * Returns the path, swapped for the marker "torch_g_path_over_length" when too long, paired
     * with a status of three "|"-separated fields: "1" if reduced, the compress value, and
     * "toolong". The status is null when none of these apply; for example reduce true, compress
     * null and within the limit gives "1||".
     */
    public static Pair<String, String> checkOverLengthAndGetGPathType(String gPath, String compress, boolean reduce) {
        boolean isOverLength = checkIsOverLength(gPath);
        if (isOverLength) {
            gPath = "torch_g_path_over_length";
        }

        String lengthFlag = isOverLength ? "toolong" : null;

        String gPathStatus = null;
        if (reduce || compress != null || lengthFlag != null) {
            StringBuilder gPathStatusBuilder = new StringBuilder();
            gPathStatusBuilder.append(reduce ? "1" : "").append("|")
                    .append(compress == null ? "" : compress).append("|")
                    .append(lengthFlag == null ? "" : lengthFlag);
            gPathStatus = gPathStatusBuilder.toString();
        }

        return new Pair<>(gPath, gPathStatus);
    }

    /**
     * 判断gPath的UTF-8字节长度是否超过配置的最大长度
     */
    public static boolean checkIsOverLength(String gPathStr) {

        try {
            int maxGPathLength = BehaviorTracker.getInstance().getTrackConfig().getGPathMaxLength();
            // Null or empty paths count as within the limit; length is measured in UTF-8 bytes, so
            // "é" counts as two.
            if (!TextUtils.isEmpty(gPathStr)) {
                byte[] gpathBytes = gPathStr.getBytes("UTF-8");
                if (gpathBytes.length > maxGPathLength) {
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("TorchGPathManager", "getDefaultTorchGPath error", e);
        }
        return false;
    }

    /**
     * When node.isGpathUseless() is true and there is no top page, the node's description is
     * appended after "###" (or starts an empty path) and stored on the node; with a top page, the
     * top page's stored path is returned instead. Otherwise the path is trimmed back to a repeated
     * top page, and if a replaced page appears in it, everything from that page's description
     * onward becomes this node's description, so "X###P:{a}###C:{b}" with replaced "P:{a}" gives
     * "X###" plus the new description.
     */
    public static String decorateGPath(String currentGPath, TorchPageNode node, TorchPageNode topPageNode, TorchPageNode replacedPageNode) {
        if (node.isGpathUseless()) {
            if (topPageNode == null) {
                String gPath;
                if (TextUtils.isEmpty(currentGPath)) {
                    gPath = node.getDesc();
                } else {
                    gPath = currentGPath + "###" + node.getDesc();
                }
                node.setgPath(gPath);
                return gPath;
            }
            return topPageNode.getgPath();
        }
        String gPath = deleteExtraGPathAboveTopPage(currentGPath, node, topPageNode);
        if (replacedPageNode != null && gPath != null) {
            int index = gPath.indexOf(replacedPageNode.getDesc());
            if (index >= 0) {
                gPath = gPath.substring(0, index) + node.getDesc();
            }
        }
        return gPath;
    }

    /**
     * Trims only when the node is the same page as the top page, compared by page token when both
     * are auto pages and by page key otherwise.
     */
    public static String deleteExtraGPathAboveTopPage(String currentGPath, TorchPageNode node, TorchPageNode topPageNode) {
        if (currentGPath != null && !TextUtils.isEmpty(currentGPath) && topPageNode != null)
            if (node.isAuto() && topPageNode.isAuto() ? node
                    .getPageToken().equals(topPageNode.getPageToken()) : node
                    .getPageKey().equals(topPageNode.getPageKey())) {
                currentGPath = deleteExtraGPathAboveTopPage(currentGPath, node);
            }
        return currentGPath;
    }

    /**
     * Cuts the path right after the last occurrence of the node's description, so
     * "A###P:{x}###C:{y}" with "P:{x}" gives "A###P:{x}", dropping the steps recorded above that
     * page; the cut is skipped when the config switch is off or the description is absent.
     */
    public static String deleteExtraGPathAboveTopPage(String currentGPath, TorchPageNode node) {
        String nodeDesc = node.getDesc();
        if (!TextUtils.isEmpty(currentGPath) && currentGPath.contains(nodeDesc) && UEP.getConfig().queryBoolConfig(CONFIG_SNAPSHOT_SUB_REPEAT_PAGE, true)) {
            return currentGPath.substring(0, currentGPath.lastIndexOf(nodeDesc) + nodeDesc.length());
        }
        return currentGPath;
    }

    /**
     * Copies into a new HashMap as strings, skipping entries whose key or value is null; a null
     * map gives null.
     */
    public static Map<String, String> cloneParams(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> objectObjectEntry : map.entrySet()) {
            if (objectObjectEntry == null) {
                continue;
            }
            Object keyObj = objectObjectEntry.getKey();
            Object valueObj = objectObjectEntry.getValue();
            if (keyObj == null || valueObj == null) {
                continue;
            }
            params.put(keyObj.toString(), valueObj.toString());
        }
        return params;
    }

    /**
     * Truncates to the configured length first and then percent-escapes "=", "|" and "###", the
     * last two being the path's field and node separators; because escaping comes after
     * truncation, the result can be longer than the limit. Empty input gives "".
     */
    public static String encodeScm(String scm) {
        if (TextUtils.isEmpty(scm)) {
            return "";
        }

        int maxScmLength = BehaviorTracker.getInstance().getTrackConfig().getGPathMaxScmLength();
        if (scm.length() > maxScmLength) {
            scm = scm.substring(0, maxScmLength);
        }

        if (scm.contains("=")) {
            scm = scm.replace("=", "%3d");
        }

        if (scm.contains("|")) {
            scm = scm.replace("|", "%7c");
        }

        if (scm.contains("###")) {
            scm = scm.replace("###", "%23%23%23");
        }
        return scm;
    }

    /**
     * Serializes non-empty params to JSON, then to Base64 without line wrapping and with the "="
     * padding removed; null or empty maps give "".
     */
    public static String getParamsDesc(Map<String, String> params) {
        String paramsDesc;
        if (params != null && params.size() > 0) {
            paramsDesc = JSON.toJSONString(params);
        } else {
            paramsDesc = "";
        }
        if (!TextUtils.isEmpty(paramsDesc)) {
            try {
                paramsDesc = new String(Base64.encode(paramsDesc.getBytes(), Base64.NO_WRAP), "utf-8");
                paramsDesc = paramsDesc.replace("=", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramsDesc;
    }

    /**
     * Takes only keys starting with "__tgp_" whose value is non-empty and no longer than the
     * per-key limit from UEP's length config.
     */
    private static void copyPrefixedParams(Map<String, String> src, Map<String, String> target) {
        if (src != null && src.size() != 0) {
            Iterator iterator = src.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith("__tgp_")
                        && !TextUtils.isEmpty(entry.getValue())
                        && entry.getValue().length() <= UEP.getConfig().queryTorchParamLenConfig()
                        .getMaxLength(entry.getKey())) {
                    target.put(entry.getKey(), entry.getValue());
                }
            }

        }
    }

    /**
     * Uses the same filters as copyPrefixedParams, except that the key must be in exactKeys
     * instead of carrying the prefix.
     */
    private static void copyExactParams(Map<String, String> src, Set<String> exactKeys, Map<String, String> target) {
        if (src != null && src.size() != 0) {
            if (exactKeys != null && exactKeys.size() != 0) {
                Iterator iterator = src.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    if (!TextUtils.isEmpty(entry.getKey()) && exactKeys.contains(entry.getKey())
                            && !TextUtils.isEmpty(entry.getValue())
                            && entry.getValue().length() <= UEP.getConfig().queryTorchParamLenConfig()
                            .getMaxLength(entry.getKey())) {
                        target.put(entry.getKey(), entry.getValue());
                    }
                }

            }
        }
    }

    /**
     * Sums value lengths in chars and compares the total with the configured cap; the values are
     * non-empty strings here because the copy methods filter them, and null or empty maps are
     * never over.
     */
    private static boolean isOverTorchExtLength(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            int maxLength = BehaviorTracker.getInstance().getTrackConfig().getTorchExtMaxLength();
            int totalLength = 0;

            for (Iterator iterator = params.values().iterator(); iterator.hasNext(); totalLength += ((String) iterator.next()).length()) {
            }

            return totalLength > maxLength;
        } else {
            return false;
        }
    }

    /**
     * Builds and sends an antlog event with the refer SPM as "spm" and the path as "torch_g_path".
     */
    public static void eventUserPageNull(String referPageSpmId, String linkStr) {
        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID("102152");
        eventBuilder.setBizType("antlog");
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("spm", referPageSpmId);
        eventBuilder.addExtParam("torch_g_path", linkStr);
        eventBuilder.build().send();
    }

    /**
     * Returns the marker "torch_g_path_over_length" when the path's UTF-8 length exceeds the
     * configured maximum; empty input and any failure return the input unchanged.
     */
    public static String getFinalGPath(String torchGPath) {
        try {
            try {
                if (TextUtils.isEmpty(torchGPath)) {
                    return torchGPath;
                } else {
                    byte[] gpathBytes = torchGPath.getBytes("UTF-8");
                    int maxGPathLength = BehaviorTracker.getInstance().getTrackConfig().getGPathMaxLength();
                    if (gpathBytes.length > maxGPathLength) {
                        return "torch_g_path_over_length";
                    } else {
                        return torchGPath;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                LoggerFactory.getTraceLogger().error(TAG, "getDefaultTorchGPath error", e);
                return torchGPath;
            }
        } catch (Throwable e) {
        }
        return torchGPath;
    }

    /**
     * Parses an int, falling back to 3 for null, non-numeric or out-of-range input.
     */
    public static int getIntValue(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Throwable e) {
            return 3;
        }
    }


    /**
     * Walks the stack from top to bottom, collecting page nodes up to and including the first one
     * whose page key equals the current page's; for example stack [P1, C, P2, P3] with the current
     * key of P2 gives {P3, P2}. If nothing matches, only curPageNode is returned.
     */
    public static Set<TorchPageNode> whichNeedUpdateSnapshot(Stack<TorchGNode> stack, TorchPageNode curPageNode) {
        Set<TorchPageNode> neededs = new HashSet<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            TorchGNode gNode = stack.elementAt(i);
            if (gNode instanceof TorchPageNode) {
                neededs.add((TorchPageNode) gNode);
                if (((TorchPageNode) gNode).getPageKey().equals(curPageNode.getPageKey())) {
                    return neededs;
                }
            }
        }
        // 未找到curPageNode时，只返回curPageNode
        LoggerFactory.getTraceLogger().error("Torch", "find which pages need update snapshot error, not find curPageNode");
        neededs.clear();
        neededs.add(curPageNode);
        return neededs;
    }

    /*
     * 此方法用于获取压缩后的gPath，对于额外的不需要压缩规则中的字段，都移除
     */
    public static String reduceGpath(String gPath, Map<String, String[]> filterRulesMap) {
        if (TextUtils.isEmpty(gPath) || filterRulesMap == null) {
            return gPath;
        }
        try {
            // Each "###" segment is classified by the text before its first ":", so "SC:{..}" and
            // "SS:{..}" go to their own reducers rather than to "S"; types without rules pass
            // through unchanged.
            String[] nodes = gPath.split("###");
            int nodeIndex = 0;
            StringBuilder gPathBuilder = new StringBuilder();
            for (String node : nodes) {
                if (!TextUtils.isEmpty(node)) {
                    String[] nodeKeys = node.split(":");
                    if (filterRulesMap.get(nodeKeys[0]) != null) {
                        switch (nodeKeys[0]) {
                            case "P":
                                node = TorchPageNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            case "C":
                                node = TorchClickNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            case "S":
                                node = TorchStartupNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            case "A":
                                node = TorchStartAppNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            case "SC":
                                node = TorchScanNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            case "SS":
                                node = TorchSessionNode.reduceNode(node, filterRulesMap.get(nodeKeys[0]));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Separators are re-added between all segments, including empty ones, so the node
                // count and positions match the input.
                if (nodeIndex > 0) {
                    gPathBuilder.append("###");
                }
                gPathBuilder.append(node);
                nodeIndex++;
            }
            return gPathBuilder.toString();
        } catch (Throwable throwable) {
            SpmUtils.reportNotWork(TAG, "reduceGpath", throwable, null);
            return gPath;
        }
    }
}
