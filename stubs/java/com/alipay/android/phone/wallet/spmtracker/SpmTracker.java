// Stand-in for the mPaaS spm tracker's static SpmTracker facade, over the tracker in
// com.alipay.mobile.monitor.track.spm: a click becomes an SpmBehavior handed to the tracker's
// listener (UEP), or, with no listener, logged at once as a "clicked" behaviour; pages are looked
// up by their page object; the top page is the activity in front.
package com.alipay.android.phone.wallet.spmtracker;

import android.app.Activity;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.spm.PageInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.monitor.track.spm.SpmTrackerListener;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.spm.UEPExecutorSpmAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SpmTracker {
    private static volatile boolean enableGetCurrentPageInfo = true;

    public static void click(Object page, String spmId, String bizCode, Map<String, String> extParams) {
        SpmBehavior behavior = new SpmBehavior.Builder(spmId).setBizCode(bizCode)
                .setPage(page == null ? null : SpmUtils.getViewKey(page)).setExtParams(extParams)
                .setClickId(SpmUtils.c10to64(System.currentTimeMillis())).build();
        SpmTrackerListener listener = SpmTrackIntegrator.getInstance().getSpmTrackerListener();
        if (listener != null) {
            listener.spmClick(behavior);
        } else {
            UEPExecutorSpmAdapter.click(behavior);
        }
    }

    public static Object getTopPage() {
        WeakReference<Activity> top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        return top == null ? null : top.get();
    }

    public static String getPageId(Object page) {
        PageInfo pageInfo = pageInfo(page);
        return pageInfo == null ? null : pageInfo.pageId;
    }

    public static String getPageSpm(Object page) {
        PageInfo pageInfo = pageInfo(page);
        return pageInfo == null ? null : pageInfo.spm;
    }

    private static PageInfo pageInfo(Object page) {
        if (page == null) {
            return null;
        }
        PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageInfoByView(page);
        if (pageInfo == null && enableGetCurrentPageInfo) {
            pageInfo = SpmTrackIntegrator.getInstance().getPageMonitorCurrentPageInfo();
        }
        return pageInfo;
    }

    /** The 8.7 page-id rules are the only ones this tracker has. */
    public static void setEnableVersion87(boolean enable) {
    }

    public static void setEnableGetCurrentPageInfo(boolean enable) {
        enableGetCurrentPageInfo = enable;
    }
}
