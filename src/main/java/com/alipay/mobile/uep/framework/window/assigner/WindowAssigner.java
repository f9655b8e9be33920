/*
 * Defines the contract WindowOperator needs from an assigner: map an element and timestamp to
 * windows, and supply the starting windows when the operator opens.
 */
package com.alipay.mobile.uep.framework.window.assigner;

import com.alipay.mobile.uep.framework.window.Window;
import com.alipay.mobile.uep.framework.window.WindowOperator;

import java.util.Collection;

public abstract class WindowAssigner<T, W extends Window> {

    public abstract Collection<W> assignWindows(T element, long timestamp, WindowAssignerContext context);

    public abstract Collection open(WindowOperator.ContextImpl context);

    public abstract static class WindowAssignerContext {
        /**
         * WindowOperator passes null for this context, so implementations driven by it must not
         * rely on this method.
         */
        public abstract long getCurrentProcessingTime();
    }
}
