/*
 * Turns app-level events from the behavior stream into tracker messages. A filter keeps sequences
 * whose source event is app-in, app-out, push, pay, app-route, share or foreground/background. The
 * process function then builds one message type per event, fills a common-fields record with the
 * event time, a fixed biz type and an event type and id, and reports the pair. Three job value
 * states loaded in open carry data across events: the top page read at pay time, the previous app
 * session for app-route events, and the log session id stored on a first visit. Some branches also
 * set pending state in PageProcessor or start a forward path in TorchForwardPath.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerAppOutEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPayEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerShareEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerStartAppEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerStartUpEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.torch.TorchForwardPath;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppOutEvent;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPayEvent;
import com.alipay.mobile.uep.event.UEPPushEvent;
import com.alipay.mobile.uep.event.UEPShareEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepconfig.pojo.StartAppConfig;
import com.mpaas.thirdparty.squareup.wire.Message;

public class AutoEventProcessor {

    private DataStream<BehaviorSeq> stream;
    private BehaviorCenter behaviorCenter;
    /**
     * A null center only leaves the app id and page sequence of app-out messages unset.
     */
    public AutoEventProcessor(DataStream<BehaviorSeq> stream, BehaviorCenter center) {
        this.stream = stream;
        this.behaviorCenter = center;
    }

    /**
     * Chains the filter and process stages on the stream; events outside the seven listed types
     * never reach processSeq.
     */
    public final void processEvents() {
        stream.filter(new FilterFunction<BehaviorSeq>() {
            @Override
            public final boolean filter(BehaviorSeq value) {
                return isAutoEventSeq(value);
            }

            private static boolean isAutoEventSeq(BehaviorSeq behaviorSeq) {
                UEPEvent uepEvent = behaviorSeq.getSourceEvent();
                return uepEvent instanceof UEPAppInEvent ||
                        uepEvent instanceof UEPAppOutEvent ||
                        uepEvent instanceof UEPPushEvent ||
                        uepEvent instanceof UEPPayEvent || uepEvent instanceof UEPAppRouteEvent || uepEvent instanceof UEPShareEvent || uepEvent instanceof UEPFgBgEvent;
            }
        }).process(new ProcessFunction<BehaviorSeq, Message>() {

            PageRecord topPage;
            // Handles to job-level state that open creates; processSeq reads and updates them, so
            // open must run before the first element.
            ValueState<PageRecord> topPageState;
            ValueState<String> referApp;
            ValueState<String> sessionApp;
            // topPage keeps its state handle and is read again on each pay event. referApp and
            // sessionApp keep their state handles and are read and updated on each event.
            private void initStates(ProcessFunction.Context ctx){
                // Runs the parent open first, then asks the context for each named state with a
                // null default.
                super.open(ctx);
                topPageState = ctx.getJobValueState("topPage", PageRecord.class, null);
                topPage = (PageRecord) topPageState.value();
                referApp = ctx.getJobValueState("referApp", String.class, null);
                sessionApp = ctx.getJobValueState("sessionApp", String.class, null);
            }

            @Override
            public final void open(RichFunction.Context ctx){
                initStates((ProcessFunction.Context) ctx);
            }


            @Override
            public final void processElement(BehaviorSeq value, Collector<Message> out) {
                processSeq(value);
            }

            private void processSeq(BehaviorSeq value){
                // A fresh common-fields record per event; eventTime starts as the event timestamp,
                // and bizType is the same for every branch.
                UEPEvent uepEvent = value.getSourceEvent();
                Message message = null;
                AntTrackerCommonFieldsPB commonFieldsPB = new AntTrackerCommonFieldsPB();
                commonFieldsPB.eventTime =  uepEvent.getTimestamp();
                commonFieldsPB.bizType = "autoevent";

                if (uepEvent instanceof UEPAppInEvent) {
                    UEPAppInEvent appInEvent = (UEPAppInEvent) uepEvent;
                    // The app-in type's value becomes PageProcessor's pending spm, and the startup
                    // id and timestamp start a new forward path.
                    PageProcessor.setPendingSpm(appInEvent.getAppInType().value());
                    AntTrackerStartUpEventFieldsPB startUp = new AntTrackerStartUpEventFieldsPB();
                    message = startUp;
                    startUp.bundleId = appInEvent.getBundleId();
                    startUp.componentName = appInEvent.getComponentName();
                    startUp.startUpType = appInEvent.getAppInType().value();
                    startUp.startUpId = appInEvent.getStartupId();
                    startUp.startUpUrl = appInEvent.getUrl();
                    //eventType
                    commonFieldsPB.eventType = "1026";
                    commonFieldsPB.eventId = "10261";
                    TorchForwardPath.getInstance().startup(appInEvent.getStartupId(),uepEvent.getTimestamp());

                } else if (uepEvent instanceof UEPPushEvent) {
                    UEPPushEvent pushEvent = (UEPPushEvent) uepEvent;
                    // Only a click on the build-in channel counts as a startup; other push events
                    // return here and report nothing.
                    if (pushEvent.getPushEventType() != UEPPushEvent.PushEventType.PushEventTypeClick ||
                            pushEvent.getPushChannelType() != UEPPushEvent.PushChannelType.PushChannelTypeBuildIn) {
                        return;
                    }
                    PageProcessor.setPendingSpm("push");

                    AntTrackerStartUpEventFieldsPB startUp = new AntTrackerStartUpEventFieldsPB();
                    message = startUp;
                    startUp.startUpType = UEPAppInEvent.AppInType.AppInTypePush.value();
                    // The startup id is derived from the push session id with genToken and is also
                    // passed to TorchForwardPath.
                    startUp.startUpId = UEPUtils.genToken(pushEvent.getSessionId());
                    startUp.startUpUrl = pushEvent.getUrl();
                    commonFieldsPB.eventType = "1026";
                    commonFieldsPB.eventId = "10261";
                    TorchForwardPath.getInstance().startup(startUp.startUpId,uepEvent.getTimestamp());

                }  else if (uepEvent instanceof UEPAppOutEvent) {
                    UEPAppOutEvent appOutEvent = (UEPAppOutEvent) uepEvent;
                    AntTrackerAppOutEventFieldsPB appOut = new AntTrackerAppOutEventFieldsPB();
                    message = appOut;
                    appOut.appOutUrl = appOutEvent.getUrl();
                    appOut.componentName = appOutEvent.getComponentName();
                    appOut.packageName = appOutEvent.getPackageName();
                    if(null != behaviorCenter) {
                        appOut.appId = behaviorCenter.getCurrentAppId();
                        appOut.pageSeq = behaviorCenter.getCurrentPageSeq();
                    }
                    commonFieldsPB.eventType = "1027";
                    commonFieldsPB.eventId = "10271";
                }else if(uepEvent instanceof UEPShareEvent){
                    UEPShareEvent shareEvent = (UEPShareEvent) uepEvent;
                    AntTrackerShareEventFieldsPB share = new AntTrackerShareEventFieldsPB();
                    message = share;
                    share.shareId = shareEvent.getShareId();
                    share.shareBiz = shareEvent.getShareBiz();
                    share.shareStep = shareEvent.getShareStep();
                    share.shareChannel = shareEvent.getShareChannel();
                    // Share parameters are flattened into one log string, and the sequence's biz
                    // code is sent as the manual gpath.
                    share.extParams = UEPUtils.mapToLogString(shareEvent.getParams());
                    share.manualGpath = value.getBizCode();
                    commonFieldsPB.eventType = "1039";
                    commonFieldsPB.eventId = "10391";
                } else if(uepEvent instanceof UEPPayEvent){
                    UEPPayEvent payEvent = (UEPPayEvent) uepEvent;
                    AntTrackerPayEventFieldsPB pay = new AntTrackerPayEventFieldsPB();
                    message = pay;
                    pay.manualGpath = value.getBizCode();
                    // The manual page id comes from SpmTracker's top page at the moment the pay
                    // event is handled.
                    pay.manualPageId = SpmTracker.getPageId(SpmTracker.getTopPage());
                    // The page sequence comes from topPage as read at pay time. It stays unset when
                    // that value is null.
                    topPage = (PageRecord) topPageState.value();
                    if(topPage!=null) {
                        pay.pageSeq = topPage.getPageSeq();
                    }
                    pay.linkToken = payEvent.getLinkToken();
                    pay.paySession = payEvent.getSessionId();
                    pay.tradeNo = payEvent.getTradeNo();
                    pay.orderNo = payEvent.getOrderNo();
                    commonFieldsPB.eventType = "1029";
                    commonFieldsPB.eventId = "10291";
                }
                else if(uepEvent instanceof UEPAppRouteEvent){
                    UEPAppRouteEvent startAppEvent = (UEPAppRouteEvent) uepEvent;
                    StartAppConfig startAppConfig = UEP.getConfig().get(StartAppConfig.class);
                    // A config that disables tracking for this app id drops the event before any
                    // state or message change; with no config the event is tracked.
                    if (null != startAppConfig && !startAppConfig.isStartAppTrackEnable(startAppEvent.getAppId())){
                        return;
                    }
                    PageProcessor.markPendingGpath();
                    boolean isFirstApp = false;
                    //人工的事件，不做处理
                    if(!startAppEvent.isManual() && startAppConfig != null && startAppConfig.isFistAppIgnore(startAppEvent.getAppId())) {
                        if(TextUtils.isEmpty(sessionApp.value())){
                            isFirstApp = true;
                            sessionApp.update(LoggerFactory.getLogContext().getSessionId());
                            LoggerFactory.getTraceLogger().debug("AutoEventProcessor","first visit app"+startAppEvent.getAppId());
                        }else if(!LoggerFactory.getLogContext().getSessionId().equals(sessionApp.value())){
                            isFirstApp = true;
                            sessionApp.update(LoggerFactory.getLogContext().getSessionId());
                            LoggerFactory.getTraceLogger().debug("AutoEventProcessor","first session visit app"+startAppEvent.getAppId());
                        }
                    }
                    AntTrackerStartAppEventFieldsPB startApp = new AntTrackerStartAppEventFieldsPB();
                    message = startApp;
                    startApp.appId = startAppEvent.getAppId();
                    startApp.appSession = startAppEvent.getAppSession();
                    startApp.startParams = UEPUtils.mapToLogString(startAppEvent.getStartParams());
                    startApp.sceneParams = UEPUtils.mapToLogString(startAppEvent.getSceneParams());
                    startApp.sourceId = startAppEvent.getSourceId();
                    startApp.chInfo = startAppEvent.getChInfo();
                    startApp.startUpId = startAppEvent.getStartupId();
                    startApp.schemeUrl = startAppEvent.getSchemeUrl();
                    // When the event has no startup id, the sequence's page token is used instead.
                    if(null == startApp.startUpId) {
                        startApp.startUpId = value.getPageToken();
                    }
                    startApp.gPath = value.getBizCode();
                    startApp.isFirstApp = isFirstApp;
                    // The app session stored by the previous route is sent as referAppSession
                    // before this route's session replaces it, linking each route to the one
                    // before.
                    startApp.referAppSession = referApp.value();
                    referApp.update(startAppEvent.getAppSession());
                    commonFieldsPB.eventTime =  startAppEvent.getTimestamp();
                    commonFieldsPB.eventType="1032";
                    commonFieldsPB.eventId = "10321";
                }else if(uepEvent instanceof UEPFgBgEvent){
                    UEPFgBgEvent fgBgEvent= (UEPFgBgEvent) uepEvent;
                    // Foreground and background events only change PageProcessor state and leave
                    // message null, so nothing is reported for them.
                    if(fgBgEvent.getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeForeground){
                        PageProcessor.markPendingBackground();
                    }else if(fgBgEvent.getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeBackground){
                        PageProcessor.resetPendingState();

                    }
                }
                // Branches that returned early or built no message skip this step; otherwise the
                // message is logged as JSON at debug level and reported with its common fields.
                if(null != message) {
                    LoggerFactory.getTraceLogger().debug("AutoEventProcessor",message.getClass().getSimpleName() + commonFieldsPB.eventTime+ JSON.toJSONString(message));
                    UEPUtils.reportTrackLog(commonFieldsPB, message, null);
                }
            }
        });
    }
}
