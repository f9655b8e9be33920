/*
 * Routes each incoming UEP event into Torch path tracking and conversion reporting, and never
 * emits a BehaviorSeq, since every return in source is null and execute is empty. SPM events may
 * first get a regenerated page sequence, then go through handleSpmEvent to the SPM or tiny
 * adapters, and then update TorchGPath. App-in events and built-in push clicks start a new path
 * with one startup id, given to both TorchGPath and BehaviorTracker. RPC results and sync messages
 * are turned into UEPTorchConvEvent objects, and reportTorchConvEvent writes all conversion events
 * to the tracker log. Any Throwable is caught and reported through SpmUtils.reportNotWork.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.tinytracker.UEPExecutorTinyAdapter;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerTorchConvEventFieldsPB;
import com.alipay.mobile.behaviorcenter.BehaviorSeq;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.PageInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.spm.TorchGPathManager;
import com.alipay.mobile.monitor.track.spm.UEPExecutorSpmAdapter;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPushEvent;
import com.alipay.mobile.uep.event.UEPRpcEvent;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.event.UEPScanEvent;
import com.alipay.mobile.uep.event.UEPSyncEvent;
import com.alipay.mobile.uep.event.UEPTorchConvEvent;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class TorchJob extends Job<BehaviorSeq> {

    /**
     * Sync events are handled only when their biz type equals this value; all others are ignored
     * by handleSyncMessage.
     */
    public static final String SYNC_BIZ_TYPE = "SYNC-TORCH";

    /**
     * Nothing reaches the stream, because source returns null for every event, so all of the job's
     * work happens inside source.
     */
    @Override
    public void execute(DataStream<BehaviorSeq> dataStream) {

    }

    @Override
    public BehaviorSeq source(UEPEvent event) {
        try {
            // The config is read again for every event, so switching disableTorch takes effect on
            // the next event; a null compute config leaves Torch enabled.
            UEPComputeConfig computeConfig = UEP.getConfig().queryComputeConfig();
            if (computeConfig != null && computeConfig.disableTorch()) {
                return null;
            }

            if (event instanceof UEPSPMEvent) {
                UEPSPMEvent spmEvent = (UEPSPMEvent) event;

                // SPM events that carry a behavior marked as coming from UEP are dropped before
                // any path, sequence or adapter update.
                if (spmEvent.spmBehavior() != null && spmEvent.spmBehavior().isFromUep()) {
                    return null;
                }
                // A page end is recorded in the G path before handleSpmEvent forwards the same
                // event to the adapters.
                if (spmEvent.getSpmPage() != null && spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeEndPage) {
                    TorchGPath.getInstance().pageEnd(String.valueOf(spmEvent.getSpmPage()), spmEvent.getSpm(), spmEvent.getParams());
                }
                if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeClick) {
                    TorchGPath.getInstance().click(spmEvent.getSpm(), spmEvent.getScm(), spmEvent.getClickId(), spmEvent.getParams(), spmEvent.getTimestamp());
                }
                // The page sequence is regenerated only for page starts, and only while
                // uep_gen_manual_seq is on (default true). A live PageInfo (not ended, not
                // justRpc) supplies the sequence; otherwise the event's own is used. A new
                // sequence built from the start time replaces it when it came from the event, or
                // when the page type is 2 and the PageInfo came from UEP. The new value is written
                // into the event, so handleSpmEvent and the TorchGPath page start below both see
                // it.
                if (spmEvent.getSpmPage() != null && spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage && UEP.getConfig().queryBoolConfig("uep_gen_manual_seq", true)) {
                    PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageInfoByView(spmEvent.getSpmPage());
                    boolean spmHasPageSeq = pageInfo != null && !pageInfo.isEnd && !pageInfo.justRpc;
                    String pageSeq = spmHasPageSeq ? pageInfo.pageSeq : spmEvent.getPageSeq();
                    if (!TextUtils.isEmpty(pageSeq)) {
                        if (!spmHasPageSeq || (spmEvent.getPageType() == 2 && pageInfo.fromUep)) {
                            String newPageSeq = UEPUtils.genManualPageSeq(spmEvent.getStartTime64());
                            LoggerFactory.getTraceLogger().info("TorchJob", "original pageSeq:" + pageSeq + ", gen new page seq:" + newPageSeq);
                            spmEvent.setPageSeq(newPageSeq);
                        }
                    }
                }
                // Runs between the sequence rewrite and the G path page start. PageInfo is looked
                // up again below instead of reusing the earlier result, because this call comes in
                // between.
                handleSpmEvent(spmEvent);

                if (spmEvent.getSpmPage() != null && spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage) {
                    PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageInfoByView(spmEvent.getSpmPage());
                    boolean spmHasPageSeq = pageInfo != null && !pageInfo.isEnd && !pageInfo.justRpc;
                    String pageSeq = spmHasPageSeq ? pageInfo.pageSeq : spmEvent.getPageSeq();
                    // With the default enable_torch_filter_page_get_g_path flag, every page start
                    // with a page object reaches the G path, even when no sequence is found. Page
                    // type 5 also registers a manual page mapping first.
                    if (!TextUtils.isEmpty(pageSeq) || UEP.getConfig().queryBoolConfig("enable_torch_filter_page_get_g_path", true)) {
                        if(spmEvent.getPageType() == 5){
                            PageMappingManager.getInstance().manualPageStart(spmEvent.getSpmPage(), spmEvent.getSpm());
                        }
                        TorchGPath.getInstance().pageStart(spmEvent.getSpmPage(), spmEvent.getSpm(), spmEvent.getScm(), pageSeq, false, spmEvent.getTimestamp());
                    }
                }
                // SPM events end here, so none of the type checks below ever see them.
                return null;
            } else if (event instanceof UEPAppInEvent) {
                UEPAppInEvent appInEvent = (UEPAppInEvent) event;
                // The same startup id goes to both trackers, so the G path and the behavior track
                // start their new paths under one key.
                String startupId = appInEvent.getStartupId();
                TorchGPath.getInstance().startup(startupId, appInEvent.getUrl());
                BehaviorTracker.getInstance().startup(startupId, appInEvent.getUrl());
            } else if (event instanceof UEPPushEvent) {
                UEPPushEvent pushEvent = (UEPPushEvent) event;
                // Only clicks on built-in channel pushes start a path; the startup id is a token
                // generated from the push session id.
                if (pushEvent.getPushEventType() == UEPPushEvent.PushEventType.PushEventTypeClick && pushEvent.getPushChannelType() == UEPPushEvent.PushChannelType.PushChannelTypeBuildIn) {
                    String startupId = UEPUtils.genToken(pushEvent.getSessionId());
                    TorchGPath.getInstance().startup(startupId, pushEvent.getUrl());
                    BehaviorTracker.getInstance().startup(startupId, pushEvent.getUrl());
                }
            }

            // These checks are separate ifs rather than else-ifs. App-in and push events also fall
            // through to them, and each matching handler runs.
            if (event instanceof UEPRpcEvent) {
                UEPRpcEvent rpcEvent = (UEPRpcEvent) event;
                reportRpcConvEvent(rpcEvent);
            }

            // 埋点上报的转化事件
            if (event instanceof UEPTorchConvEvent) {
                UEPTorchConvEvent convEvent = (UEPTorchConvEvent) event;
                reportTorchConvEvent(convEvent);
            }
            if(event instanceof UEPSyncEvent){
                UEPSyncEvent syncEvent = (UEPSyncEvent) event;
                handleSyncMessage(syncEvent);
            }
            if (event instanceof UEPScanEvent) {
                // 扫描相关
                UEPScanEvent scanEvent = (UEPScanEvent) event;
                TorchGPath.getInstance().scan(scanEvent.getLinkToken());
            }
            if (event instanceof UEPFgBgEvent) {
                UEPFgBgEvent fgbgEvent = (UEPFgBgEvent) event;
                // Only the move to background is forwarded; foreground events are ignored here.
                if (UEPFgBgEvent.FgBgType.FgBgTypeBackground.equals(fgbgEvent.getFgBgType())) {
                    TorchForwardPath.getInstance().onBackground();
                }
            }


        } catch (Throwable t) {
            // Failures are reported and swallowed, and the method still returns null.
            SpmUtils.reportNotWork("TorchJob", "source", t, null);
        }
        return null;
    }

    /**
     * Forwards an SPM event to UEPExecutorSpmAdapter or UEPExecutorTinyAdapter according to its
     * type. Method-type events carry a method name and its arguments in params; each known method
     * is called and then returns. Unknown types and unknown method names do nothing.
     */
    private static void handleSpmEvent(UEPSPMEvent spmEvent) {
        try {
            // The event's process is copied onto the attached behavior before the click or
            // exposure adapters receive it.
            if (spmEvent.spmBehavior() != null) {
                spmEvent.spmBehavior().setProcess(spmEvent.getProcess());
            }
            if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeClick) {
                UEPExecutorSpmAdapter.click(spmEvent.spmBehavior());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeExpo) {
                UEPExecutorSpmAdapter.exposure(spmEvent.spmBehavior());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeStartPage) {
                // Without an attached behavior the page start counts as not coming from UEP.
                boolean fromUep = spmEvent.spmBehavior() != null ? spmEvent.spmBehavior().isFromUep() : false;
                UEPExecutorSpmAdapter.spmPageStart(spmEvent.getSpm(), spmEvent.getSpmPage(), spmEvent.getPageType(),
                        spmEvent.getStartTime64(), spmEvent.getChInfoChain(), spmEvent.getScm(), spmEvent.getPageSeq(),
                        spmEvent.getPageName(), fromUep, spmEvent.getTimestamp());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeEndPage) {
                boolean fromUep = spmEvent.spmBehavior() != null ? spmEvent.spmBehavior().isFromUep() : false;
                UEPExecutorSpmAdapter.spmPageEnd(spmEvent.getSpm(), spmEvent.getSpmPage(), spmEvent.getBizCode(),
                        UEPUtils.copyMap(spmEvent.getParams()), spmEvent.getProcess(), fromUep);
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeDestroyPage) {
                UEPExecutorSpmAdapter.spmPageDestroy(spmEvent.getSpmPage(), spmEvent.getProcess());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.TINYTypeStartPage) {
                UEPExecutorTinyAdapter.tinyPageStart(spmEvent.getSpm(), spmEvent.getSpmPage(), spmEvent.getStartTime64());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.TINYTypeEndPage) {
                UEPExecutorTinyAdapter.tinyPageEnd(spmEvent.getSpm(), spmEvent.getSpmPage(), spmEvent.getBizCode(),
                        UEPUtils.copyMap(spmEvent.getParams()), spmEvent.getProcess());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.TINYTypeDestroyPage) {
                UEPExecutorTinyAdapter.tinyPageDestroy(spmEvent.getSpmPage(), spmEvent.getProcess());
            } else if (spmEvent.getSpmType() == UEPSPMEvent.SPMType.SPMTypeMethod) {
                // A missing params map, a missing "method" key or an empty name ends handling
                // silently. For example, params
                // {"method":"setLastClickViewSpm","spm":"a.b.c","process":"p1"} leads to
                // setLastClickViewSpm("a.b.c", "p1").
                Map<String, String> params = spmEvent.getParams();
                if (params == null || !params.containsKey("method")) {
                    return;
                }
                String method = params.get("method");
                if (TextUtils.isEmpty(method)) {
                    return;
                }
                // The process value is read once for all methods; setNextPageExtParam does not
                // pass it on.
                String process = params.get("process");
                if ("updateSrcSpm".equals(method)) {
                    String pageToken = params.get("pageToken");
                    String spm = params.get("spm");
                    UEPExecutorSpmAdapter.updateSrcSpm(pageToken, spm, process);
                    return;
                }

                if ("appendChinfoWhenClick".equals(method)) {
                    String chInfoChain = params.get("chInfoChain");
                    UEPExecutorSpmAdapter.appendChinfoWhenClick(chInfoChain, process);
                    return;
                }

                if ("appendChinfoWhenOpenPage".equals(method)) {
                    String chInfoChain = params.get("chInfoChain");
                    String pageToken = params.get("pageToken");
                    UEPExecutorSpmAdapter.appendChinfoWhenOpenPage(chInfoChain, pageToken, process);
                    return;
                }

                if ("setLastClickViewSpm".equals(method)) {
                    String spm = params.get("spm");
                    UEPExecutorSpmAdapter.setLastClickViewSpm(spm, process);
                    return;
                }

                if ("setNextPageExtParam".equals(method)) {
                    String key = params.get("key");
                    String val = params.get("val");
                    UEPExecutorSpmAdapter.setNextPageExtParam(key, val);
                    return;
                }

                if ("setNextPageNewChinfo".equals(method)) {
                    String newChinfo = params.get("newChinfo");
                    String scm = params.get("scm");
                    UEPExecutorSpmAdapter.setNextPageNewChinfo(newChinfo, scm, process);
                    return;
                }

                if ("setNextPageParams".equals(method)) {
                    String paramsStr = params.get("params");
                    String stackModifyStep = params.get("traceStep");
                    // The traceStep text is turned into an int by TorchUtil.getIntValue before it
                    // is passed on.
                    UEPExecutorSpmAdapter.setNextPageParams(paramsStr, TorchUtil.getIntValue(stackModifyStep), process);
                    return;
                }

                if("setPageNewChinfo".equals(method)){
                    String pageToken = params.get("pageToken");
                    String newChinfo = params.get("newChinfo");
                    String scm = params.get("scm");
                    UEPExecutorSpmAdapter.setPageNewChinfo(pageToken, newChinfo, scm, process);
                    return;
                }

                if ("setPageParams".equals(method)) {
                    String pageToken = params.get("pageToken");
                    String paramsStr = params.get("params");
                    String stackModifyStep = params.get("traceStep");
                    // An absent or empty isForce means true. Otherwise Boolean.valueOf applies, so
                    // any text other than "true" (in any case) gives false.
                    String isForce = params.get("isForce");
                    UEPExecutorSpmAdapter.setPageParams(paramsStr, pageToken, TorchUtil.getIntValue(stackModifyStep),
                            TextUtils.isEmpty(isForce) ? true : Boolean.valueOf(isForce), process);
                    return;
                }

                if ("updateChinfo".equals(method)) {
                    String chInfoChain = params.get("chInfoChain");
                    UEPExecutorSpmAdapter.updateChinfo(chInfoChain, process);
                    return;
                }

            }
        } catch (Throwable t) {
            SpmUtils.reportNotWork("TorchJob", "processTinyProcessSpmEvent", t, null);
        }
    }

    /**
     * Builds a conversion event from a finished RPC. Only the end state counts, and a
     * result-status header of "2000" stops it. The conv type and trace id come from Mgw headers,
     * tried first as written and then in lower case. With no conv type header, the operation type
     * must be in the configured conversion RPC list, which assigns the fixed type "10341";
     * otherwise nothing is reported.
     */
    private static void reportRpcConvEvent(UEPRpcEvent rpcEvent) {
        try {
            if (rpcEvent.getRpcState() == UEPRpcEvent.RpcState.RpcStateEnd) {
                if ("2000".equals(rpcEvent.getResponseHeader("result-status"))) {
                    return;
                }
                String convType = rpcEvent.getResponseHeader("Mgw-Penet-Torch");
                if (TextUtils.isEmpty(convType)) {
                    convType = rpcEvent.getResponseHeader("Mgw-Penet-Torch".toLowerCase());
                }
                String traceId = rpcEvent.getResponseHeader("Mgw-TraceId");
                if (TextUtils.isEmpty(traceId)) {
                    traceId = rpcEvent.getResponseHeader("Mgw-TraceId".toLowerCase());
                }
                //if convType is null, check if it is in white list.
                if (TextUtils.isEmpty(convType)) {
                    String op = rpcEvent.getOperationType();
                    if (UEP.getConfig().queryUEPConvRpcConfig().isConvRpc(op)) {
                        convType = "10341";
                    } else {
                        return;
                    }
                }
                // The G path size is measured in UTF-8 bytes against 15360 (15 × 1024). For
                // example, a 20,000-byte path is replaced by the default G path. If that still
                // exceeds the limit, the path is replaced by the error text, so the report still
                // goes out with a marker. An encoding failure is only logged, and gpath keeps
                // whatever value it had at that moment.
                String gpath = TorchGPathManager.getInstance().getTorchGPath();
                String errMsg = null;
                try {
                    if ((TextUtils.isEmpty(gpath) ? 0 : gpath.getBytes("UTF-8").length) > 15360) {
                        gpath = TorchGPathManager.getInstance().getDefaultTorchGPath();
                        int len = TextUtils.isEmpty(gpath) ? 0 : gpath.getBytes("UTF-8").length;
                        //if default gpath is still > 15K
                        if (len > 15360) {
                            errMsg = "gPath超过15K";
                            LoggerFactory.getTraceLogger().info("TorchJob", "gPath超过15K, gpath = " + gpath);
                            gpath = errMsg;
                        }
                    }
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn("TorchJob", t);
                }

                // convType is always non-empty at this point, because an empty type returned
                // above.
                if (!TextUtils.isEmpty(convType)) {
                    UEPTorchConvEvent convEvent = new UEPTorchConvEvent.Builder(System.currentTimeMillis())
                                                        .convType(convType).gPath(gpath).rpcTraceId(traceId)
                                                        .api(rpcEvent.getOperationType())
                                                        .params(rpcEvent.getResponseHeaderByKeyPre("Mgw-Penet-"))
                                                        .build();
                    reportTorchConvEvent(convEvent);
                }
            }
        } catch (Throwable t) {
            SpmUtils.reportNotWork("TorchJob", "reportRPCConvEvent", t, null);
        }
    }

    /**
     * Copies a conversion event into the tracker protobuf, adds the current page id from the log
     * context, and fills the common fields with bizType "torchconv", eventType "1034" and the conv
     * type as eventId. Params are serialized to JSON only when present. That step is outside this
     * method's try, so an error there reaches the caller; every caller in this class catches it.
     */
    private static void reportTorchConvEvent(UEPTorchConvEvent convEvent) {
        AntTrackerTorchConvEventFieldsPB trackerPb = new AntTrackerTorchConvEventFieldsPB();
        if(convEvent.getParams() != null) {
            trackerPb.convParams = JSON.toJSONString(convEvent.getParams());
        }
        try {
            trackerPb.api = convEvent.getApi();
            trackerPb.convType = convEvent.getConvType();
            trackerPb.gPath = convEvent.getgPath();
            trackerPb.pageId = LoggerFactory.getLogContext().getCurrentPageId();
            trackerPb.rpcTraceId = convEvent.getRpcTraceId();
            trackerPb.bizName = convEvent.getBizName();
            trackerPb.gPathId = convEvent.getgPathId();
            AntTrackerCommonFieldsPB commons = new AntTrackerCommonFieldsPB();
            commons.eventTime = System.currentTimeMillis();
            commons.bizType = "torchconv";
            commons.eventType = "1034";
            commons.eventId = convEvent.getConvType();
            LoggerFactory.getTraceLogger().debug("TorchJob", AntTrackerTorchConvEventFieldsPB.class.getSimpleName() + commons.eventTime + JSON.toJSONString(trackerPb));
            UEPUtils.reportTrackLog(commons, trackerPb, null);
        } catch (Throwable t) {
            SpmUtils.reportNotWork("TorchJob", "reportTorchConv", t, null);
        }
    }

    /**
     * 转化事件消息上报反馈
     */
    private static void handleSyncMessage(final UEPSyncEvent syncEvent){
        // A null event or another biz type ends processing before anything is logged.
        if(syncEvent == null){
            return;
        }
        if (!SYNC_BIZ_TYPE.equals(syncEvent.getBizType())) {
            return;
        }
        LoggerFactory.getTraceLogger().info("TorchJob","handleSyncMessage,开始处理sync消息，SYNC_BIZ_TYPE = " + syncEvent.getBizType() + "，msgData = " + syncEvent.getMsgData());
        try {
            // msgData must be a JSON array; each element's "pl" object describes one conversion,
            // and elements without "pl" are skipped. An exception in any element ends the loop, so
            // later elements are not reported.
            JSONArray array = JSON.parseArray(syncEvent.getMsgData());
            if(array != null){
                int arrayCount = array.size();
                for(int i = 0; i < arrayCount; i++){
                    JSONObject data = array.getJSONObject(i).getJSONObject("pl");
                    if(data != null) {
                        String convId = data.getString("conv_id");
                        Long convTime = data.getLong("conv_time");
                        String bizName = data.getString("biz_name");
                        String params = data.getString("params");
                        Map<String, String> paramsMap = new HashMap();
                        // A missing conv_time gives the text "null" here. Parsed params are merged
                        // afterwards, so a params key named client_conv_time overrides this entry;
                        // a bad params string is only logged, and the time entries remain.
                        paramsMap.put("client_conv_time", String.valueOf(convTime));
                        try {
                            paramsMap.putAll(UEPUtils.jsonToMap(JSON.parseObject(params)));
                        }catch (Throwable t){
                            LoggerFactory.getTraceLogger().error("TorchJob","handleSyncMessage，params parse error = " + params);
                        }
                        // The G path matched to the conversion time supplies both the behavior
                        // time and the reported path. Without a match, the behavior time is "0"
                        // and the current G path is used. For example, a match (1700, "P:{...}")
                        // gives client_behavior_time "1700".
                        Pair<Long, String> gpath = TorchGPath.getInstance().getMatchedGPath(convTime);
                        if(gpath != null){
                            paramsMap.put("client_behavior_time", String.valueOf(gpath.first));
                        }else{
                            paramsMap.put("client_behavior_time", "0");
                        }
                        //转化事件，自定义类型，这里是写死的
                        UEPTorchConvEvent convEvent = new UEPTorchConvEvent.Builder(System.currentTimeMillis()).bizName(bizName).convType("103410").
                                gPath(gpath != null ? gpath.second : TorchGPath.getInstance().getTorchGPath()).rpcTraceId(convId).params(paramsMap).build();
                        reportTorchConvEvent(convEvent);
                        LoggerFactory.getTraceLogger().info("TorchJob","handleSyncMessage,上报成功！");
                    }
                }
            }
        }catch (Throwable t){
            SpmUtils.reportNotWork("TorchJob", "handleSyncMessage", t, null);
        }
    }

}
