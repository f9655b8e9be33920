/*
 * Models one page in the Torch G path: it keeps spm, scm, page sequence, auto-mount type and
 * params, and renders them through getDesc as "P:{spm|scm|pageSeq|autoType|params}". reduceNode
 * blanks chosen fields of such a string. Two nodes count as the same page in equalsPageNode by
 * page token when this node is auto-mounted, and otherwise by a page key. The key is built from
 * config and cached until the token or spm changes. update merges a newer node into this one, and
 * while the node counts as G-path-useless it also rewrites the stored gPath.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPTorchConfig;

import java.util.Map;

/**
 * 转化追踪的页面节点
 */
public class TorchPageNode extends TorchGNode {
    public static final String MANUAL    = "";
    public static final String AUTO_H5   = "h";
    public static final String AUTO_TINY = "t";

    /**
     * 空，标识手动挂载
     * t：自动挂载，TinyApp(跟h同态）
     * h：自动挂载，H5（跟t同态）
     */
    private String              autoType = MANUAL;
    private String              spm;
    private String              scm;
    private String              pageSeq;
    private Map<String, String> params;
    private String              pageKey;
    private String              chinfoChain;
    private boolean             fromUep; //是否来自于uep
    private boolean             ipv;
    private String              gPath;

    /**
     * Null scm and pageSeq are stored as "". ipv is true if the caller says so or the track config
     * marks the spm as an IPV page; with an empty spm only the caller's flag counts. A null
     * autoType counts as auto, because isAuto compares against MANUAL.
     */
    public TorchPageNode(String pageToken, String spm, String scm, String pageSeq, String autoType, boolean ipv, long stamp) {
        super(TorchGNode.ActionType.ActionTypePage);
        setPageToken(pageToken);
        this.spm = spm;
        this.scm = scm == null ? "" : scm;
        this.pageSeq = pageSeq == null ? "" : pageSeq;
        this.autoType = autoType;
        if (!TextUtils.isEmpty(spm)) {  // 没有spm时，以接口的标记为准
            this.ipv = BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm) || ipv;

        } else {
            this.ipv = ipv;
        }
        this.timestamp = stamp;
    }

    /**
     * Leaves autoType as MANUAL, takes ipv only from the track config, and records whether the
     * node came from UEP.
     */
    public TorchPageNode(String pageToken, String spm, String scm, String pageSeq, boolean fromUep, long stamp) {
        super(TorchGNode.ActionType.ActionTypePage);
        setPageToken(pageToken);
        this.spm = spm;
        this.scm = scm == null ? "" : scm;
        this.pageSeq = pageSeq == null ? "" : pageSeq;
        this.ipv = BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm);
        this.fromUep = fromUep;
        this.timestamp = stamp;
    }

    /**
     * Clearing the cache makes the next getPageKey call rebuild the key from the current token and
     * spm.
     */
    private void resetPageKey() {
        pageKey = null;
    }

    /**
     * 获取减少字段的节点信息
     *
     * @param gnodeDesc 原始节点描述
     * @param fields    减少的字段集合
     */
    public static String reduceNode(String gnodeDesc, String[] fields) {
        // Takes the text between the first "{" and the last "}" and splits it on "|". The -1 limit
        // keeps trailing empty fields, and at least five fields are required. Unknown field names
        // are ignored, and the result always starts with "P:". For example, ("P:{a.b|s|q|h|k=v}",
        // {"scm","params"}) gives "P:{a.b||q|h|}".
        String nodeDetailStr = gnodeDesc.substring(gnodeDesc.indexOf("{") + 1, gnodeDesc.lastIndexOf("}"));

        String[] fieldArr = nodeDetailStr.split("\\|", -1);
        for (String field : fields) {
            switch (field) {
                case "spm":
                    fieldArr[0] = "";
                    continue;
                case "scm":
                    fieldArr[1] = "";
                    continue;
                case "pageSeq":
                    fieldArr[2] = "";
                    continue;
                case "pageType":
                    fieldArr[3] = "";
                    continue;
                case "params":
                    fieldArr[4] = "";
                    continue;
            }
        }
        StringBuilder theReducedBuilder = new StringBuilder();
        theReducedBuilder.append("P:{").append(fieldArr[0]).append("|").append(fieldArr[1]).append("|").append(fieldArr[2]).append("|").append(fieldArr[3]).append("|").append(fieldArr[4]).append("}");
        return theReducedBuilder.toString();
    }

    public boolean equalsPageNode(TorchPageNode node) {
        if (node == null) {
            return false;
        }
        // Which rule applies depends only on this node's autoType, not on the other node's.
        if (this.isAuto()) {
            return this.getPageToken().equals(node.getPageToken());
        }
        return this.getPageKey().equals(node.getPageKey());
    }

    public String getChinfoChain() {
        return chinfoChain;
    }

    @Override
    public String getDesc() {
        StringBuilder builder = new StringBuilder();
        // The field order here fixes the indexes that reduceNode clears, so the two must change
        // together.
        builder.append("P:{").append(spm).append("|").append(TorchUtil.encodeScm(scm)).append("|").append(pageSeq).append("|").append(autoType).append("|").append(TorchUtil.getParamsDesc(params)).append("}");
        return builder.toString();
    }

    /**
     * 页面key，按配置由pageToken和/或spm组成
     */
    public String getPageKey() {
        // An empty key is not treated as cached and is rebuilt on every call.
        if (TextUtils.isEmpty(pageKey)) {
            pageKey = getPageKey(getPageToken(), spm);
        }
        return pageKey;
    }

    public String getPageSeq() {
        return pageSeq;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getScm() {
        return scm;
    }

    public String getSpm() {
        return spm;
    }

    public String getgPath() {
        return gPath;
    }

    public boolean isAuto() {
        return !MANUAL.equals(this.autoType);
    }

    public boolean isAutoH5OrTiny() {
        return AUTO_TINY.equals(autoType) || AUTO_H5.equals(autoType);
    }

    public boolean isFromUep() {
        return fromUep;
    }

    @Override
    public boolean isGpathUseless() {
        // pageSeq为空时，无效
        return super.isGpathUseless() || TextUtils.isEmpty(pageSeq);
    }

    public boolean isIpv() {
        return ipv;
    }

    public void setChinfoChain(String chinfoChain) {
        this.chinfoChain = chinfoChain;
    }

    public void setIpv(boolean ipv) {
        this.ipv = ipv;
    }

    public void setNotAuto() {
        this.autoType = MANUAL;
    }

    public void setPageSeq(String pageSeq) {
        this.pageSeq = pageSeq;
    }

    @Override
    public void setPageToken(String pageToken) {
        super.setPageToken(pageToken);
        resetPageKey();
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
        resetPageKey();
    }

    public void setgPath(String gPath) {
        this.gPath = gPath;
    }

    /**
     * The old description is taken before any change, so it can be found inside the stored gPath.
     * spm and pageSeq are always overwritten, while scm is kept when the new one is empty. Only
     * when the node counts as useless, for example because pageSeq is empty, is gPath rewritten:
     * the old description is replaced in place, or gPath becomes this node's description alone.
     */
    public void update(TorchPageNode novel) {
        String oldDesc = getDesc();
        setSpm(novel.getSpm());
        if (!TextUtils.isEmpty(novel.getScm())) {
            setScm(novel.getScm());
        }
        setPageSeq(novel.getPageSeq());
        if (isGpathUseless()) {
            if (!TextUtils.isEmpty(gPath) && gPath.contains(oldDesc)) {
                gPath = gPath.replace(oldDesc, getDesc());
            } else {
                gPath = getDesc();
            }
        }
    }

    /**
     * When a torch config exists and page-token-for-all is off, an empty spm gives the page token,
     * and an spm enabled in the config gives token plus spm. Any other spm gives the spm alone, so
     * pages sharing it share a key; for example, token "T1" with an unlisted spm "a.b" gives
     * "a.b". Otherwise gPathKeyAddSpm (default true) chooses between token plus spm and the token
     * alone.
     */
    public static String getPageKey(String pageToken, String spm) {
        UEPTorchConfig torchConfig = UEP.getConfig().queryTorchConfig();
        if(torchConfig != null && !torchConfig.isEnablePageTokenAll()){
            //use torch config list page token by spm, if the spm matches, use pageToken + spm, else use the spm.
            boolean pageTokenForAllSpm =  torchConfig.isEnablePageTokenBySpm(spm);
            if(TextUtils.isEmpty(spm)){
                return pageToken;
            }
            if(pageTokenForAllSpm) {
                return pageToken + spm;
            }else{
                return spm;
            }
        }else {
            boolean addSpm = UEP.getConfig().queryBoolConfig("gPathKeyAddSpm", true, false);
            if (addSpm) {
                return pageToken + spm;
            } else {
                return pageToken;
            }
        }

    }

}
