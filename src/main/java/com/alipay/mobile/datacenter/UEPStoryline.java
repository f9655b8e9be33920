/*
 * Builds a per-session tree of app, scene and page nodes (inherited from UEPSessionNode) from
 * incoming UEP events and reports it as an AntTrackerSessionEventFieldsPB through
 * UEPUtils.reportTrackLog. recordEvent is the entry point. On its first call it reports any
 * snapshot cached by a previous run. It then filters the event by config, adds it to the tree, may
 * report on hitting the node limit or going to background, and finally snapshots the session
 * locally. Every report path ends in reportSession, which converts the tree with
 * buildSessionEvent. Snapshots go through StorylineStore, implemented by SharedPrefStorage as
 * gzipped Base64 in shared preferences.
 */
package com.alipay.mobile.datacenter;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerAppNodePB;
import com.alipay.anttracker.event.AntTrackerBizNodePB;
import com.alipay.anttracker.event.AntTrackerClickNodePB;
import com.alipay.anttracker.event.AntTrackerExposeNodePB;
import com.alipay.anttracker.event.AntTrackerFgBgNodePB;
import com.alipay.anttracker.event.AntTrackerPageNodePB;
import com.alipay.anttracker.event.AntTrackerRPCNodePB;
import com.alipay.anttracker.event.AntTrackerSceneNodePB;
import com.alipay.anttracker.event.AntTrackerSessionEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.datacenter.pb.AntTrackerAppOutNodePB;
import com.alipay.mobile.datacenter.pb.AntTrackerKeyboardNodePB;
import com.alipay.mobile.datacenter.pb.AntTrackerPayNodePB;
import com.alipay.mobile.datacenter.pb.AntTrackerPromptNodePB;
import com.alipay.mobile.datacenter.pb.AntTrackerScanNodePB;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.node.UEPAppNode;
import com.alipay.mobile.uep.node.UEPAppOutNode;
import com.alipay.mobile.uep.node.UEPClickNode;
import com.alipay.mobile.uep.node.UEPExposeNode;
import com.alipay.mobile.uep.node.UEPFgBgNode;
import com.alipay.mobile.uep.node.UEPKeyboardNode;
import com.alipay.mobile.uep.node.UEPNode;
import com.alipay.mobile.uep.node.UEPPageNode;
import com.alipay.mobile.uep.node.UEPPayNode;
import com.alipay.mobile.uep.node.UEPPromptNode;
import com.alipay.mobile.uep.node.UEPRpcNode;
import com.alipay.mobile.uep.node.UEPScanNode;
import com.alipay.mobile.uep.node.UEPSceneNode;
import com.alipay.mobile.uep.node.UEPSessionNode;
import com.alipay.mobile.uep.utils.GzipUtils;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.mpaas.thirdparty.okio.ByteString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.Wire;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends the session node, so the tree it reports (children, node counts, startup info, active
 * page) is its own inherited state.
 */
public class UEPStoryline extends UEPSessionNode {

    // 上次上报时间，避免频繁上报
    private long lastReportTime = 0;

    /**
     * Throttles writeLocalCache to one snapshot per 5000 ms. reportSession also resets it, so no
     * snapshot is written within 5 s after a report.
     */
    private long lastCacheWriteTime = 0;

    /**
     * Starts true. recordEvent clears it after passing sessionSeq to the data center on the first
     * event that passes the config checks.
     */
    private boolean needSessionRefresh = true;

    /**
     * Created lazily as a SharedPrefStorage by whichever of writeLocalCache, reportCachedOnBoot or
     * reportSession needs it first.
     */
    private StorylineStore storage = null;

    /**
     * Parser for the cached snapshot, created lazily by reportCachedOnBoot.
     */
    Wire wire = null;

    /**
     * True until the first recordEvent. reportCachedOnBoot clears it before doing anything else,
     * so the boot report is attempted only once, even if it throws.
     */
    private boolean initPending = true;

    /**
     * Set from the "uep_storyline_local" boolean config (default false) in reportCachedOnBoot.
     * Until that runs it stays false, so writeLocalCache and reportSession skip storage.
     */
    private boolean localCacheEnabled = false;

    /**
     * The reach_max_node monitoring report is sent on every call, even when shouldReport throttles
     * the actual session report. When reporting, the action path is masked before the session is
     * built and shaking runs only after it has been sent.
     */
    private void reportReachMaxNode() {
        UEPUtils.mtBizReport("reach_max_node", null);
        if(shouldReport()){
            maskActionPath();
            reportSession("reachMaxNode");
            shaking(FLAG_ACTION_PATH);
        }
    }

    /**
     * Called after a background event has been added to the tree, so that event is part of the
     * report. It uses the same mask, report, shake order as reportReachMaxNode.
     */
    private void reportOnBackground() {
        LoggerFactory.getTraceLogger().debug("UEPStoryline", "goto background, report or save");
        if(shouldReport()){
            maskActionPath();
            reportSession("background");
            shaking(FLAG_ACTION_PATH);
        }
    }

    /**
     * Prints the whole tree with a "#" prefix into an in-memory buffer and logs it as one debug
     * entry before each report.
     */
    private void dumpToLog(){
        StringWriter stringWriter = new StringWriter();
        print(new PrintWriter(stringWriter), "#", true);
        LoggerFactory.getTraceLogger().debug("UEPStoryline", stringWriter.toString());
    }

    /**
     * Applies three gates in order: config present and enabled, report interval elapsed, something
     * to report. Example: reportInterval=60 and the last report was 30 s ago gives false in a
     * non-debuggable build; debuggable builds skip the interval check. Because lastReportTime
     * starts at 0, the first report always passes the interval check.
     */
    private boolean shouldReport() {
        UEPStorylineConfig config = UEP.getConfig().get(UEPStorylineConfig.class);
        if (config == null || !config.enable) {
            return false;
        }
        if (!UEP.isDebuggable() && System.currentTimeMillis() - lastReportTime < TimeUnit.SECONDS.toMillis(config.reportInterval)) {
            LoggerFactory.getTraceLogger().warn("UEPStoryline", "skip report, reportInterval=" + config.reportInterval);
            return false;
        }
        // A session with no nodes still reports if it carries startup info.
        if (this.getNodeCount() <= 0 && !hasStartupInfo()) {
            LoggerFactory.getTraceLogger().warn("UEPStoryline", "children is empty");
            return false;
        }
        return true;
    }

    /**
     * Walks the tree depth first (session, app, scene, page, page child nodes) and copies each
     * level into the matching PB type, keeping child order. nodeFilter stays null without config,
     * and then every params field is left unset.
     */
    private AntTrackerSessionEventFieldsPB buildSessionEvent() {
        UEPStorylineConfig config = UEP.getConfig().get(UEPStorylineConfig.class);
        UEPStorylineConfig.NodeFilter nodeFilter = null;
        if (config != null) {
            nodeFilter = config.nodeFilter;
        }

        AntTrackerSessionEventFieldsPB pb = new AntTrackerSessionEventFieldsPB();
        pb.sessionSeq = getSessionSeq();
        pb.referSessionSeq = getReferSessionSeq();
        pb.startTime = getStartTime();
        pb.endTime = getEndTime();
        pb.startupInfo = getStartupInfo();
        // The session-level foreground/background list is set only when non-empty; otherwise
        // fgbgList stays null.
        if (getSessionNode() != null && getSessionNode().getFgBgNodes() != null && getSessionNode().getFgBgNodes().size() > 0) {
            List<AntTrackerFgBgNodePB> fgbgList = new ArrayList<AntTrackerFgBgNodePB>();
            for (UEPFgBgNode node : getSessionNode().getFgBgNodes()) {
                AntTrackerFgBgNodePB fgbgNode = new AntTrackerFgBgNodePB();
                fgbgNode.timestamp = node.getTimestamp();
                fgbgNode.status = node.getStatus();
                fgbgList.add(fgbgNode);
            }
            pb.fgbgList = fgbgList;
        }
        // appList, each sceneList and each pageList are always created, even when empty, unlike
        // the per-page node lists below.
        pb.appList = new ArrayList<AntTrackerAppNodePB>();
        for (int appIndex = 0; appIndex < this.getChildCount(); appIndex++) {
            UEPAppNode appNode = this.getChild(appIndex);

            AntTrackerAppNodePB appNodePB = new AntTrackerAppNodePB();
            pb.appList.add(appNodePB);
            appNodePB.timestamp = appNode.getTimestamp();
            appNodePB.appId = appNode.getAppId();
            appNodePB.schemeUrl = appNode.getSchemeURL();
            // Start and scene params are included only when the config supplies an app node
            // filter.
            if (nodeFilter != null && nodeFilter.appNode != null) {
                appNodePB.startParams = nodeFilter.appNode.filterStartParams(appNode);
                appNodePB.sceneParams = nodeFilter.appNode.filterSceneParams(appNode);
            }
            if(appNode.getReferPage() != null) {
                appNodePB.referPageSeq = appNode.getReferPage().getPageSeq();
            }
            appNodePB.sceneList = new ArrayList<AntTrackerSceneNodePB>();
            for (int sceneIndex = 0; sceneIndex < appNode.getChildCount(); sceneIndex++) {
                UEPSceneNode sceneNode = appNode.getChild(sceneIndex);

                AntTrackerSceneNodePB sceneNodePB = new AntTrackerSceneNodePB();
                appNodePB.sceneList.add(sceneNodePB);
                sceneNodePB.type = sceneNode.getSceneType();
                sceneNodePB.name = sceneNode.getSceneName();
                sceneNodePB.isEmbedded = sceneNode.isEmmebed();

                sceneNodePB.sceneSeq = sceneNode.getPageSeq();
                // Package id is always sent as null.
                sceneNodePB.pkgId = null;

                if(sceneNode.getReferPage() != null) {
                    sceneNodePB.referPageSeq = sceneNode.getReferPage().getPageSeq();
                }

                sceneNodePB.pageList = new ArrayList<AntTrackerPageNodePB>();
                for (int pageIndex = 0; pageIndex < sceneNode.getChildCount(); pageIndex++) {
                    UEPPageNode pageNode = sceneNode.getChild(pageIndex);
                    AntTrackerPageNodePB pageNodePB = new AntTrackerPageNodePB();
                    sceneNodePB.pageList.add(pageNodePB);
                    pageNodePB.timestamp = pageNode.getTimestamp();
                    pageNodePB.pageName = pageNode.getPageName();
                    pageNodePB.spm = pageNode.getSpm();
                    pageNodePB.scm = pageNode.getScm();
                    pageNodePB.pageTitle = pageNode.getTitle();
                    if (nodeFilter != null && nodeFilter.pageNode != null) {
                        pageNodePB.params = nodeFilter.pageNode.filterParams(pageNode);
                    }
                    pageNodePB.stayTime = pageNode.getStayTime();
                    pageNodePB.pageSeq = pageNode.getPageSeq();
                    // Each page child is dispatched by instanceof. Its list is created only when
                    // the first node of that kind appears, so a page with no clicks keeps
                    // clickList null. Nodes matching no branch are not reported.
                    for (int i = 0; i < pageNode.getChildCount(); i++) {
                        UEPNode node = pageNode.getChild(i);
                        if (node instanceof UEPClickNode) {
                            AntTrackerClickNodePB clickNodePB = new AntTrackerClickNodePB();
                            if (pageNodePB.clickList == null) {
                                pageNodePB.clickList = new ArrayList<AntTrackerClickNodePB>();
                            }
                            pageNodePB.clickList.add(clickNodePB);
                            UEPClickNode clickNode = (UEPClickNode) node;
                            clickNodePB.timestamp = clickNode.getTimestamp();
                            clickNodePB.entityId = clickNode.getEntityId();
                            clickNodePB.controlsName = clickNode.getControlsName();
                            clickNodePB.xPath = clickNode.getXpath();
                            clickNodePB.spm = clickNode.getSpm();
                            clickNodePB.scm = clickNode.getScm();
                            if (nodeFilter != null && nodeFilter.clickNode != null) {
                                clickNodePB.params = nodeFilter.clickNode.filterParams(clickNode);
                            }
                        } else if (node instanceof UEPExposeNode) {
                            AntTrackerExposeNodePB exposeNodePB = new AntTrackerExposeNodePB();
                            if (pageNodePB.exposeList == null) {
                                pageNodePB.exposeList = new ArrayList<AntTrackerExposeNodePB>();
                            }
                            pageNodePB.exposeList.add(exposeNodePB);
                            UEPExposeNode exposeNode = (UEPExposeNode) node;
                            exposeNodePB.timestamp = exposeNode.getTimestamp();
                            exposeNodePB.entityId = exposeNode.getEntityId();
                            exposeNodePB.spm = exposeNode.getSpm();
                            exposeNodePB.scm = exposeNode.getScm();
                            if (nodeFilter != null && nodeFilter.exposeNode != null) {
                                exposeNodePB.params = nodeFilter.exposeNode.filterParams(exposeNode);
                            }
                            exposeNodePB.exposeCount = exposeNode.getExposeCount();
                            exposeNodePB.exposeTime = exposeNode.getExposeTime();
                            exposeNodePB.exposePercent = exposeNode.getExposePercent();
                        } else if (node instanceof UEPFgBgNode) {
                            AntTrackerFgBgNodePB fgbgNodePB = new AntTrackerFgBgNodePB();
                            if (pageNodePB.fgbgList == null) {
                                pageNodePB.fgbgList = new ArrayList<AntTrackerFgBgNodePB>();
                            }
                            pageNodePB.fgbgList.add(fgbgNodePB);
                            UEPFgBgNode fgBgnode = (UEPFgBgNode) node;
                            fgbgNodePB.timestamp = fgBgnode.getTimestamp();
                            fgbgNodePB.status = fgBgnode.getStatus();
                        } else if (node instanceof UEPRpcNode) {
                            AntTrackerRPCNodePB rpcNodePB = new AntTrackerRPCNodePB();
                            if (pageNodePB.rpcList == null) {
                                pageNodePB.rpcList = new ArrayList<AntTrackerRPCNodePB>();
                            }
                            pageNodePB.rpcList.add(rpcNodePB);
                            UEPRpcNode rpcNode = (UEPRpcNode) node;
                            rpcNodePB.timestamp = rpcNode.getTimestamp();
                            rpcNodePB.operation = rpcNode.getOperationType();
                            rpcNodePB.statusCode = rpcNode.getStatusCode();
                            rpcNodePB.traceId = rpcNode.getTraceId();
                        } else if (node instanceof UEPScanNode) {
                            // Scan, pay, app-out, prompt and keyboard nodes all land in
                            // bizNodeList. Each is encoded into its own PB bytes and tagged by a
                            // fixed bizId string that tells readers how to decode bizData.
                            AntTrackerBizNodePB bizNodePB = new AntTrackerBizNodePB();
                            if (pageNodePB.bizNodeList == null) {
                                pageNodePB.bizNodeList = new ArrayList<AntTrackerBizNodePB>();
                            }
                            pageNodePB.bizNodeList.add(bizNodePB);
                            UEPScanNode scanNode = (UEPScanNode) node;
                            AntTrackerScanNodePB scanNodePB = new AntTrackerScanNodePB();
                            // The scan node's timestamp, code, URL and link token are stored in
                            // the PB fields id, pageName, spm and scm.
                            scanNodePB.id = scanNode.getTimestamp();
                            scanNodePB.pageName = scanNode.getCode();
                            scanNodePB.spm = scanNode.getUrl();
                            scanNodePB.scm = scanNode.getLinkToken();
                            bizNodePB.bizId = "1000001";
                            bizNodePB.bizData = ByteString.of(scanNodePB.toByteArray());
                        } else if (node instanceof UEPPayNode) {
                            AntTrackerBizNodePB bizNodePB = new AntTrackerBizNodePB();
                            if (pageNodePB.bizNodeList == null) {
                                pageNodePB.bizNodeList = new ArrayList<AntTrackerBizNodePB>();
                            }
                            pageNodePB.bizNodeList.add(bizNodePB);
                            UEPPayNode payNode = (UEPPayNode) node;
                            AntTrackerPayNodePB payNodePB = new AntTrackerPayNodePB();
                            // The pay node's timestamp, trade number and order number are stored
                            // in id, spm and pageName.
                            payNodePB.id = payNode.getTimestamp();
                            payNodePB.spm = payNode.getTradeNo();
                            payNodePB.pageName = payNode.getOrderNo();
                            bizNodePB.bizId = "1000002";
                            bizNodePB.bizData = ByteString.of(payNodePB.toByteArray());
                        } else if (node instanceof UEPAppOutNode) {
                            AntTrackerBizNodePB bizNodePB = new AntTrackerBizNodePB();
                            if (pageNodePB.bizNodeList == null) {
                                pageNodePB.bizNodeList = new ArrayList<AntTrackerBizNodePB>();
                            }
                            pageNodePB.bizNodeList.add(bizNodePB);
                            UEPAppOutNode appoutNode = (UEPAppOutNode) node;
                            AntTrackerAppOutNodePB appOutNodePB = new AntTrackerAppOutNodePB();
                            // The app-out node's timestamp, URL, package and component name are
                            // stored in id, params, pageName and spm.
                            appOutNodePB.id = appoutNode.getTimestamp();
                            appOutNodePB.params = appoutNode.getUrl();
                            appOutNodePB.pageName = appoutNode.getPackageName();
                            appOutNodePB.spm = appoutNode.getComponentName();
                            bizNodePB.bizId = "1000003";
                            bizNodePB.bizData = ByteString.of(appOutNodePB.toByteArray());
                        } else if (node instanceof UEPPromptNode) {
                            AntTrackerBizNodePB bizNodePB = new AntTrackerBizNodePB();
                            if (pageNodePB.bizNodeList == null) {
                                pageNodePB.bizNodeList = new ArrayList<AntTrackerBizNodePB>();
                            }
                            pageNodePB.bizNodeList.add(bizNodePB);
                            UEPPromptNode promptNode = (UEPPromptNode) node;
                            AntTrackerPromptNodePB promptNodePB = new AntTrackerPromptNodePB();
                            promptNodePB.message = promptNode.getPromptMsg();
                            promptNodePB.title = promptNode.getPromptTitle();
                            promptNodePB.params = promptNode.getPromptButtons();
                            promptNodePB.duration = promptNode.getTimestamp();
                            // Prompt types map to 0 to 3; any other type leaves promptNodePB.type
                            // unset.
                            if (promptNode.getPromptType() == UEPPromptEvent.PromptType.PromptTypeNone) {
                                promptNodePB.type = 0;
                            } else if (promptNode.getPromptType() == UEPPromptEvent.PromptType.PromptTypeToast) {
                                promptNodePB.type = 1;
                            } else if (promptNode.getPromptType() == UEPPromptEvent.PromptType.PromptTypeAlert) {
                                promptNodePB.type = 2;
                            } else if (promptNode.getPromptType() == UEPPromptEvent.PromptType.PromptTypeNotice) {
                                promptNodePB.type = 3;
                            }
                            bizNodePB.bizId = "1000004";
                            bizNodePB.bizData = ByteString.of(promptNodePB.toByteArray());
                        } else if (node instanceof UEPKeyboardNode) {
                            // The keyboard branch encodes first and appends afterwards, which
                            // gives the same list contents as the other biz branches.
                            AntTrackerBizNodePB bizNodePB = new AntTrackerBizNodePB();
                            AntTrackerKeyboardNodePB keyboardNodePB = new AntTrackerKeyboardNodePB();
                            keyboardNodePB.id = node.getTimestamp();
                            UEPKeyboardNode keyboardNode = (UEPKeyboardNode) node;
                            // The keyboard type is sent as its value() string in pageName, and its
                            // params in spm.
                            keyboardNodePB.pageName = keyboardNode.getKeyboardType().value();
                            keyboardNodePB.spm = keyboardNode.getParams();
                            bizNodePB.bizId = "1000005";
                            bizNodePB.bizData = ByteString.of(keyboardNodePB.toByteArray());
                            if (pageNodePB.bizNodeList == null) {
                                pageNodePB.bizNodeList = new ArrayList<AntTrackerBizNodePB>();
                            }
                            pageNodePB.bizNodeList.add(bizNodePB);
                        }
                    }
                }
            }
        }


        return pb;
    }

    /**
     * Skips the snapshot when caching is off, when less than 5 s has passed since the last write
     * or report, or when the session itself is younger than 5 s. Example: a session started at t=0
     * is skipped at t=3 s, written at t=6 s, and skipped again at t=8 s. Failures are sent to
     * monitoring and never reach recordEvent.
     */
    private void writeLocalCache() {
        try{
            if(!localCacheEnabled){
                return;
            }
            if(System.currentTimeMillis() - lastCacheWriteTime < 5000){
                return;
            }
            if (System.currentTimeMillis() - getStartTime() < 5000) {
                return;
            }
            // The write time is stamped before building, so a build that throws is not retried for
            // another 5 s.
            lastCacheWriteTime = System.currentTimeMillis();

            if(storage == null){
                storage = new SharedPrefStorage();
            }

            // The whole current tree is re-encoded each time, and the store keeps only the latest
            // snapshot.
            Message message = buildSessionEvent();
            byte[] data = message.toByteArray();
            storage.saveData(data);
        } catch (Throwable t){
            UEPUtils.mtBizReport("UEPStoryline", "writeLocaCache", t);
        }

    }

    /**
     * Reports the previous run's snapshot as a "boot" report, then clears it. Non-main processes
     * return before touching the store, so only the main process reads and clears it. When
     * loadData returns null (no entry, or an entry that fails to decode) nothing is reported. A
     * parse or report failure is caught before clearData, so the snapshot stays stored.
     */
    private void reportCachedOnBoot(){
        try {
            initPending = false;
            localCacheEnabled = UEP.getConfig().queryBoolConfig("uep_storyline_local", false);
            if(!localCacheEnabled){
                return;
            }
            if(!LoggerFactory.getProcessInfo().isMainProcess()){
                return;
            }
            if(storage == null){
                storage = new SharedPrefStorage();
            }
            byte[] data = storage.loadData();
            if(data != null) {
                if (wire == null) {
                    wire = new Wire();
                }
                AntTrackerSessionEventFieldsPB pb = wire.parseFrom(data, AntTrackerSessionEventFieldsPB.class);
                AntTrackerCommonFieldsPB commonPB = new AntTrackerCommonFieldsPB();
                // Uses the same event type, event id and biz type as reportSession, so boot
                // reports and live reports arrive as the same event.
                commonPB.eventType = "1000";
                commonPB.eventId = "10001";
                commonPB.bizType = "storyline";
                pb.reportType = "boot";
                UEPUtils.reportTrackLog(commonPB, pb, null);
                storage.clearData();
                LoggerFactory.getTraceLogger().debug("UEPStoryline", JSON.toJSONString(pb));
            }
        } catch (Throwable t){
            UEPUtils.mtBizReport("UEPStoryline", "BootReport", t);
        }
    }

    /**
     * Returns the nodes that the active page collects as its short path, or an empty list when
     * there is no active page. Each node is logged at info level.
     */
    public final List<UEPNode> getShortPathNodes(){
        List<UEPNode> list = new ArrayList<UEPNode>();
        UEPNode node = this.getActivePage();
        if(node != null) {
            node.collectShortPathNode(list);
        }
        for(UEPNode n : list){
            LoggerFactory.getTraceLogger().info("UEPStoryline", "ShortPath " + n);
        }
        return list;
    }

    /**
     * Collects every node in the tree and sorts it by ascending timestamp. Collections.sort is
     * stable, so nodes with equal timestamps keep their collection order.
     */
    public final List<UEPNode> getFullPathNodes(){
        List<UEPNode> list = new ArrayList<UEPNode>();
        this.collectFullPathNode(list);
        Collections.sort(list, new Comparator<UEPNode>() {
            @Override
            public int compare(UEPNode lhs, UEPNode rhs) {
                // Compares explicitly instead of subtracting, so large timestamp differences
                // cannot overflow an int result.
                return lhs.getTimestamp() < rhs.getTimestamp() ? -1 : (lhs.getTimestamp() == rhs.getTimestamp() ? 0 : 1);
            }
        });
        return list;
    }

    /**
     * A launch click splits the storyline: see reportAtLaunch.
     */
    @Override
    public void onLaunchClick(UEPClickEvent event) {
        reportAtLaunch("launchClick");
    }

    /**
     * Builds a JSON-like string with both sequence values quoted; a null value appears as "null"
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
            "\"sessionSeq\":" + "\""
            + getSessionSeq() + "\"" +
            ",\"referSessionSeq\":" + "\""
            + getReferSessionSeq() + "\"" +
            "}";
    }

    /**
     * Both throttle timestamps are set first, so the interval and the cache delay apply even if a
     * later step throws. Startup info is cleared only after the PB is built, so it goes out in
     * this report and no later one. The cached snapshot is cleared afterwards so the next boot
     * does not resend the same data. Always returns true.
     */
    private boolean reportSession(String reportType) {
        this.lastReportTime = System.currentTimeMillis();
        lastCacheWriteTime = System.currentTimeMillis();
        dumpToLog();

        AntTrackerCommonFieldsPB commonPB = new AntTrackerCommonFieldsPB();
        commonPB.eventType = "1000";
        commonPB.eventId = "10001";
        commonPB.bizType = "storyline";
        AntTrackerSessionEventFieldsPB pb = buildSessionEvent();
        pb.reportType = reportType;
        this.cleanStartupInfo();
        UEPUtils.reportTrackLog(commonPB, pb, null);

        if(UEP.isDebuggable()) {
            // Integer division rounds down: a 3000-byte payload logs as 2KB.
            LoggerFactory.getTraceLogger().debug("UEPStoryline", "report, size=" + pb.toByteArray().length / 1024 + "KB");
        }

        if(localCacheEnabled){
            if(storage == null){
                storage = new SharedPrefStorage();
            }
            storage.clearData();
        }
        return true;
    }

    /**
     * The order matters: boot report first, then config gates, session-id refresh, the node limit,
     * adding the event, a background report, and finally the snapshot.
     */
    public final void recordEvent(UEPEvent event) {
        if (initPending) {
            this.reportCachedOnBoot();
        }
        UEPStorylineConfig config = UEP.getConfig().get(UEPStorylineConfig.class);
        if (config == null || !config.enable) {
            return;
        }

        // Events the config rejects are dropped before the session id is refreshed or any node is
        // counted.
        if (!config.acceptEvent(event)) {
            return;
        }

        if (needSessionRefresh) {
            UEP.getDataCenter().refreshSessionId(this.sessionSeq);
            needSessionRefresh = false;
        }

        // Once the count exceeds maxRecordNode the event is dropped without being handled, whether
        // or not the report goes out. Example: maxRecordNode=500 and 501 nodes means a report
        // attempt, and the event is lost.
        if (this.getNodeCount() > config.maxRecordNode) {
            reportReachMaxNode();
            return;
        }

        handleEvent(event);

        // The background check runs after handleEvent so the background node is in the tree when
        // reportOnBackground builds the report.
        if (event instanceof UEPFgBgEvent) {
            if (((UEPFgBgEvent)event).getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeBackground) {
                reportOnBackground();
            }
        }
        // Every accepted event, background ones included, ends with a snapshot attempt, which its
        // own 5 s throttles usually skip.
        writeLocalCache();
    }

    /**
     * Keeps the apps from the most recent launch-started app to the end, and reports only the apps
     * before it. Example: children [A, L, C, D] with L started by launch keep [L, C, D]; 4 > 3, so
     * only A is reported. Then the tree is cleaned, L, C and D are re-added in order, the
     * previously active page is reactivated and the session is refreshed. With no launch app every
     * child is kept, 4 > 4 is false, and nothing is reported.
     */
    private boolean reportAtLaunch(String reportType) {
        boolean ret = false;
        List<UEPAppNode> extraAppNodes = new ArrayList<UEPAppNode>();

        // Scans from the newest child backwards and inserts at index 0, so extraAppNodes keeps the
        // original child order.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            UEPAppNode app = this.children.get(i);
            if (app.isLaunchApp()) {
                //通过launch拉起的app，保留
                extraAppNodes.add(0, app);
                break;
            }
            extraAppNodes.add(0, app);

        }

        boolean needReport = this.getChildCount() > extraAppNodes.size();

        LoggerFactory.getTraceLogger().debug("UEPStoryline", "click at launch, needReport=" + needReport);

        if (needReport) {
            // The active page is captured before the apps are removed and the tree is cleaned, so
            // it can be reactivated afterwards.
            UEPPageNode activePage = getActivePage();
            for (UEPAppNode app : extraAppNodes) {
                this.removeChild(app);
            }
            // This goes straight to reportSession, so shouldReport's enable, interval and
            // emptiness checks do not apply here.
            reportSession(reportType);
            this.clean();
            for (UEPAppNode app : extraAppNodes) {
                this.addChild(app);
            }
            if (activePage != null) {
                activePage.active();
            }

            this.refreshSession();


            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Stores one snapshot under "storyline_data" in the "uep_storyline_sp" preferences, gzipped
     * and then Base64-encoded; each save overwrites the previous one. The preferences and editor
     * are fetched lazily and reused, and apply() commits writes asynchronously. Every failure goes
     * to monitoring instead of the caller.
     */
    public static final class SharedPrefStorage implements StorylineStore {

        SharedPreferences preferences = null;
        SharedPreferences.Editor editor = null;
        @Override
        public final void saveData(byte[] data) {
            try {
                if (preferences == null) {
                    preferences = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_storyline_sp", 0);
                }
                if (editor == null) {
                    editor = preferences.edit();
                }
                String base64 = Base64.encode(GzipUtils.toGzip(data));
                editor.putString("storyline_data", base64);
                editor.apply();
            } catch (Throwable t) {
                UEPUtils.mtBizReport("UEPStoryline", t);
            }
        }

        /**
         * Reverses saveData: the string is Base64-decoded and then un-gzipped. Any failure,
         * including a missing entry, is caught and yields null.
         */
        @Override
        public final byte[] loadData() {
            try {
                if (preferences == null) {
                    preferences = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_storyline_sp", 0);
                }
                String data = preferences.getString("storyline_data", null);
                byte[] bytes = Base64.decode(data);
                return GzipUtils.unGZip(bytes);
            } catch (Throwable t) {
                UEPUtils.mtBizReport("UEPStoryline", t);
            }
            return null;
        }

        /**
         * Removes only the snapshot key and leaves the preferences file in place.
         */
        @Override
        public final void clearData() {
            try {
                if (preferences == null) {
                    preferences = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_storyline_sp", 0);
                }
                if (editor == null) {
                    editor = preferences.edit();
                }
                editor.remove("storyline_data");
                editor.apply();
            } catch (Throwable t) {
                UEPUtils.mtBizReport("UEPStoryline", t);
            }
        }
    }

    /**
     * Store contract used by the storyline: saveData replaces the single snapshot, loadData
     * returns it or null, and clearData removes it.
     */
    public interface StorylineStore {
        void saveData(byte[] data);
        byte[] loadData();
        void clearData();
    }

}
