package com.alipay.mobile.monitor.track.spm;

import android.view.View;

/**
 * The automatic tracker that the spm tracker keeps informed of its pages.
 */
public interface IAutoTrackIntegrator {
    void addPageInfo(String pageKey, PageInfo pageInfo);

    void updatePageInfo(String pageKey, PageInfo pageInfo);

    void removePageInfo(String pageKey);

    void tagViewEntityContentId(View view, String contentId);
}
