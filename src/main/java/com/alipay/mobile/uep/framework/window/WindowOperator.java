/*
 * Runs a windowed stream step in two phases for each element. First, the trigger checks the
 * element against the windows assigned last time; on a fire it commits and clears state. Then the
 * element is assigned to new windows and passed to the process function once per window. The
 * shared state store switches between a per-window namespace and an operator namespace, and the
 * current window list is saved under "window" in the operator namespace. open must run before
 * processElement.
 */
package com.alipay.mobile.uep.framework.window;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.uep.framework.function.WindowProcessFunction;
import com.alipay.mobile.uep.framework.operator.ProcessOperator;
import com.alipay.mobile.uep.framework.operator.RuntimeContext;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.StreamElement;
import com.alipay.mobile.uep.framework.window.assigner.WindowAssigner;
import com.alipay.mobile.uep.framework.window.trigger.Trigger;

import java.util.Collection;

public class WindowOperator<IN, OUT, W extends Window> extends ProcessOperator<IN, OUT> {

    private final WindowAssigner<IN, W> windowAssigner;

    private final Trigger<IN, Window>   trigger;

    private final WindowProcessFunction<IN, OUT, W> processFunction;

    private ContextImpl contextImpl;
    private Trigger.TriggerContext triggerContext;
    /**
     * Windows assigned for the previous element, or restored by the assigner in open; null skips
     * the firing phase.
     */
    private Collection<W> windows;

    public WindowOperator(boolean threadStatic,
                          WindowAssigner<IN, W> windowAssigner,
                          Trigger<IN, Window> trigger, WindowProcessFunction<IN, OUT, W> processFunction) {
        super(threadStatic, null);
        this.windowAssigner = windowAssigner;
        this.trigger = trigger;
        this.processFunction = processFunction;
    }

    @Override
    public final void open(RuntimeContext ctx) {
        super.open(ctx);
        contextImpl = new ContextImpl(ctx);
        triggerContext = new TriggerContextImpl(contextImpl);
        processFunction.open(contextImpl);
        // The operator namespace must be current before the assigner opens, because the assigner
        // reads the saved "window" list from it.
        getStateStore().setCurNamespace(new Namespace.OperatorNamespace(getUid()));
        windows = windowAssigner.open(contextImpl);
    }

    @Override
    public void processElement(StreamElement<IN> element) {
        // Wall-clock processing time, not a time carried by the element; the same value feeds both
        // the trigger and the assigner.
        long time = System.currentTimeMillis();
        //fire windows
        if (windows != null) {
            for (W window : windows) {
                Namespace.WindowNamespace namespace = new Namespace.WindowNamespace(getUid(), window);
                getStateStore().setCurNamespace(namespace);
                // The trigger reads state in this window's namespace, so counters kept by triggers
                // stay separate per window.
                if (trigger.onElement(element.getElement(), time, window, triggerContext).isFire()) {
                    processFunction.onCommit(contextImpl, this);
                    getStateStore().clearState(true, namespace);
                    // Clearing the operator namespace also drops the saved window list; the block
                    // below writes it again for the new windows.
                    getStateStore().clearState(true, new Namespace.OperatorNamespace(getUid()));
                }
            }
        }

        //create new windows
        windows = windowAssigner.assignWindows(element.getElement(), time, null);
        if (windows != null) {
            for (W window : windows) {
                getStateStore().setCurNamespace(new Namespace.WindowNamespace(getUid(), window));
                // Both currentKey and currentWindow return this value, so after the loop it holds
                // the last assigned window, and it is still set when onCommit runs on the next
                // element.
                contextImpl.key = window;

                processFunction.processElement(contextImpl, element.getElement());

            }
            getStateStore().setCurNamespace(new Namespace.OperatorNamespace(getUid()));
            JSONArray windowSet = new JSONArray();
            // The empty array is the default and is filled right after, so the stored list holds
            // only this element's windows.
            ValueState<JSONArray> mWindowSet = contextImpl.getValueState("window", JSONArray.class, windowSet);
            for (W window : windows) {
                windowSet.add(window);
            }
            mWindowSet.update(windowSet);
        }
    }

    public class TriggerContextImpl implements Trigger.TriggerContext {
        private WindowProcessFunction.Context context;

        public TriggerContextImpl(WindowProcessFunction.Context context) {
            this.context = context;
        }

        @Override
        public StateStore getWindowedState() {
            return getStateStore();
        }

    }

    public class ContextImpl extends ProcessOperator.ContextImpl implements WindowProcessFunction.Context<W> {
        private W key;

        public ContextImpl(RuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public W currentKey() {
            return key;
        }

        @Override
        public W currentWindow() {
            return key;
        }

    }

}
