/*
 * Combines two conditions so that a value passes when either accepts it, with the left one
 * evaluated first.
 */
package com.alipay.mobile.uep.pattern.conditions;

public class RichOrCondition<T> extends RichCompositeIterativeCondition<T> {

    public RichOrCondition(IterativeCondition<T> left, IterativeCondition<T> right) {
        super(left, right);
    }

    @Override
    public boolean filter(T value, Context<T> ctx) {
        // Short-circuits: right is called only when left rejects the value, so constructor
        // argument order sets evaluation order.
        return getLeft().filter(value, ctx) || getRight().filter(value, ctx);
    }

    public IterativeCondition<T> getLeft() {
        return getNestedConditions()[0];
    }

    public IterativeCondition<T> getRight() {
        return getNestedConditions()[1];
    }
}
