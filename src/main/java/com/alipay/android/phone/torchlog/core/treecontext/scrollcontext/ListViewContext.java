/*
 * ViewContext for a ListView, built by ViewContextTool.generateScrollViewContext. Its final
 * isScrollControlled override always returns true, which marks the list as a scroll container.
 */
package com.alipay.android.phone.torchlog.core.treecontext.scrollcontext;

import android.util.SparseArray;
import android.widget.ListView;

import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

import java.util.List;

public class ListViewContext extends ViewContext {
    private SparseArray<List<ViewContext>> childContexts = new SparseArray<>();

    public ListViewContext(TreeContext parentContext, ListView view) {
        super(parentContext, view);
    }

    @Override
    public final boolean isScrollControlled() {
        return true;
    }
}
