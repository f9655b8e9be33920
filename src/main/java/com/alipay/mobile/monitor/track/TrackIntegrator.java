package com.alipay.mobile.monitor.track;

import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.interceptor.AutoClickInterceptor;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.ClickInfo;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The automatic click tracker. Pages register their root view (trackClick); clicks come in from the
 * views' accessibility delegates (click track V2, always used here) or from touch delegates set
 * on views in pop-up windows (setTouchAble). Each click is logged as an "auto_clicked" behaviour
 * (xpath as seed, page name, view text) and counted as the current page's last automatic click.
 */
public class TrackIntegrator {
    private static final String TAG = "TrackIntegrator";
    private static final TrackIntegrator INSTANCE = new TrackIntegrator();

    private final Map<View, String> trackedRoots = new WeakHashMap<>();

    public static TrackIntegrator getInstance() {
        return INSTANCE;
    }

    public boolean isUseClickTrackV2() {
        return true;
    }

    public synchronized void trackClick(View rootView, String pageName, Map<String, String> params, boolean isAuto) {
        if (rootView != null && !trackedRoots.containsKey(rootView)) {
            trackedRoots.put(rootView, pageName);
            LoggerFactory.getTraceLogger().info(TAG, "track clicks of " + pageName);
        }
    }

    public void setTouchAble(View view, View rootView, Map<String, String> touchParams, Map<String, String> extParams,
                             boolean isAuto) {
        if (view != null && !(view.getTouchDelegate() instanceof TrackTouchDelegate)) {
            view.setTouchDelegate(new TrackTouchDelegate(view, view.getTouchDelegate()));
        }
    }

    public void clickView(View view, String pageName, Map<String, String> params) {
        if (view == null) {
            return;
        }
        String xpath = XPathFinder.getXpath(view);
        StringBuilder text = new StringBuilder();
        AutoClickInterceptor.obtainViewDescription(view, text);
        String clickId = SpmUtils.c10to64(System.currentTimeMillis());
        Behavor behavor = new Behavor();
        behavor.setSeedID(xpath);
        behavor.setParam1(pageName);
        behavor.setParam2(text.toString());
        behavor.addExtParam5("clickSeq", clickId);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        LoggerFactory.getMpaasLogger().behavior(behavor, "auto_clicked");
        BehaviorTracker.getInstance().autoClick(null, new ClickInfo(clickId, null, null, xpath));
    }
}
