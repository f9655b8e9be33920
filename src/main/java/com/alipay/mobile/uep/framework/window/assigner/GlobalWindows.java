/*
 * Puts every element into the one shared GlobalWindow, both when assigning and when opening, so no
 * stored window state is needed to restore it.
 */
package com.alipay.mobile.uep.framework.window.assigner;

import com.alipay.mobile.uep.framework.window.GlobalWindow;
import com.alipay.mobile.uep.framework.window.WindowOperator;

import java.util.Collection;
import java.util.Collections;

public class GlobalWindows extends WindowAssigner<Object, GlobalWindow> {

    public static GlobalWindows create() {
        return new GlobalWindows();
    }

    @Override
    public Collection<GlobalWindow> assignWindows(Object element, long timestamp, WindowAssignerContext context) {
        return Collections.singleton(GlobalWindow.get());
    }

    @Override
    public Collection open(WindowOperator.ContextImpl ctx) {
        return Collections.singleton(GlobalWindow.get());
    }
}
