/*
 * Wraps a ProcessFunction. Each element goes to the function between open and close calls, with
 * this operator as the collector, so the function's output reaches the children. The context
 * exposes state at three scopes: job-wide through the runtime context, and two scopes on this
 * operator's store, chosen by passing true or false as the store's first argument.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.StreamElement;

import java.util.List;

public class ProcessOperator<IN, OUT> extends Operator<IN, OUT> {
    private ProcessFunction<IN, OUT> processFunction;
    private ProcessFunction.Context context;
    /**
     * Applied to the state store in open.
     */
    private boolean chained;

    public ProcessOperator(boolean chained, ProcessFunction<IN, OUT> processFunction) {
        this.processFunction=processFunction;
        this.chained = chained;
    }

    @Override
    public void close() {
        super.close();
     }

    public void open(RuntimeContext runtimeContext) {
        super.open(runtimeContext);
        // getStateStore must already be non-null here, so this operator has to be opened through a
        // parent's open, which assigns the store first.
        getStateStore(). setChainedState(chained);
        // Built only in open; before that, processElement would pass a null context to the
        // function.
        context = new ContextImpl(runtimeContext);
    }

    @Override
    public void processElement(StreamElement<IN> element)  {
        // The function is opened and closed around every element, not once for the operator's
        // lifetime.
        processFunction.open(context);
        processFunction.processElement(element.getElement(), this);
        processFunction.close();
    }

    public class ContextImpl  implements ProcessFunction.Context {

        private RuntimeContext runtimeContext;

        public ContextImpl(RuntimeContext runtimeContext) {
            this.runtimeContext=runtimeContext;
        }

        @Override
        public void clearJobState() {
            runtimeContext.clearJobState();
        }

        /**
         * Clears only this operator's store, with chainedState false, in the current namespace.
         */
        @Override
        public void clearOperatorState() {
            ProcessOperator. this. getStateStore().clearState(false,ProcessOperator. this. getStateStore().getCurNamespace());
        }

        @Override
        public void clearState() {
             // Passes chainedState true and recurses through the children via Operator.clearState,
             // all in the current namespace.
             ProcessOperator. this. clearState(true,ProcessOperator. this. getStateStore().getCurNamespace());
        }

        /**
         * The job-scoped methods below delegate straight to the runtime context.
         */
        @Override
        public Job getJob() {
            return runtimeContext.getJob();
        }

        @Override
        public <T> ListState<T> getJobListState(String name, Class<T> elementClass) {
            return runtimeContext.getJobListState(name,elementClass);
        }

        @Override
        public <K, V> MapState<K, V> getJobMapState(String name, Class<K> keyClass, Class<V> valueClass) {
            return runtimeContext.getJobMapState(name, keyClass, valueClass);
        }

        @Override
        public JobOptions getJobOptions() {
            return runtimeContext.getJobOptions();
        }

        @Override
        public <T> ValueState<T> getJobValueState(String name, Class<T> valueClass, T defaultValue) {
            return runtimeContext.getJobValueState(name,valueClass, defaultValue);
        }

        /**
         * Passes true to the store, the same flag clearState uses as chainedState; the getOperator
         * variants pass false.
         */
        @Override
        public <T> ListState<T> getListState(String name, Class<T> elementClass) {
            return ProcessOperator. this. getStateStore().  getListState(true,name, elementClass);
        }

        @Override
        public <K, V> MapState<K, V> getMapState(String name, Class<K> keyClass, Class<V> valueClass) {
            return ProcessOperator. this. getStateStore(). getMapState(true,name, keyClass, valueClass);
        }

        @Override
        public <T> ListState<T> getOperatorListState(String name, Class<T> elementClass) {
            return ProcessOperator. this. getStateStore().  getListState(false,name, elementClass);
        }

        @Override
        public <K, V> MapState<K, V> getOperatorMapState(String name, Class<K> keyClass, Class<V> valueClass) {
            return ProcessOperator. this.  getStateStore(). getMapState(false,name, keyClass, valueClass);
        }

        @Override
        public <T> ValueState<T> getOperatorValueState(String name, Class<T> valueClass, T defaultValue) {
            return  ProcessOperator. this. getStateStore(). getValueState(false, name, valueClass, defaultValue);
        }

        @Override
        public <T> ValueState<T> getValueState(String name, Class<T> valueClass, T defaultValue) {
            return  ProcessOperator. this. getStateStore(). getValueState(true, name, valueClass, defaultValue);
        }

        @Override
        public List<State> queryListStates(String name, int pageSize) {
            // The paged query is delegated to this operator's store with the caller's page size.
            return ProcessOperator. this. getStateStore(). queryListState(  name,   pageSize);
        }
    }

}
