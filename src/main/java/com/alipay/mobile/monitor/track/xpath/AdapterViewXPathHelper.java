package com.alipay.mobile.monitor.track.xpath;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * AdapterView helper
 */
public class AdapterViewXPathHelper implements XPathHelper {

    /**
     * accept android.widget.AdapterView
     */
    @Override
    public final boolean accepts(ViewParent viewParent) {
        return viewParent instanceof AdapterView;
    }

    /**
     * target view position
     *
     * @param postion    targetView index of child in ViewParent
     * @return adapter position, or -1 on failure
     */
    @Override
    public final int getPosition(ViewParent viewParent, View targetView, int postion) {
        // Turns the child's index among visible children into an adapter position. For example,
        // first visible 20 and child index 3 give 23. Any failure, including a failed cast, gives
        // -1.
        try {
            return ((AdapterView) viewParent).getFirstVisiblePosition() + postion;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("AdapterViewXPathHelper", t);
            return -1;
        }
    }
}
