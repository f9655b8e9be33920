/*
 * Listener for SPM tracking callbacks that converts page lifecycle, click, exposure, page-monitor,
 * method and conversion notifications into UEPSPMEvent or UEPTorchConvEvent instances. Most
 * methods take the timestamp on the calling thread, then post event construction to the main
 * looper through postToMain. Events are therefore emitted on the main thread in posting order but
 * keep the time of the original call. startSpmPage instead uses its startTime argument, and
 * spmClick uses the behavior's own event time. Switch checks and the enable flag are answered
 * directly from UEP, without posting.
 */
package com.alipay.mobile.uepbiz.advice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.phone.wallet.spmtracker.SpmBehavior;
import com.alipay.mobile.monitor.track.spm.SpmTrackerListener;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.event.UEPTorchConvEvent;

import java.util.HashMap;
import java.util.Map;

public class SpmTrackerCallback implements SpmTrackerListener {
    /**
     * Created lazily on the first post and reused for the life of this listener.
     */
    private Handler mainHandler;

    /**
     * Returns the same mutable map as buildBehaviorParams, but untyped.
     */
    public static Map toParamMap(SpmBehavior spmBehavior) {
        return buildBehaviorParams(spmBehavior);
    }

    /**
     * Copies the behavior's UEP params, then writes eventTime, and scm when non-empty, over them,
     * so those keys override same-named UEP params. For example, UEP params {eventTime=1, a=x}
     * with event time 5 give {eventTime=5, a=x}.
     */
    private static Map<String, String> buildBehaviorParams(SpmBehavior spmBehavior) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> bParams = spmBehavior.getUepParams();
        if (bParams != null) {
            params.putAll(bParams);
        }
        params.put("eventTime", String.valueOf(spmBehavior.getEventTime()));
        if (!TextUtils.isEmpty(spmBehavior.getScm())) {
            params.put("scm", spmBehavior.getScm());
        }
        return params;
    }

    @Override
    public int checkSwitch(String key, String process, Map<String, String> switches) {
        // Delegates to the UEP spm tracker switch config and passes its int result back unchanged.
        return UEP.getConfig().queryUEPSpmTrackerSwitchConfig().checkSwitch(key, process, switches);
    }

    @Override
    public void destroySpmPage(final String spmPage) {
        // The time is taken before posting, so the event records when destroySpmPage was called,
        // not when the main thread ran it.
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.SPMTypeDestroyPage)
                        .spmPage(spmPage)
                        .emit();
            }
        });
    }

    @Override
    public void destroyTinyPage(final String spmPage) {
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.TINYTypeDestroyPage)
                        .spmPage(spmPage)
                        .emit();
            }
        });
    }

    @Override
    public void endSpmPage(final String spmPage, final String spm, final String bizCode, final Map<String, String> params, boolean fromUep, final String process, final long stayTime, final String pageSeq, final int pageType) {
        // The params map is captured by reference, not copied, so changes the caller makes before
        // the runnable runs show up in the event.
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.SPMTypeEndPage)
                        .spmPage(spmPage)
                        .spm(spm)
                        .params(params)
                        .bizCode(bizCode)
                        .stayTime(stayTime)
                        .pageType(pageType)
                        .pageSeq(pageSeq)
                        .spmBehavior(
                                new SpmBehavior
                                        .Builder(spm)
                                        .fromUep(fromUep)
                                        .setProcess(process)
                                        .build()).emit();
            }
        });
    }

    @Override
    public void endTinyPage(final String spmPage, final String spm, final String bizCode, final Map<String, String> params) {
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.TINYTypeEndPage)
                        .spmPage(spmPage)
                        .spm(spm)
                        .bizCode(bizCode)
                        .params(params)
                        .emit();
            }
        });
    }

    @Override
    public void execute(final String method, Map<String, String> params) {
        // Nothing is emitted for an empty method name or a null map. Otherwise the name is written
        // into the caller's own map under "method" before posting, so the caller sees that key
        // too.
        if (!TextUtils.isEmpty(method) && params != null) {
            final long startTime = System.currentTimeMillis();
            params.put("method", method);

            postToMain(new Runnable() {
                @Override
                public void run() {
                    new UEPSPMEvent
                            .Builder(startTime)
                            .spmType(UEPSPMEvent.SPMType.SPMTypeMethod)
                            .params(params)
                            .emit();
                }
            });
        }
    }

    @Override
    public boolean isEnable() {
        // Reports UEP's global enable flag directly.
        return UEP.isEnable();
    }

    @Override
    public void reportSpmPageMonitor(final String spmPage, final String spm, final Map<String, String> params0, final Map<String, String> params5) {
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.SPMTypePageMonitor)
                        .spmPage(spmPage)
                        .spm(spm)
                        .params(params0)
                        .params5(params5)
                        .emit();
            }
        });
    }

    @Override
    public void reportTinyPageMonitor(String spmPage, String spm, Map<String, String> params0, Map<String, String> params5) {
        // Same as the page-monitor report above, typed as a tiny-page monitor; the parameters are
        // effectively final, so the runnable captures them the same way.
        long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.TINYTypePageMonitor)
                        .spmPage(spmPage)
                        .spm(spm)
                        .params(params0)
                        .params5(params5)
                        .emit();
            }
        });
    }

    @Override
    public void reportTorchEvent(final String bizName, final String convType, final String gPath, final String gPathId, final Map<String, String> extParams) {
        // Conversion events use their own event type but follow the same capture-then-post
        // pattern.
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPTorchConvEvent
                        .Builder(startTime)
                        .bizName(bizName)
                        .convType(convType)
                        .gPath(gPath)
                        .gPathId(gPathId)
                        .params(extParams)
                        .emit();
            }
        });
    }

    @Override
    public void spmClick(final SpmBehavior behavior) {
        // A null behavior is dropped before anything is posted.
        if (behavior == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                Map params5 = toParamMap(behavior);
                // The click id goes into params5 as clickSeq only when non-empty; exposures store
                // the same id as exposeSeq instead.
                if (!TextUtils.isEmpty(behavior.getClickId())) {
                    params5.put("clickSeq", behavior.getClickId());
                }

                // Stamped with the behavior's own event time, so the result does not depend on
                // when the callback ran or was posted.
                new UEPSPMEvent
                        .Builder(behavior.getEventTime())
                        .spmType(UEPSPMEvent.SPMType.SPMTypeClick)
                        .spmPage(behavior.getPage())
                        .spm(behavior.getSpmId())
                        .bizCode(behavior.getBizCode())
                        .scm(behavior.getScm())
                        .params(behavior.getExtParams())
                        .newChinfo(behavior.getNewChinfo())
                        .enableTrace(behavior.isTrace())
                        .enableChinfoChain(behavior.isEnableChain())
                        .clickId(behavior.getClickId())
                        .spmBehavior(behavior)
                        .params5(params5)
                        .emit();
            }
        });
    }

    @Override
    public void spmExposure(final SpmBehavior behavior) {
        if (behavior == null) {
            return;
        }

        // Unlike clicks, exposures are stamped with the time of this call rather than the
        // behavior's event time.
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                Map params5 = toParamMap(behavior);
                if (!TextUtils.isEmpty(behavior.getClickId())) {
                    params5.put("exposeSeq", behavior.getClickId());
                }

                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.SPMTypeExpo)
                        .spmPage(behavior.getPage())
                        .spm(behavior.getSpmId())
                        .bizCode(behavior.getBizCode())
                        .scm(behavior.getScm())
                        .params(behavior.getExtParams())
                        .newChinfo(behavior.getNewChinfo())
                        .spmBehavior(behavior)
                        .params5(params5)
                        .emit();
            }
        });
    }

    @Override
    public void startSpmPage(final String spmPage, final int pageType, final String spm, final String scm, final String startTime64, final String chInfoChain, final String pageSeq, final boolean fromUep, final String pageName, final long startTime) {
        // Uses the caller's startTime rather than the current time, and passes startTime64 through
        // as a separate string field.
        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.SPMTypeStartPage)
                        .spmPage(spmPage)
                        .pageType(pageType)
                        .spm(spm)
                        .scm(scm)
                        .startTime64(startTime64)
                        .chInfoChain(chInfoChain)
                        .pageSeq(pageSeq)
                        .pageName(pageName)
                        .spmBehavior(
                                new SpmBehavior
                                        .Builder(spm)
                                        .fromUep(fromUep)
                                        .build()).emit();
            }
        });
    }

    @Override
    public void startTinyPage(final String spmPage, final String spm, final String startTime64) {
        // Tiny-page starts carry only the page, spm and startTime64, stamped with the current
        // time.
        final long startTime = System.currentTimeMillis();

        postToMain(new Runnable() {
            @Override
            public void run() {
                new UEPSPMEvent
                        .Builder(startTime)
                        .spmType(UEPSPMEvent.SPMType.TINYTypeStartPage)
                        .spmPage(spmPage).spm(spm)
                        .startTime64(startTime64)
                        .emit();
            }

        });
    }

    /**
     * May be called from any thread; the Handler always targets the main looper, which runs posted
     * runnables in posting order.
     */
    private void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
