/*
 * Maps a child of a RecyclerView to its adapter position for view paths, after checking once
 * whether the RecyclerView class can be loaded.
 */
package com.alipay.mobile.monitor.track.xpath;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * RecyclerView helper
 */
public class RecyclerViewXPathHelper implements XPathHelper {
    /**
     * Null until the first check, then the cached result of the class lookup.
     */
    private Boolean frameworkAvailable;

    private boolean isRecyclerViewAvailable() {
        if (frameworkAvailable == null) {
            Class<?> aClass = null;
            try {
                aClass  = Class.forName("androidx" +
                    ".recyclerview.widget.RecyclerView");
            } catch (Throwable t) {}

            if (aClass == null) {
                try {
                    aClass  = Class.forName("androidx" +
                            ".recyclerview.widget.RecyclerView");
                } catch (Throwable t) {}
            }

            frameworkAvailable = aClass != null ? true : false;
        }
        return frameworkAvailable;
    }

    @Override
    public final boolean accepts(ViewParent viewParent) {
        // The availability check runs first, so the instanceof test is reached only after the
        // class lookup has succeeded.
        return isRecyclerViewAvailable() && (viewParent instanceof RecyclerView);
    }

    @Override
    public final int getPosition(ViewParent viewParent, View view, int parentChildIndex) {
        try {
            // Adapter position rather than child index, so the value follows the item as rows
            // scroll; RecyclerView gives NO_POSITION (-1) when it cannot resolve one.
            return ((RecyclerView) viewParent).getChildAdapterPosition(view);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("RecyclerViewXPathHelper", t);
            // Any thrown failure also reports -1.
            return -1;
        }
    }
}
