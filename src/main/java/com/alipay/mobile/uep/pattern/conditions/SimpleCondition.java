/*
 * Adapts a context-free filter(value) to the iterative interface by ignoring the context, so
 * subclasses implement only the one-argument filter.
 */
package com.alipay.mobile.uep.pattern.conditions;

import com.alipay.mobile.uep.framework.function.FilterFunction;

public abstract class SimpleCondition<T> extends IterativeCondition<T> implements FilterFunction<T> {

	@Override
	public boolean filter(T value, Context<T> ctx) {
		return filter(value);
	}
}
