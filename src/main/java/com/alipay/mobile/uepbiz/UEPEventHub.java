/*
 * Filters UEP events by whether the app is in the background, then queues them for one lazily
 * started worker thread. postEvent watches page appear and disappear events and the environment's
 * background flag, and records when background began. While in the background it drops listed
 * event kinds that come more than 5 seconds after that moment. The worker either hands each event
 * to dispatchEvent in the main process or parcels it to UEPService through a Messenger. The worker
 * exits after 30 idle seconds and is restarted by the next successful post, with the class lock
 * guarding the worker field.
 */
package com.alipay.mobile.uepbiz;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.visuallog.VisualLog;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPJSAPIEvent;
import com.alipay.mobile.uep.event.UEPLogEvent;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPRiskCallEvent;
import com.alipay.mobile.uep.event.UEPRpcEvent;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.event.UEPSinkEvent;
import com.alipay.mobile.uep.event.UEPTouchEvent;
import com.alipay.mobile.uep.event.UEPTriggerEvent;
import com.alipay.mobile.uep.framework.time.Watermark;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepbiz.advice.MdapLogAdvice;
import com.alipay.mobile.uepbiz.framework.EnvironmentImpl;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class UEPEventHub {

    /**
     * The capacity of 2048 is fixed; when it fills, postEvent reports the overflow and empties the
     * queue instead of blocking.
     */
    public UEPEventHub() {
        eventQueue = new ArrayBlockingQueue<UEPEvent>(2048);
    }

    /**
     * Null events are ignored. Foreground and background tracking and the drop filter only run
     * when an environment exists; every other event goes on to the queue.
     */
    public final void postEvent(UEPEvent event) {
        if (event == null) {
            return;
        }
        EnvironmentImpl environment = (EnvironmentImpl) UEP.getEnvironment();
        if (environment != null) {
            if (event instanceof UEPPageEvent) {
                UEPPageEvent pageEvent = (UEPPageEvent) event;
                // Page events combined manually only change foreground state when isFromNeubla is
                // true; all other page events always do.
                if (pageEvent.getCombineType() != UEPBehavior.CombineType.CombineTypeManual || pageEvent.isFromNeubla()) {
                    if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                        foreground = true;
                    } else if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                        foreground = false;
                    }
                }
            }
            // This is read as foreground || (not a risk call && environment not running in
            // background), so a page appear ends the background period even while the environment
            // still reports background running.
            if (backgroundSince != 0 && (foreground || !(event instanceof UEPRiskCallEvent) && !environment.isBackgroundRunning())) {//[判断]回到前台
                LoggerFactory.getTraceLogger().debug("UEPEventHub", "ForegroundRunning");
                backgroundSince = 0;
            } else if (backgroundSince == 0 && !foreground && !(event instanceof UEPRiskCallEvent) && environment.isBackgroundRunning()) {//[判断]进入后台
                LoggerFactory.getTraceLogger().debug("UEPEventHub", "BackgroundRunning");
                // The event's own timestamp marks the start, so the 5-second window below is
                // measured in event time rather than wall time.
                backgroundSince = event.getTimestamp();
            }
            if (backgroundSince > 0) {
                if (event instanceof UEPBehavior ||
                        event instanceof UEPRpcEvent ||
                        event instanceof UEPLogEvent ||
                        event instanceof UEPTriggerEvent ||
                        event instanceof UEPJSAPIEvent ||
                        event instanceof UEPMiningEvent ||
                        (event instanceof Watermark && ((Watermark) event).getEventType() == 2)) {//[判断]这些event取消上报
                    // Example: backgroundSince = 100000 and an RPC event at 104000 gives 4000 ≤
                    // 5000, so it is kept; at 106000 it gives 6000 > 5000, so it is dropped.
                    long skipTimeout = TimeUnit.SECONDS.toMillis(5);
                    if (event instanceof UEPBehavior) {
                        UEPBehavior behavior = (UEPBehavior) event;
                        // A behavior with an SPM that is in a floating window gets a timeout of 0,
                        // which turns off the drop because the check below needs skipTimeout > 0.
                        if (behavior.getSpm() != null && behavior.isFloatingWindow()) {
                            skipTimeout = 0;
                        }
                    }
                    if (skipTimeout > 0 && event.getTimestamp() - backgroundSince > skipTimeout) {
                        LoggerFactory.getTraceLogger().debug("UEPEventHub", "skipUEPEvent:" + event);
                        return;
                    }
                }
            }
        }
        try {
            // offer never blocks, so a full queue is handled at once in the else branch.
            boolean send = eventQueue.offer(event);
            if (send) {
                // Double-checked start: the thread built before the inner check is thrown away if
                // another caller set worker first.
                if (worker == null) {
                    synchronized (UEPEventHub.class) {
                        EventDispatchThread localThread = new EventDispatchThread();
                        if (worker == null) {
                            worker = localThread;
                            worker.start();
                            LoggerFactory.getTraceLogger().info("UEPEventHub", "start");
                        }
                    }
                }
            } else {
                // The report carries the worker's state, the queue size and the worker's stack;
                // the whole backlog is then discarded.
                UEPUtils.mtBizReport("post_queue_full", "", new Exception(worker.getState() + "," + eventQueue.size() + ",StackTrace:" + UEPUtils.getThreadStackTrace(worker)));
                eventQueue.clear();
            }
        } catch (Throwable e) {
            eventQueue.clear();
            UEPUtils.mtBizReport("send_event_fail", e);
        }
    }

    /**
     * Idle time, in seconds, after which the worker tries to exit.
     */
    private final long pollTimeoutSeconds = 30;
    private BlockingQueue<UEPEvent> eventQueue;
    private volatile EventDispatchThread worker;
    /**
     * 0 means not in the background; otherwise it is the event timestamp at which background
     * began.
     */
    private volatile long backgroundSince = 0;
    private boolean foreground = false;
    /**
     * Lets the worker register MdapLogAdvice once, after its first forwarded event.
     */
    private boolean mdapPending = true;

    /**
     * Drains eventQueue until it has been idle for pollTimeoutSeconds. Each event is dispatched in
     * place in the main process and sent to UEPService in any other process.
     */
    public final class EventDispatchThread extends Thread {

        public EventDispatchThread() {
            setName("UEPEventHub");
        }

        @Override
        public final void run() {
            try {
                while (true) {
                    // Returns null only after 30 seconds with no event, which starts the exit
                    // check below.
                    UEPEvent event = eventQueue.poll(pollTimeoutSeconds, TimeUnit.SECONDS);
                    if (event == null) {
                        synchronized (UEPEventHub.class) {
                            // Cleared before the queue is checked, so a post that lands after
                            // the check sees no worker and starts one.
                            worker = null;
                            if (eventQueue.isEmpty()) {
                                break;
                            }
                            worker = this;
                        }
                        continue;
                    }
                    // In the main process the loop continues right after dispatch, so only the
                    // non-main path below reaches the MdapLogAdvice registration.
                    if (LoggerFactory.getProcessInfo().isMainProcess()) {
                        dispatchEvent(event);
                        continue;
                    } else {
                        // The event is stored as a Parcelable under "EVENT_DATA", the key
                        // UEPService's handler reads back.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("EVENT_DATA", event);
                        msg.setData(bundle);
                        // This can block for up to 10 seconds while binding. A null result means
                        // the event is dropped without a report here.
                        Messenger remoteMessenger = UEPService.requireRemoteMessenger();
                        if (remoteMessenger != null) {
                            try {
                                remoteMessenger.send(msg);
                            } catch (RemoteException e) {
                                // On RemoteException it rebinds once through retryRemoteMessenger.
                                // A second failure is reported with the first exception's class
                                // and the event type.
                                remoteMessenger = UEPService.retryRemoteMessenger();
                                if (remoteMessenger != null) {
                                    try {
                                        remoteMessenger.send(msg);
                                    } catch (Throwable throwable) {
                                        UEPUtils.mtBizReport("retry_event_fail", e.getClass().getSimpleName() + " " + event.getType(), null);
                                    }
                                }
                            } catch (Throwable e) {
                                UEPUtils.mtBizReport("remote_event_fail", e);
                            }
                        }
                    }
                    if (mdapPending) {
                        mdapPending = false;
                        MdapLogAdvice.getInstance().register();
                    }
                }
            } catch (Throwable throwable) {
                // Any throwable ends the loop and is logged. If logging itself throws, worker is
                // cleared and the error is rethrown so the thread dies.
                try {
                    LoggerFactory.getTraceLogger().warn("UEPEventHub", throwable);
                } catch (Throwable logError) {
                    LoggerFactory.getTraceLogger().info("UEPEventHub", "finish");
                    worker = null;
                    throw logError;
                }
            }
            LoggerFactory.getTraceLogger().info("UEPEventHub", "finish");
            // The field is only cleared if it still points at this thread, so a newer worker
            // started by postEvent is not lost.
            if (worker == this) {
                worker = null;
            }
        }
    }

    /**
     * Writes a visual log for SPM events, a trace log for sink events, and a visual log for any
     * kind not in the excluded list. It then passes every event to the environment's handleEvent,
     * and reports any throwable instead of rethrowing it.
     */
    public static void dispatchEvent(UEPEvent event) {
        try {
            if (event instanceof UEPSPMEvent) {
                LoggerFactory.getVisualLogger().log(new VisualLog("UEPV2", "SPMEvent", event.getClass().getSimpleName(), "handleSPMEvent", event.toString()));
            } else if (event instanceof UEPSinkEvent) {
                LoggerFactory.getTraceLogger().info("UEPEventHub", "handleSinkEvent:" + event);
            } else if (!(event instanceof UEPRiskCallEvent ||
                    event instanceof UEPLogEvent ||
                    event instanceof UEPRpcEvent ||
                    event instanceof UEPTouchEvent ||
                    event instanceof Watermark ||
                    event instanceof UEPMiningEvent ||
                    event instanceof UEPJSAPIEvent)) {
                LoggerFactory.getVisualLogger().log(new VisualLog("UEPV2", "UEPEvent", event.getClass().getSimpleName(), "handleUEPEvent", event.toString()));
            }
            EnvironmentImpl environment = (EnvironmentImpl) UEP.getEnvironment();
            if (environment != null) {
                environment.handleEvent(event);
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("hand_event_fail", e);
        }
    }
}
