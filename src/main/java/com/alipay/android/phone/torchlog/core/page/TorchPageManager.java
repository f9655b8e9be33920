/*
 * Keeps one process-wide registry of page ViewContext objects, keyed by an int hash. It returns
 * either the context itself or that context's extension map. Entries are held through
 * SoftReference, so a lookup can find an entry whose context has already been reclaimed, and both
 * getters then return null.
 */
package com.alipay.android.phone.torchlog.core.page;

import android.util.SparseArray;

import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 页面管理，按 hashCode 查找页面的 ViewContext
 */
public class TorchPageManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance never gives another
     * thread a partly built instance.
     */
    private static volatile TorchPageManager instance;

    private SparseArray<SoftReference<ViewContext>> viewContexts = new SparseArray<SoftReference<ViewContext>>();

    private TorchPageManager() {

    }

    public static TorchPageManager getInstance() {
        if (instance == null) {
            synchronized (TorchPageManager.class) {
                if (instance == null) {
                    instance = new TorchPageManager();
                }
            }
        }
        return instance;
    }

    public final ViewContext getViewContext(int hashCode) {
        // -1 is the initial selfHashCode of TreeContext, meaning unset, so it returns null without
        // a lookup.
        if (hashCode == -1) {
            return null;
        }
        SoftReference<ViewContext> viewContextRef = viewContexts.get(hashCode);
        if (viewContextRef == null) {
            return null;
        }
        return viewContextRef.get();
    }

    public final Map<String, String> getExtInfo(int hashCode) {
        SoftReference<ViewContext> viewContextRef = viewContexts.get(hashCode);
        if (viewContextRef == null) {
            return null;
        }
        ViewContext viewContext = viewContextRef.get();
        if (viewContext == null) {
            return null;
        }
        return viewContext.getExtInfo();
    }
}
