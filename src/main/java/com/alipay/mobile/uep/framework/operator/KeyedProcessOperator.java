/*
 * Runs a KeyedProcessFunction on each element. It extracts the key and points the state store at a
 * namespace made of the operator's uid and that key. It then opens the function, runs it and
 * closes it. The operator itself is the collector, and currentKey in the context reads the field
 * set here.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.stream.StreamElement;

/**
 * Runs a KeyedProcessFunction. Before each element the store switches to the namespace of the
 * element's key, so every state the function opens belongs to that key alone.
 */
public class KeyedProcessOperator<KEY, IN, OUT> extends ProcessOperator<IN, OUT> {
    private final KeySelector<KEY, IN> keySelector;
    private final KeyedProcessFunction<KEY, IN, OUT> function;
    /**
     * Built in open, so open must run before the first element arrives.
     */
    private ContextImpl context;
    private KEY currentKey;

    public KeyedProcessOperator(boolean chained, KeySelector<KEY, IN> keySelector,
                                KeyedProcessFunction<KEY, IN, OUT> function) {
        super(chained, null);
        this.keySelector = keySelector;
        this.function = function;
    }

    @Override
    public void open(RuntimeContext runtimeContext) {
        super.open(runtimeContext);
        context = new ContextImpl(runtimeContext);
    }

    @Override
    public void processElement(StreamElement<IN> element) {
        currentKey = keySelector.getKey(element.getElement());
        // The switch comes before function.open, so any state the function fetches in open or
        // processElement falls under this element's key.
        getStateStore().setCurNamespace(new Namespace.KeyedNamespace<KEY>(getUid(), currentKey));
        // open and close bracket every element rather than the operator's lifetime, so the
        // function is opened once per element.
        function.open(context);
        function.processElement(element.getElement(), this);
        function.close();
    }

    public class ContextImpl extends ProcessOperator<IN, OUT>.ContextImpl implements KeyedProcessFunction.Context<KEY> {

        public ContextImpl(RuntimeContext runtimeContext) {
            super(runtimeContext);
        }

        @Override
        public KEY currentKey() {
            return currentKey;
        }
    }
}
