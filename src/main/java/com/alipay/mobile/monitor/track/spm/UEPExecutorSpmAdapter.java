/*
 * Bridges UEP callbacks back into the spm tracker. Page start, end and destroy go to
 * SpmTrackIntegrator, chinfo changes go to the integrator or ChinfoChainManager, and next-page and
 * page params go to BehaviorTrace. Clicks and exposures become Behavor records for the mPaaS
 * logger. All members are static and keep no state of their own. Each record's page info and
 * chinfo chain are read from the integrator at the moment of the call.
 */
package com.alipay.mobile.monitor.track.spm;

import android.text.TextUtils;

import com.alipay.android.phone.wallet.spmtracker.SpmBehavior;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * The spm tracker's work that its listener hands to UEP and UEP hands back (the "do" side of
 * each call): page start and end with the UEP event's own start time as tag (so the listener is
 * not asked again), chinfo and trace params, and the click and exposure records.
 */
public class UEPExecutorSpmAdapter {
    private static final String TAG = "UEPExecutorSpmAdapter";
    private static final String UEP_STAGE = "uep";

    public static void spmPageStart(String spm, String pageToken, int pageType, String startTime64, String chInfoChain,
                                    String scm, String pageSeq, String pageName, boolean fromUep, long timestamp) {
        // Uses UEP's own start time as the tag when it is given; otherwise the timestamp passed in
        // is turned into the tag by SpmUtils.c10to64.
        String tag = TextUtils.isEmpty(startTime64) ? SpmUtils.c10to64(timestamp) : startTime64;
        SpmTrackIntegrator.getInstance().doPageStart(spm, pageToken, pageType, tag, chInfoChain, scm, pageSeq,
                fromUep, pageName, timestamp, false, null);
    }

    public static void spmPageEnd(String spm, String pageToken, String bizCode, HashMap<String, String> params,
                                  String process, boolean fromUep) {
        // The end time is taken here rather than passed in by UEP, and the stage is always "uep".
        SpmTrackIntegrator.getInstance().doPageEnd(spm, pageToken, bizCode, params, UEP_STAGE, fromUep, null,
                System.currentTimeMillis());
    }

    public static void spmPageDestroy(String pageToken, String process) {
        SpmTrackIntegrator.getInstance().pageOnDestroy(pageToken);
    }

    public static void click(SpmBehavior behavior) {
        // A click without an spm id is dropped: it gets no behaviour log and no last-click update.
        if (behavior == null || TextUtils.isEmpty(behavior.getSpmId())) {
            return;
        }
        Behavor behavor = toBehavor(behavior);
        LoggerFactory.getMpaasLogger().behavior(behavor, "clicked");
        // After logging, stores the click id, spm and scm on the integrator as the last clicked
        // view, with no view object attached.
        SpmTrackIntegrator.getInstance().setLastClickViewSpm(null, behavior.getClickId(), behavior.getSpmId(),
                behavior.getScm(), true);
    }

    public static void exposure(SpmBehavior behavior) {
        if (behavior == null) {
            return;
        }
        // With no items, the behaviour itself becomes the single exposure record, with its own spm
        // and scm.
        if (behavior.getExposureItems().isEmpty()) {
            LoggerFactory.getMpaasLogger().behavior(toBehavor(behavior), "exposure");
            return;
        }
        for (SpmBehavior.ExposureItem item : behavior.getExposureItems()) {
            // Each item gets a freshly built record, so the seed id and scm set for one item do
            // not leak into the next. Page, refer, chain and ext params are the same for all
            // items. For example, items a.b.c.1 and a.b.c.2 give two records that differ only in
            // seed id and param2.
            Behavor behavor = toBehavor(behavior);
            behavor.setSeedID(item.getSpmId());
            behavor.setParam2(item.getScmId());
            LoggerFactory.getMpaasLogger().behavior(behavor, "exposure");
        }
    }

    /** A behaviour record of the click or exposure on its page: spm, scm, page id, refer and chain. */
    private static Behavor toBehavor(SpmBehavior behavior) {
        SpmTrackIntegrator integrator = SpmTrackIntegrator.getInstance();
        // A behaviour without a page is charged to the page the monitor sees as current. Otherwise
        // its info is looked up by that page object. If no info is found, page id, page spm, seq
        // and refer are left out of the record.
        PageInfo pageInfo = behavior.getPage() == null ? integrator.getPageMonitorCurrentPageInfo()
                : integrator.getPageInfoByView(behavior.getPage());
        Behavor behavor = new Behavor();
        behavor.setSeedID(behavior.getSpmId());
        behavor.setBehaviourPro(behavior.getBizCode());
        behavor.setParam2(behavior.getScm());
        if (pageInfo != null) {
            behavor.setPageId(pageInfo.pageId);
            // Param3 carries the page's spm, while the seed id carries the clicked or exposed spm
            // and param2 its scm.
            behavor.setParam3(pageInfo.spm);
            behavor.addExtParam5("pageSeq", pageInfo.pageSeq);
            behavor.addExtParam5("refer", pageInfo.refer);
        }
        if (!TextUtils.isEmpty(behavior.getClickId())) {
            behavor.addExtParam5("clickSeq", behavior.getClickId());
        }
        String chain = integrator.getChinfoChain();
        if (!TextUtils.isEmpty(chain)) {
            behavor.addExtParam5("chinfoChain", chain);
        }
        Map<String, String> extParams = behavior.getExtParams();
        if (extParams != null) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                // Caller ext params go into the plain ext params, apart from the ext5 fields set
                // above.
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        return behavor;
    }

    public static void appendChinfoWhenClick(String chInfoChain, String process) {
        SpmTrackIntegrator.getInstance().appendChinfoWhenClick(chInfoChain);
    }

    public static void appendChinfoWhenOpenPage(String chInfoChain, String pageToken, String process) {
        SpmTrackIntegrator.getInstance().doAppendChinfoWhenOpenPage(chInfoChain, pageToken);
    }

    public static void updateChinfo(String chInfoChain, String process) {
        ChinfoChainManager.getInstance().updateChinfo(chInfoChain);
    }

    public static void setLastClickViewSpm(String spm, String process) {
        // Records an spm-only click, with an empty click id and a null scm.
        SpmTrackIntegrator.getInstance().setLastClickViewSpm(null, "", spm, null, true);
    }

    public static void updateSrcSpm(String pageToken, String spm, String process) {
        // Looks up the page by its token and sets the src spm on the PageInfo object returned, so
        // later reads of that object see the new value.
        PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageInfoByView(pageToken);
        if (pageInfo != null) {
            pageInfo.srcSpm = spm;
        } else {
            // An unknown token is only logged; no page is created.
            LoggerFactory.getTraceLogger().info(TAG, "updateSrcSpm, no page " + pageToken);
        }
    }

    public static void setNextPageExtParam(String key, String value) {
        BehaviorTrace.setNextPageExtParams(key, value);
    }

    public static void setNextPageNewChinfo(String newChinfo, String scm, String process) {
        BehaviorTrace.setNextPageNewChinfo(newChinfo, scm);
    }

    public static void setNextPageParams(String params, int step, String process) {
        BehaviorTrace.setNextPageParams(params, step);
    }

    public static void setPageNewChinfo(String pageToken, String newChinfo, String scm, String process) {
        BehaviorTrace.setPageNewChinfo(pageToken, newChinfo, scm);
    }

    public static void setPageParams(String params, String pageToken, int step, boolean isForce, String process) {
        SpmTrackIntegrator.getInstance().doSetPageParams(params, pageToken, step, isForce);
    }
}
