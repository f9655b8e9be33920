/*
 * Tracks one app-usage record per log session, accumulating stay time and page scenes from app-in,
 * foreground/background, page and click events. The process function compares the current session
 * id with a job value state. When the id changes, it emits the finished record and starts a new
 * one. A self-renewing 10-second timer keeps updating stay time while in the foreground. The
 * record is saved to SharedPreferences by syncToDisk, reloaded in open and cleared after emission.
 * The sink reports the record itself and returns null.
 */
package com.alipay.mobile.behaviorcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerAppActionEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPSceneTimeConfig;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.time.TimeProcessCallback;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.List;

public class AlipayActionJob extends Job<UEPEvent> implements TimeProcessCallback {
    /**
     * Shared by the process function, handleEvent and the timer callback; null until reloaded from
     * disk or created on the first accepted event.
     */
    private AlipayActionRecord currentRecord = null;
    private UEPSceneTimeConfig sceneTimeConfig;
    /**
     * Static, so only the first record touched in the whole process is marked as a boot start.
     */
    private static boolean firstRun = true;
    /**
     * Both sp and editor are created lazily by whichever of syncToDisk, loadRecord or clearDisk
     * runs first, and the editor is then reused.
     */
    SharedPreferences sp = null;
    SharedPreferences.Editor editor = null;
    /**
     * Set by a background event and cleared by a foreground event; while set, onProcessingTime
     * does not re-arm the timer.
     */
    private boolean inBackground = false;
    /**
     * Prevents more than one pending timer. It is cleared when a timer fires, before any re-arm.
     */
    private boolean timerStarted = false;

    /**
     * Zero means no write baseline yet; otherwise it is the timestamp of the last write or of the
     * first call.
     */
    private long lastUpdateTime = 0;
    /**
     * Throttled write: it runs when forced, or when more than 2000 ms have passed since the
     * baseline and stayTime exceeds 100. For example, with a baseline of 10000, a call at 11500
     * writes nothing, while a call at 12100 writes and moves the baseline to 12100.
     */
    private void syncToDisk(AlipayActionRecord currentRecord, long timestamp, boolean forceSync) {
        if (forceSync || (lastUpdateTime != 0 && timestamp - lastUpdateTime > 2000
                && this.currentRecord.stayTime > 100)) {
            if (sp == null) {
                sp = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_alipay_action", Context.MODE_PRIVATE);
            }

            if (editor == null) {
                editor = sp.edit();
            }

            editor.putString("uep_alipay_action", JSON.toJSONString(currentRecord));
            editor.apply();
            LoggerFactory.getTraceLogger().info("AlipayActionProcessor", "sync to  disk  " + currentRecord + " is background " + forceSync + "  last update:" + lastUpdateTime);
            lastUpdateTime = timestamp;
        }
        // The first call only sets the baseline, so the 2000 ms window starts from it.
        if (lastUpdateTime == 0) {
            lastUpdateTime = timestamp;
        }
    }

    /**
     * Returns the record parsed from its stored JSON, or null when nothing has been saved.
     */
    private AlipayActionRecord loadRecord() {
        if (sp == null) {
            sp = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_alipay_action", Context.MODE_PRIVATE);
        }
        String saved = sp.getString("uep_alipay_action", null);
        if (saved != null) {
            return JSON.parseObject(saved, AlipayActionRecord.class);
        }
        return null;
    }

    @Override
    public void execute(DataStream<UEPEvent> dataStream) {
        dataStream.process(new ProcessFunction<UEPEvent,AlipayActionRecord>() {
            ValueState<String> sessionState;
            // Runs from open. The session state defaults to null, so the first event takes the
            // session-changed path; a reloaded record gets the current scene time config attached.
            private void initState(ProcessFunction.Context context) {
                sessionState =
                        context.getJobValueState("alipaySession", String.class, null);

                if (currentRecord == null) {
                    currentRecord = loadRecord();
                }
                if (sceneTimeConfig == null) {
                    sceneTimeConfig = UEP.getConfig().querySceneTiemConfig();
                    if (currentRecord != null) {
                        currentRecord.config = sceneTimeConfig;
                    }
                }
            }

            @Override
            public final void open(RichFunction.Context context) {
                initState((ProcessFunction.Context) context);
            }

            @Override
            public final void processElement(UEPEvent input, Collector<AlipayActionRecord> out) {
                processEvent(input, out);
            }

            private void processEvent(UEPEvent uepEvent,
                                      Collector<AlipayActionRecord> out) {
                String currentSession = LoggerFactory.getLogContext().getSessionId();
                if (uepEvent != null) {
                    final String previous = sessionState.value();
                    // Same session: create a record if none exists, stamped with this event's
                    // time.
                    if (currentSession != null && currentSession.equals(sessionState.value())) {
                        if (currentRecord == null) {
                            currentRecord = new AlipayActionRecord();
                            currentRecord.config = sceneTimeConfig;
                            currentRecord.setStartTime(uepEvent.getTimestamp());
                        }
                        // Marks boot start on the first record seen since the class was loaded.
                        if (firstRun) {
                            currentRecord.markBootStart();
                            firstRun = false;
                        }
                    } else if (currentSession != null) {//session changed
                        // Skipped when there is neither a previous session nor a record, so the
                        // very first session emits nothing.
                        if (!TextUtils.isEmpty(previous) || currentRecord != null) {
                            // Only a record with stayTime over 100 is emitted; a shorter one is
                            // not reset and carries into the new session with a fresh start time.
                            if (currentRecord != null && currentRecord.stayTime > 100) {
                                out.collect(currentRecord);
                                // The same object is reset and reused for the new session, and the
                                // persisted copy is removed.
                                currentRecord.reset();
                                clearDisk();
                            } else {//ignore
                                LoggerFactory.getTraceLogger().info("AlipayActionProcessor", "ignore session changed  " + currentRecord + "  " + currentSession);
                            }
                        }
                        if (currentRecord == null) {
                            currentRecord = new AlipayActionRecord();
                            currentRecord.config = sceneTimeConfig;
                        }
                        if (firstRun) {
                            currentRecord.markBootStart();
                            firstRun = false;
                        }
                        currentRecord.setStartTime(uepEvent.getTimestamp());
                        currentRecord.applyAppInEvent(uepEvent);
                        // Stored after the record is set up, so later events with this id take the
                        // same-session branch; a null session id matches neither branch.
                        sessionState.update(currentSession);
                        LoggerFactory.getTraceLogger().info("AlipayActionProcessor", "session changed  " + currentRecord + "  " + currentSession);
                    }

                    if (currentRecord != null) {
                        handleEvent(uepEvent);
                    }
                }
            }

        }).sink(new SinkFunction<AlipayActionRecord>() {
            @Override
            public final Sinkable sink(AlipayActionRecord value) {
                return toAppActionSinkable(value);
            }

            // Reports only records with stayTime over 1. It sends the log itself through
            // UEPUtils.reportTrackLog and always returns null.
            private static Sinkable toAppActionSinkable(AlipayActionRecord alipayActionRecord) {
                if (alipayActionRecord != null && alipayActionRecord.stayTime > 1) {
                    AntTrackerAppActionEventFieldsPB appActionEvent = new AntTrackerAppActionEventFieldsPB();
                    appActionEvent.startUpId = alipayActionRecord.startUpId;
                    appActionEvent.startUpType = alipayActionRecord.startupType;
                    appActionEvent.stayTime = alipayActionRecord.stayTime;
                    if (alipayActionRecord.bootStart) {
                        appActionEvent.startUpState = "boot";
                    } else {
                        appActionEvent.startUpState = "foreground";
                    }


                    // Keeps only non-null scenes with a positive stay time.
                    List<AlipayActionRecord.SceneRecord> newScenes = new ArrayList<AlipayActionRecord.SceneRecord>();
                    if (alipayActionRecord.scenes != null && alipayActionRecord.scenes.size() > 0) {
                        for (AlipayActionRecord.SceneRecord sceneRecord : alipayActionRecord.scenes) {
                            if (sceneRecord != null && sceneRecord.stayTime > 0) {
                                newScenes.add(sceneRecord);
                            }
                        }

                        // The limit is 15872 characters. A larger list is left out of the payload
                        // and reported with the size in whole KB, so 20000 characters gives
                        // SCENE_TOO_LARGE19.
                        int size = JSON.toJSONString(newScenes).length();
                        if (size < 1024 * 15.5) {
                            appActionEvent.scenes = JSON.toJSONString(newScenes);
                        } else {
                            UEPUtils.mtBizReport("AlipayActionProcessor", "SCENE_TOO_LARGE" + size / 1024, null);
                            LoggerFactory.getTraceLogger().warn("AlipayActionProcessor", "scene size too large " + JSON.toJSONString(newScenes));
                        }
                    }

                    AntTrackerCommonFieldsPB commonField = new AntTrackerCommonFieldsPB();
                    commonField.eventId = "10421";
                    commonField.eventType = "1042";
                    commonField.bizType = "autoevent";
                    commonField.bizGroup = "autoevent";
                    // The event time is the record's start time, not the time of reporting.
                    commonField.eventTime = alipayActionRecord.startTime;
                    UEPUtils.reportTrackLog(commonField, appActionEvent, null);
                    // The debug dump runs after the report, so a serialization error here is
                    // swallowed without affecting it.
                    try {
                        LoggerFactory.getTraceLogger().debug("AlipayActionProcessor", "app data: " + JSON.toJSONString(appActionEvent));
                    } catch (Throwable t) {

                    }
                }
                return null;
            }
        });
    }


    @Override
    public void onProcessingTime(long triggerTime, long executeTime) {
        if (!inBackground) {
            if (currentRecord != null) {
                currentRecord.updateStayTime(executeTime, false);
                syncToDisk(currentRecord, executeTime, false);
            }
            synchronized (this) {
                timerStarted = false;
                startTimer();
            }
        } else {
            synchronized (this) {
                timerStarted = false;
            }
        }
    }

    /**
     * Registers a single timer due 10000 ms from now. It is not synchronized itself; every caller
     * shown holds the instance lock.
     */
    public void startTimer() {
        if (!timerStarted) {
            int delta = 10000;
            UEP.getEnvironment().getTimeService().
                    registerTimer(delta, System.currentTimeMillis() + delta, AlipayActionJob.this);
            timerStarted = true;
        }
    }

    @Override
    public UEPEvent source(UEPEvent input) {
        if (input == null) {
            return null;
        }
        if (input instanceof UEPAppInEvent || input instanceof UEPFgBgEvent
                || input instanceof UEPPageEvent || input instanceof UEPClickEvent) {
            return input;
        } else {
            return null;
        }
    }

    /**
     * Clears every key in the uep_alipay_action preferences file, not only the saved record.
     */
    private void clearDisk() {
        if (sp == null) {
            sp = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_alipay_action", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
        editor.clear();
        editor.apply();
    }


    /**
     * A background event sets inBackground and forces a disk write; any other event updates stay
     * time with a throttled write. Foreground and click events then start the timer if none is
     * pending, while page events update scenes according to their state.
     */
    private void handleEvent(UEPEvent uepEvent) {
        if (uepEvent instanceof UEPFgBgEvent
                && (((UEPFgBgEvent) uepEvent).getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeBackground)) {
            inBackground = true;
            currentRecord.updateStayTime(uepEvent.getTimestamp(), true);
            syncToDisk(currentRecord, uepEvent.getTimestamp(), true);
        } else {
            currentRecord.updateStayTime(uepEvent.getTimestamp(), false);
            syncToDisk(currentRecord, uepEvent.getTimestamp(), false);
        }
        if (uepEvent instanceof UEPFgBgEvent &&
                ((UEPFgBgEvent) uepEvent).getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeForeground) {
            inBackground = false;
            synchronized (this) {
                if (!timerStarted) {
                    startTimer();
                }
            }
        } else if (uepEvent instanceof UEPClickEvent) {
            synchronized (this) {
                if (!timerStarted) {
                    startTimer();
                }
            }
        } else if (uepEvent instanceof UEPPageEvent) {
            UEPPageEvent pageEvent = (UEPPageEvent) uepEvent;
            // An appearing page always calls startTimer, which itself checks timerStarted.
            if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                synchronized (this) {
                    startTimer();
                }
                currentRecord.onPageEvent(pageEvent);
            } else if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                currentRecord.recordPageEvent(pageEvent);
            } else if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDestroy) {
                currentRecord.removePageEvent(pageEvent);
            }
        }
    }
}
