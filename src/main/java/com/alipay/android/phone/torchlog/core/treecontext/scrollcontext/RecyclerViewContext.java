/*
 * ViewContext for a RecyclerView, created by ViewContextTool.generateScrollViewContext for
 * RecyclerView instances and subclasses. It keeps a typed reference to the widget, and its final
 * isScrollControlled override always returns true, so subclasses cannot change it.
 */
package com.alipay.android.phone.torchlog.core.treecontext.scrollcontext;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

import java.util.List;

public class RecyclerViewContext extends ViewContext {
    private SparseArray<List<ViewContext>> childContexts = new SparseArray<>();
    private RecyclerView recyclerView;

    public RecyclerViewContext(TreeContext parentContext, RecyclerView view) {
        super(parentContext, view);
        this.recyclerView = view;
    }

    @Override
    public final boolean isScrollControlled() {
        return true;
    }

}
