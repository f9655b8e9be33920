/*
 * Defines the base predicate for pattern matching: filter tests one value against a context that
 * can also list the events already gathered under a pattern name.
 */
package com.alipay.mobile.uep.pattern.conditions;

import com.alipay.mobile.uep.framework.function.RichFunction;

import java.util.List;

public abstract class IterativeCondition<T> extends RichFunction<IterativeCondition.Context<T>> {

    public abstract boolean filter(T value, Context<T> ctx);

    public interface Context<T> extends RichFunction.Context {

        List<T> getEventsForPattern(String pattern);
    }
}
