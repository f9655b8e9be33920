package com.alipay.mobile.monitor.track.xpath;

import android.view.View;
import android.view.ViewParent;

/**
 * Gives the position of a child in a container whose children stand for data items (lists), so
 * that the xpath names the item rather than the recycled child slot.
 */
public interface XPathHelper {
    boolean accepts(ViewParent viewParent);

    int getPosition(ViewParent viewParent, View targetView, int position);
}
