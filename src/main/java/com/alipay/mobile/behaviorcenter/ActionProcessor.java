/*
 * Turns a stream of BehaviorSeq records into tracker log payloads. The constructor only stores the
 * stream, and buildPipeline chains two stages onto it. A filter keeps records whose behavior is a
 * click, input, page, gesture or prompt event. A sink then maps each kept record to the matching
 * AntTracker fields object and wraps it, together with its event, in a BehaviorSink. A
 * UEPPageEvent passes the filter but matches no sink branch, so toSinkable returns null for it.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerGestureEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerInputEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPromptEventFieldsPB;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPGestureEvent;
import com.alipay.mobile.uep.event.UEPInputEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class ActionProcessor {
    /**
     * Source stream, set once in the constructor and used by buildPipeline.
     */
    private DataStream<BehaviorSeq> stream;

    public ActionProcessor(DataStream<BehaviorSeq> stream) {
        this.stream = stream;
    }


    /**
     * The sink only ever sees records that the filter accepted.
     */
    public final void buildPipeline() {
        stream.filter (new FilterFunction<BehaviorSeq>() {
            @Override
            public final boolean filter(BehaviorSeq value) {
                return isReportable(value);
            }

            // Tests the runtime class of the wrapped behavior; a null behavior fails every
            // instanceof check and is dropped.
            private static boolean isReportable(BehaviorSeq behaviorSeq) {
                return behaviorSeq.getBehavior() instanceof UEPClickEvent
                        || behaviorSeq.getBehavior() instanceof UEPInputEvent
                        || behaviorSeq.getBehavior() instanceof UEPPageEvent
                        || behaviorSeq.getBehavior() instanceof UEPGestureEvent
                        || behaviorSeq.getBehavior() instanceof UEPPromptEvent;
            }
        }).sink(new SinkFunction<BehaviorSeq>() {
            @Override
            public final Sinkable sink(BehaviorSeq value) {
                return toSinkable(value);
            }

            // Dispatches on the behavior's type. Element-level fields come from the event and
            // page-level context from the BehaviorSeq. The BehaviorSeq getters do not line up by
            // name with the payload fields: getEventId fills pageName, getActionSrc fills
            // pageSubName, getXpath fills pageSpm, getPageSeq fills pageScm and getPageName fills
            // actionSeq. Keep these pairings when editing.
            private static Sinkable toSinkable(BehaviorSeq input) {
                // appId and pageRef are read once and shared by every branch.
                String appId = input.getPageSubName();
                String pageRef = input.getPageRefer();
                if (input.getBehavior() instanceof UEPClickEvent) {
                    UEPClickEvent clickEvent = (UEPClickEvent)input.getBehavior();
                    AntTrackerClickEventFieldsPB clickEventPB = new AntTrackerClickEventFieldsPB();
                    clickEventPB.behaviorType = clickEvent.getType();
                    clickEventPB.pageSeq = pageRef;
                    clickEventPB.clickable = clickEvent.isClickable();
                    clickEventPB.actionToken = clickEvent.getTarget();
                    clickEventPB.actionSeq = input.getPageName();
                    clickEventPB.spm = clickEvent.getSpm();
                    clickEventPB.scm = clickEvent.getScm();
                    clickEventPB.entityId = clickEvent.getEntityId();
                    clickEventPB.xpath = clickEvent.getxPath();
                    clickEventPB.selector = clickEvent.getSelector();
                    // The int casts narrow width and height; a fractional value such as 12.9 would
                    // be logged as 12.
                    clickEventPB.width = (int)clickEvent.getWidth();
                    clickEventPB.height = (int)clickEvent.getHeight();
                    // Null when there is no log context or no A/B getter.
                    clickEventPB.abTest = ABTestUtil.getAbtestLog(clickEvent.getSpm());
                    clickEventPB.extParams = UEPUtils.mapToLogString(clickEvent.getParams());
                    clickEventPB.controlsName = clickEvent.getText();
                    clickEventPB.pageName = input.getEventId();
                    // The click event's own sub-page name is used only when the event is embedded,
                    // its embed type is 2 and the name is non-empty; otherwise actionSrc is used,
                    // as in the other branches.
                    if(clickEvent.isEmbedded() && 2 == clickEvent.getEmbedType() && !TextUtils.isEmpty(clickEvent.getSubPageName())){
                        clickEventPB.pageSubName = clickEvent.getSubPageName();
                    }else {
                        clickEventPB.pageSubName = input.getActionSrc();
                    }
                    clickEventPB.pageSpm = input.getXpath();
                    clickEventPB.pageScm = input.getPageSeq();
                    clickEventPB.pageType = clickEvent.getPageType().value();
                    Map<String, String> spmParams = clickEvent.getSpmParams();
                    // A missing map is replaced by an empty one so the keys below can always be
                    // added; they overwrite any same-named keys the event supplied.
                    if (spmParams == null) {
                        spmParams = new HashMap<String, String>();
                    }
                    spmParams.put("bizCode", clickEvent.getBizCode());
                    spmParams.put("process", clickEvent.getProcess());
                    // pageId is added only when both the user page and its biz page exist;
                    // curPageId comes from the record's bizType.
                    if (input.getUserPage() != null && input.getUserPage().getBizPage() != null) {
                        spmParams.put("pageId", input.getUserPage().getBizPage().getPageId());
                    }
                    spmParams.put("curPageId", input.getBizType());
                    clickEventPB.spmParams = UEPUtils.mapToLogString(spmParams);

                    Map<String, String> sdkParams = clickEvent.getSdkParams();
                    if (sdkParams == null) {
                        sdkParams = new HashMap<String, String>();
                    }
                    // The eventTag=uep marker is added only for records flagged as reported.
                    if(input.isReported()){
                        sdkParams.put("eventTag", "uep");
                    }
                    // sdkParams is non-null here, so appendAbtestExtInfo either merges A/B ext
                    // info into it, overriding eventTag or SDK keys of the same name, or returns
                    // it unchanged.
                    sdkParams = ABTestUtil.appendAbtestExtInfo(clickEvent.getSpm(), sdkParams);
                    clickEventPB.sdkParams = UEPUtils.mapToLogString(sdkParams);
                    clickEventPB.accessibilityInfo = UEPUtils.mapToLogString(clickEvent.getAccessibilityInfo());

                    // combineType is set only in combine mode and otherwise keeps the payload's
                    // default.
                    if(UEP.isCombineMode()){
                        clickEventPB.combineType = clickEvent.getCombineType().value();
                    }
                    clickEventPB.xPos = clickEvent.getxPos();
                    clickEventPB.yPos = clickEvent.getyPos();

                    // manualGpath is filled from the record's bizCode, not from the click event.
                    clickEventPB.manualGpath = input.getBizCode();

                    clickEventPB.appId = appId;
                    return new BehaviorSink(clickEvent, clickEventPB);
                } else if (input.getBehavior() instanceof UEPInputEvent) {
                    UEPInputEvent inputEvent = (UEPInputEvent)input.getBehavior();
                    AntTrackerInputEventFieldsPB inputEventFieldsPB = new AntTrackerInputEventFieldsPB();
                    inputEventFieldsPB.behaviorType = inputEvent.getType();
                    inputEventFieldsPB.changed = inputEvent.isChanged();
                    inputEventFieldsPB.extParams = UEPUtils.mapToLogString(inputEvent.getParams());
                    inputEventFieldsPB.inputType = inputEvent.getInputType().value();
                    inputEventFieldsPB.spm = inputEvent.getSpm();
                    inputEventFieldsPB.scm = inputEvent.getScm();
                    inputEventFieldsPB.pageRefer = pageRef;
                    inputEventFieldsPB.xpath = inputEvent.getxPath();
                    inputEventFieldsPB.selector = inputEvent.getSelector();
                    inputEventFieldsPB.pageName = input.getEventId();
                    inputEventFieldsPB.pageSubName = input.getActionSrc();
                    inputEventFieldsPB.spmParams = UEPUtils.mapToLogString(inputEvent.getSpmParams());

                    inputEventFieldsPB.appId = appId;
                    return new BehaviorSink(inputEvent, inputEventFieldsPB);
                } else if (input.getBehavior() instanceof UEPGestureEvent) {

                    // Gesture payloads use the same page fields as clicks but carry no size,
                    // position or A/B data.
                    UEPGestureEvent gestureEvent = (UEPGestureEvent)input.getBehavior();
                    AntTrackerGestureEventFieldsPB gestureEventFieldsPB = new AntTrackerGestureEventFieldsPB();
                    gestureEventFieldsPB.behaviorType = gestureEvent.getType();
                    gestureEventFieldsPB.gestureType = gestureEvent.getGestureType().value();
                    gestureEventFieldsPB.actionToken = gestureEvent.getTarget();
                    gestureEventFieldsPB.actionSeq = input.getPageName();
                    gestureEventFieldsPB.spm = gestureEvent.getSpm();
                    gestureEventFieldsPB.scm = gestureEvent.getScm();
                    gestureEventFieldsPB.xpath = gestureEvent.getxPath();
                    gestureEventFieldsPB.extParams = UEPUtils.mapToLogString(gestureEvent.getParams());
                    gestureEventFieldsPB.pageSeq = pageRef;
                    gestureEventFieldsPB.pageName = input.getEventId();
                    gestureEventFieldsPB.pageSubName = input.getActionSrc();
                    gestureEventFieldsPB.pageSpm = input.getXpath();
                    gestureEventFieldsPB.pageScm = input.getPageSeq();

                    gestureEventFieldsPB.appId = appId;
                    return new BehaviorSink(gestureEvent, gestureEventFieldsPB);
                } else if (input.getBehavior() instanceof UEPPromptEvent) {
                    UEPPromptEvent promptEvent = (UEPPromptEvent)input.getBehavior();
                    AntTrackerPromptEventFieldsPB promptEventFieldsPB = new AntTrackerPromptEventFieldsPB();
                    promptEventFieldsPB.behaviorType = promptEvent.getType();
                    promptEventFieldsPB.promptTitle = promptEvent.getTitle();
                    promptEventFieldsPB.promptMsg = promptEvent.getPromptMsg();
                    promptEventFieldsPB.promptType = promptEvent.getPromptType().value();
                    promptEventFieldsPB.category = promptEvent.getCategory();
                    promptEventFieldsPB.pageSeq = pageRef;
                    promptEventFieldsPB.pageName = input.getEventId();
                    promptEventFieldsPB.pageSubName = input.getActionSrc();
                    promptEventFieldsPB.pageSpm = input.getXpath();
                    promptEventFieldsPB.pageScm = input.getPageSeq();
                    promptEventFieldsPB.spm = promptEvent.getSpm();
                    promptEventFieldsPB.scm = promptEvent.getScm();
                    promptEventFieldsPB.extParams = UEPUtils.mapToLogString(promptEvent.getParams());

                    // Buttons are serialized as JSON only when present, so the field stays unset
                    // otherwise.
                    if (promptEvent.getButtons() != null) {
                        promptEventFieldsPB.buttons = JSON.toJSONString(promptEvent.getButtons());
                    }

                    promptEventFieldsPB.appId = appId;
                    return new BehaviorSink(promptEvent, promptEventFieldsPB);
                }

                // Reached for a UEPPageEvent, the only filtered-in type with no branch here.
                return null;
            }
        });
    }
}
