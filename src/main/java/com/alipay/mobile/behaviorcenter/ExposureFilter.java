package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.config.UEPListConfig;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per page, how often each spm has finished an exposure, so that repeated exposures of
 * spms on the expose-once white list can be told apart from first ones. A new page (a page token
 * other than the current one) starts a fresh count when the track config asks for it; a click
 * ends the exposures counted so far on its page.
 */
public class ExposureFilter {
    private static final Map<String, Integer> endedExposures = new HashMap<String, Integer>();
    private static String currentPageToken;

    /**
     * On a page appear with a new page token the counts start over (resetExposeCache).
     */
    public static synchronized void handlePageEvent(UEPPageEvent pageEvent, BehaviorSeq seq,
                                                    UEPComputeConfig computeConfig, UEPTrackConfig trackConfig) {
        if (pageEvent.getPageState() != UEPPageEvent.PageState.PageStateAppear) {
            return;
        }
        if (computeConfig != null && computeConfig.isIgnorePage(pageEvent)) {
            return;
        }
        String pageToken = pageEvent.genFinalPageToken();
        if (pageToken != null && !pageToken.equals(currentPageToken)) {
            currentPageToken = pageToken;
            if (trackConfig == null || trackConfig.resetExposeCache) {
                endedExposures.clear();
            }
        }
    }

    /**
     * A click on the current page starts a new round of exposures there.
     */
    public static synchronized void handleClickEvent(UEPClickEvent clickEvent, BehaviorSeq seq,
                                                     UEPComputeConfig computeConfig) {
        if (computeConfig != null && computeConfig.filterManualClick()
                && clickEvent.getCombineType() == UEPBehavior.CombineType.CombineTypeManual) {
            return;
        }
        if (TextUtils.equals(clickEvent.genFinalPageToken(), currentPageToken)) {
            endedExposures.clear();
        }
    }

    /**
     * Counts an ended exposure of the sequence's spm.
     */
    public static synchronized void handleExposureEnd(BehaviorSeq seq, boolean count) {
        UEPBehavior behavior = seq.getBehavior();
        if (!count || behavior == null || TextUtils.isEmpty(behavior.getSpm())) {
            return;
        }
        Integer ended = endedExposures.get(behavior.getSpm());
        endedExposures.put(behavior.getSpm(), ended == null ? 1 : ended + 1);
    }

    /**
     * An exposure is bad when it never became effective (no 50% / 500 ms stretch), or when its
     * spm is on the expose-once white list and has already ended once before on this page.
     */
    public static synchronized boolean isBadExposure(ExposureRecord exposure, UEPExposureEvent startEvent,
                                                     Map<String, String> sdkParams) {
        if (exposure.getExposeCount() <= 0) {
            return true;
        }
        String spm = exposure.getSpm();
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        UEPListConfig exposeOnce = UEP.getConfig().queryUEP2SpmExposeOnceWhiteList();
        boolean once = (startEvent != null && startEvent.isExposeOnce())
                || (exposeOnce != null && exposeOnce.inList(spm));
        Integer ended = endedExposures.get(spm);
        return once && ended != null && ended > 1;
    }
}
