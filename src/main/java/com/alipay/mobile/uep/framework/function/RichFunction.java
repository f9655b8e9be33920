package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.framework.job.JobContext;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;

/**
 * A function with a lifecycle. Operators call open with their own context type C before use and
 * close after; a function that needs only the job and operator state may override
 * open(RichFunction.Context) instead, which open(C) calls by default (once: a super.open from
 * there returns at once).
 *
 * @param <C> context type handed to open
 */
public abstract class RichFunction<C> implements Function {
    // set while open(C) runs open(Context), so a super.open(C) call from there does not recurse
    private transient boolean openingContext;

    public void open(C context) {
        if (!openingContext && context instanceof Context) {
            openingContext = true;
            try {
                open((Context) context);
            } finally {
                openingContext = false;
            }
        }
    }

    public void open(Context context) {
    }

    public void close() {
    }

    /**
     * Job-wide state plus the operator's own state, which is not chained to the keys or windows
     * of the operators before it.
     */
    public interface Context extends JobContext {

        void clearOperatorState();

        <T> ListState<T> getOperatorListState(String name, Class<T> elementClass);

        <K, V> MapState<K, V> getOperatorMapState(String name, Class<K> keyClass, Class<V> valueClass);

        <T> ValueState<T> getOperatorValueState(String name, Class<T> valueClass, T defaultValue);
    }
}
