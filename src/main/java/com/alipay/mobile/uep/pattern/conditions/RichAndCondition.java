/*
 * Combines two conditions so that a value passes only when both accept it, with the left one
 * evaluated first.
 */
package com.alipay.mobile.uep.pattern.conditions;

public class RichAndCondition<T> extends RichCompositeIterativeCondition<T> {

    public RichAndCondition(IterativeCondition<T> left, IterativeCondition<T> right) {
        super(left, right);
    }

    @Override
    public boolean filter(T value, Context<T> ctx) {
        // Short-circuits: when left returns false the right condition is never called, so any side
        // effect in right happens only after left accepts.
        return getLeft().filter(value, ctx) && getRight().filter(value, ctx);
    }

    public IterativeCondition<T> getLeft() {
        return getNestedConditions()[0];
    }

    public IterativeCondition<T> getRight() {
        return getNestedConditions()[1];
    }
}
