package com.alipay.mobile.monitor.track.xpath;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * The xpath of a view: one step per view from the page content (android.R.id.content) down to the
 * view, each its class's simple name and its index in the parent ("/FrameLayout[0]/Button[1]").
 * Inside a list container the index is the item's adapter position.
 */
public class XPathFinder {
    private static final XPathHelper[] HELPERS = {new AdapterViewXPathHelper(), new RecyclerViewXPathHelper()};

    public static String getXpath(View view) {
        if (view == null) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            int index = 0;
            if (parent instanceof ViewGroup) {
                index = ((ViewGroup) parent).indexOfChild(current);
                for (XPathHelper helper : HELPERS) {
                    if (helper.accepts(parent)) {
                        index = helper.getPosition(parent, current, index);
                        break;
                    }
                }
            }
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            if (current.getId() == android.R.id.content || !(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        return path.toString();
    }
}
