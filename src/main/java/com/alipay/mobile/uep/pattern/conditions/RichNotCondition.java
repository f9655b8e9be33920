/*
 * Inverts its single nested condition, so a value passes exactly when that condition rejects it.
 */
package com.alipay.mobile.uep.pattern.conditions;

public class RichNotCondition<T> extends RichCompositeIterativeCondition<T> {

    public RichNotCondition(IterativeCondition<T> underlyingCondition) {
        super(underlyingCondition);
    }

    @Override
    public boolean filter(T value, Context<T> ctx) {
        return !getNestedConditions()[0].filter(value, ctx);
    }
}
