package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.ValueState;

import java.util.List;

/**
 * Function that processes the elements of an input stream one by one.
 */
public abstract class ProcessFunction<IN, OUT> extends RichFunction<ProcessFunction.Context> {

    /**
     * Process one element from the input stream.
     *
     * @param in  The input value.
     * @param out The collector for returning result values.
     */
    public abstract void processElement(IN in, Collector<OUT> out);

    /**
     * Gives access to per-function state. Each state is looked up by its id together with its
     * element, key or value classes, and getValueState also takes an initial value. clearState
     * empties the states of this context. queryListStates reads list states by id, starting from
     * an offset.
     */
    public interface Context extends RichFunction.Context {

        /**
         * Clear state
         */
        void clearState();

        /**
         * Get list state
         *
         * @param elementClazz Element Class
         * @param id           State id
         * @return ListState<T>
         */
        <T> ListState<T> getListState(String id, Class<T> elementClazz);

        /**
         * Get map state
         *
         * @param keyClazz   Key Class
         * @param valueClazz Value Class
         * @param id         Id
         * @return MapState
         */
        <K,V> MapState<K, V> getMapState(String id, Class<K> keyClazz, Class<V> valueClazz);

        /**
         * Get value state
         *
         * @param elementClazz Element Class
         * @param id           Id
         * @return ValueState<T>
         */
        <T> ValueState<T> getValueState(String id, Class<T> elementClazz, T initial);

        /**
         * Query list states
         *
         * @param id     State Id
         * @param offset Offset
         * @return List
         */
        List<State> queryListStates(String id, int offset);

    }
}
