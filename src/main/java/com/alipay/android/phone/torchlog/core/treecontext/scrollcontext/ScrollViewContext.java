/*
 * ViewContext for a ScrollView, created by ViewContextTool.generateScrollViewContext. It holds the
 * typed widget, and its final isScrollControlled always returns true.
 */
package com.alipay.android.phone.torchlog.core.treecontext.scrollcontext;

import android.widget.ScrollView;

import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

public class ScrollViewContext extends ViewContext {
    private ScrollView scrollView;

    public ScrollViewContext(TreeContext parentContext, ScrollView view) {
        super(parentContext, view);
        this.scrollView = view;
    }

    @Override
    public final boolean isScrollControlled() {
        return true;
    }

}
