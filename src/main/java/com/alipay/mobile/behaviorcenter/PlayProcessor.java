/*
 * Builds a four-stage stream pipeline that turns page and play behaviors into play-event log
 * records. Page and play sequences are filtered in and keyed by page token. A stateful stage then
 * remembers the last appeared page sequence per key and emits only play sequences enriched with
 * that page's fields. Those are re-keyed by service id, entity id or target. A second stateful
 * stage keeps one PlayRecord per key, runs a start, pause and restart state machine over video
 * events, and emits an event and record pair when a played segment closes. The sink turns each
 * pair into AntTrackerPlayEventFieldsPB fields wrapped in a BehaviorSink. Nothing is wired until
 * buildPipeline is called on the stream given to the constructor.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alipay.anttracker.event.AntTrackerPlayEventFieldsPB;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPlayEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple1;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

public class PlayProcessor {

    private DataStream<BehaviorSeq> stream;

    public PlayProcessor(DataStream<BehaviorSeq> stream){
        this.stream = stream;
    }

    public final void buildPipeline(){

        // Only page and play sequences pass, so the next stage can treat anything that is not a
        // page event as a play event.
        stream.filter(new FilterFunction() {

            private static boolean isPageOrPlayEvent(BehaviorSeq behaviorSeq) {
                return behaviorSeq.getBehavior() instanceof UEPPageEvent ||
                        behaviorSeq.getBehavior() instanceof UEPPlayEvent;
            }

            @Override
            public final boolean filter(Object o) {
                return isPageOrPlayEvent((BehaviorSeq)o);
            }
        }).keyByAll(new KeySelector() {

            // The key is the behavior's page token wrapped in a one-element tuple, so a play event
            // meets the page state stored under the same page token.
            private static Tuple1<String> pageTokenKey(BehaviorSeq behaviorSeq){
                return new Tuple1<>(behaviorSeq.getBehavior().getPageToken());
            }

            @Override
            public final Object getKey(Object o) {
                return pageTokenKey((BehaviorSeq)o);
            }
        }).process(new ProcessFunction() {

            // Per-key holder of the most recent page sequence that reached PageStateAppear,
            // registered under pageBehaviorSeqState in open.
            private ValueState<BehaviorSeq> seqState;

            private void initState(ProcessFunction.Context context){
                this.seqState = context.getValueState("pageBehaviorSeqState", BehaviorSeq.class, null);
            }

            @Override
            public final void open(RichFunction.Context context) {
                initState((ProcessFunction.Context)context);
            }

            @Override
            public final void processElement(Object o, Collector collector) {
                onElement((BehaviorSeq)o, collector);
            }

            private void onElement(BehaviorSeq behaviorSeq, Collector<BehaviorSeq> collector) {

                // Page events only update state and are never collected, so downstream stages
                // receive play sequences only.
                if (behaviorSeq.getBehavior() instanceof UEPPageEvent) {

                    switch (((UEPPageEvent)behaviorSeq.getBehavior()).getPageState()) {
                        // Only an appear replaces the stored page. Other states leave the last
                        // appeared page in place for the play events that follow.
                        case PageStateAppear:
                            seqState.update(behaviorSeq);
                            return;
                        default:
                            return;
                    }

                } else if (behaviorSeq.getBehavior() instanceof UEPPlayEvent) {

                    UEPPlayEvent playEvent = (UEPPlayEvent)behaviorSeq.getBehavior();
                    // The emitted sequence is new and wraps the play event. Its page name and biz
                    // code come from the incoming play sequence itself, not from the stored page.
                    BehaviorSeq newSequence = new BehaviorSeq(playEvent);
                    newSequence.setPageName(behaviorSeq.getPageName());
                    newSequence.setBizCode(behaviorSeq.getBizCode());

                    // When no page has appeared under this key yet, the five page fields stay
                    // unset on the new sequence, and the play record stage later reads them as
                    // null.
                    BehaviorSeq pageSeq = seqState.value();
                    if(pageSeq != null){
                        newSequence.setPageSubName(pageSeq.getPageSubName());
                        newSequence.setPageRefer(pageSeq.getPageRefer());
                        newSequence.setEventId(pageSeq.getEventId());
                        newSequence.setActionSrc(pageSeq.getActionSrc());
                        newSequence.setEventType(pageSeq.getEventType());
                    }

                    collector.collect(newSequence);
                }

            }

        }).keyBy(new KeySelector() {

            // Key priority is a non-empty service id, then a non-null entity id, then the target.
            // An empty service id falls through, but an empty entity id is used as it is. The cast
            // holds because only play sequences reach this stage.
            private static String playKey(BehaviorSeq behaviorSeq) {
                UEPPlayEvent event = (UEPPlayEvent)behaviorSeq.getBehavior();
                if (!TextUtils.isEmpty(event.getServiceId())) {
                    return event.getServiceId();
                }

                if (event.getEntityId() != null) {
                    return event.getEntityId();
                }

                return event.getTarget();
            }

            @Override
            public final Object getKey(Object o) {
                return playKey((BehaviorSeq)o);
            }
        }).process(new KeyedProcessFunction() {

            KeyedProcessFunction.Context context;
            // One PlayRecord per play key; it is read at the start of each element and written
            // back at the end.
            ValueState<PlayRecord> recordState;

            private void initState(KeyedProcessFunction.Context context){
                this.context = context;
                this.recordState = context.getValueState("playRecordState", PlayRecord.class, null);
            }

            @Override
            public final void open(RichFunction.Context context) {
                initState((KeyedProcessFunction.Context)context);
            }

            @Override
            public final void processElement(Object o, Collector collector) {
                processRecord((BehaviorSeq)o, collector);
            }

            private void processRecord(BehaviorSeq behaviorSeq, Collector<Tuple2<UEPPlayEvent, PlayRecord>> collector) {

                UEPPlayEvent event = (UEPPlayEvent)behaviorSeq.getBehavior();
                // Non-video events return before state is read or written, so they neither create
                // a record nor change one.
                if (event.getMediaType() != UEPPlayEvent.MediaType.MediaTypeVideo) {
                    return;
                }

                PlayRecord record = recordState.value();
                if (record == null) {
                    record = new PlayRecord(event);
                }
                // Each event overwrites the media fields it carries, while the page-related fields
                // below are filled only while still null.
                record.updateFromEvent(event);

                // These fill-once fields read the BehaviorSeq slots that the previous stage filled
                // from the stored page sequence. The record's page token comes from the event type
                // slot, the page seq token from the sub name slot, the page seq from the refer
                // slot, the page name from the event id slot, and the page sub name from the
                // action source slot.
                if (record.getPageToken() == null) {
                    record.setPageToken(behaviorSeq.getEventType());
                }

                if (record.getPageSeqToken() == null) {
                    record.setPageSeqToken(behaviorSeq.getPageSubName());
                }

                if (record.getPageSeq() == null) {
                    record.setPageSeq(behaviorSeq.getPageRefer());
                }

                if (record.getPageName() == null) {
                    record.setPageName(behaviorSeq.getEventId());
                }

                if (record.getPageSubName() == null) {
                    record.setPageSubName(behaviorSeq.getActionSrc());
                }

                // Biz code and service id overwrite on every event that has them. Media play time
                // is kept only when positive, so a later zero does not erase an earlier value.
                if (behaviorSeq.getBizCode() != null) {
                    record.setManualGpath(behaviorSeq.getBizCode());
                }

                if (event.getMediaPlayTime() > 0) {
                    record.setMediaPlayTime(event.getMediaPlayTime());
                }

                if (event.getServiceId() != null) {
                    record.setServiceId(event.getServiceId());
                }

                // Start or Resume opens a segment. Pause, End or Error closes it and may emit it.
                // Restart closes the segment and immediately reopens it. Drag only marks the
                // segment.
                switch (event.getPlayState()) {
                    case PlayStateStart:
                    case PlayStateResume:
                        // A start while already started is ignored, so duplicate start or resume
                        // events do not move the start time. A segment that follows a restart
                        // begins at media time 0; otherwise it begins at the event's play time.
                        if (!record.isStarted()) {
                            record.resetTimes();
                            record.setPlaySeq(behaviorSeq.getPageName());
                            if (record.isReplayed()) {
                                record.setStartMediaTime(0);
                            } else {
                                record.setStartMediaTime(event.getPlayTime());
                            }
                            record.setPlayStartTime(event.getTimestamp());
                            record.setStarted(true);
                            record.setSuccessful(true);
                        }
                        break;
                    case PlayStateDrag:
                        record.setDragged(true);
                        break;
                    case PlayStatePause:
                    case PlayStateEnd:
                    case PlayStateError:
                        // Error clears the success flag even if no segment is open. An open
                        // segment then carries false into the emitted record before the flags are
                        // reset.
                        if (event.getPlayState() == UEPPlayEvent.PlayState.PlayStateError) {
                            record.setSuccessful(false);
                        }
                        if (record.isStarted()) {
                            record.setEndMediaTime(event.getPlayTime());
                            record.setPlayEndTime(event.getTimestamp());
                            // A segment is emitted only when media play time is positive or the
                            // wall-clock span exceeds 50. For example, start 1000 and end 1040
                            // with zero media play time give 40 and the segment is dropped, while
                            // end 1060 gives 60 and it is emitted.
                            if (record.getMediaPlayTime() > 0 || (record.getPlayEndTime() - record.getPlayStartTime() > 50)) {
                                collector.collect(new Tuple2<>(event, record));
                            }
                            // After closing, every segment flag returns to its default, so the
                            // next start is treated as a fresh, non-replayed play.
                            record.setStarted(false);
                            record.setReplayed(false);
                            record.setDragged(false);
                            record.setSuccessful(true);
                        }
                        break;
                    case PlayStateRestart:
                        if (record.isStarted()) {
                            // Unlike pause, the end media time here is the event's media time
                            // rather than its play time. replayed is set before reopening, so the
                            // new segment begins at media time 0.
                            record.setEndMediaTime(event.getMediaTime());
                            record.setPlayEndTime(event.getTimestamp());
                            if (record.getMediaPlayTime() > 0 || (record.getPlayEndTime() - record.getPlayStartTime() > 50)) {
                                collector.collect(new Tuple2<>(event, record));
                            }
                            record.setReplayed(true);
                            record.setStarted(false);
                        }
                        // Runs right after the close above, so a restart always leaves an open
                        // segment. When no segment was open, replayed keeps its earlier value and
                        // decides the start media time.
                        if (!record.isStarted()) {
                            record.resetTimes();
                            record.setPlaySeq(behaviorSeq.getPageName());
                            if (record.isReplayed()) {
                                record.setStartMediaTime(0);
                            } else {
                                record.setStartMediaTime(event.getPlayTime());
                            }
                            record.setPlayStartTime(event.getTimestamp());
                            record.setStarted(true);
                            record.setSuccessful(true);
                        }
                        break;
                    default:
                        break;
                }

                // State is written back for every video event, including ones that changed nothing
                // in the switch.
                recordState.update(record);
            }

        }).sink(new SinkFunction() {

            private static Sinkable toSinkable(Tuple2<UEPPlayEvent, PlayRecord> tuple) {

                UEPPlayEvent event = tuple.f1;
                PlayRecord record = tuple.f2;

                AntTrackerPlayEventFieldsPB customFields = new AntTrackerPlayEventFieldsPB();
                customFields.behaviorType = event.getType();
                customFields.mediaSrc = record.getMediaSrc();
                customFields.playScene = record.getPlayScene();

                if(!TextUtils.isEmpty(record.getPageToken())){
                    // A non-empty record page token is passed through UEPUtils.genSubToken;
                    // otherwise pageToken keeps its default.
                    customFields.pageToken = UEPUtils.genSubToken(record.getPageToken());
                }

                customFields.totalMediaTime = record.getTotalMediaTime();
                customFields.startMediaTime = record.getStartMediaTime();
                customFields.endMediaTime = record.getEndMediaTime();
                // Play duration is the wall-clock end minus start of the closed segment.
                customFields.playDuration = record.getPlayEndTime() - record.getPlayStartTime();
                customFields.mediaPlayTime = record.getMediaPlayTime();

                // When wall-clock duration exceeds media play time by more than 3600*1000 and
                // media play time is positive, duration is replaced by media play time and a
                // PLAY_DURATION_ERROR report is sent. For example, 4,000,000 against 200,000
                // differs by 3,800,000, so the duration becomes 200,000.
                if (customFields.playDuration - customFields.mediaPlayTime > 3600*1000
                        && customFields.mediaPlayTime > 0) {
                    customFields.playDuration = customFields.mediaPlayTime;
                    UEPUtils.mtBizReport("PLAY_DURATION_ERROR",
                            "durarion " + customFields.playDuration + " playtime " + customFields.mediaPlayTime, null);
                }
                customFields.spm = record.getSpm();
                customFields.scm = record.getScm();
                customFields.extParams = UEPUtils.mapToLogString(record.getParams());
                customFields.pageSeq = record.getPageSeq();
                customFields.pageName = record.getPageName();
                customFields.pageSubName = record.getPageSubName();
                customFields.xpath = record.getXPath();
                customFields.playToken = record.getTarget();
                customFields.entityId = record.getEntityId();
                customFields.playSpeed = record.getPlaySpeed();
                customFields.playSeq = record.getPlaySeq();
                customFields.manualGpath = record.getManualGpath();
                customFields.isDrag = record.isDragged();
                customFields.isReplay = record.isReplayed();
                customFields.isSuccessed = record.isSuccessful();
                // The appId field is filled from the record's page seq token, and playToken from
                // the record's target.
                customFields.appId = record.getPageSeqToken();
                customFields.service_id = record.getServiceId();

                return new BehaviorSink(event, customFields);
            }

            @Override
            public final Sinkable sink(Object o) {
                return toSinkable((Tuple2<UEPPlayEvent, PlayRecord>)o);
            }
        });
    }
}
