package com.alipay.mobile.uep.pattern.conditions;

/**
 * Utility for creating frequently used {@code IterativeCondition}.
 */
public class BooleanConditions {

    /** Condition that always returns false. */
    public static <T> IterativeCondition<T> falseFunction() {
        // Matches nothing. The context is ignored, so earlier matched events never change the
        // result.
        return new SimpleCondition<T>() {
            @Override
            public final boolean filter(T value) {
                return false;
            }
        };
    }

    /** Condition that always returns true. */
    public static <T> IterativeCondition<T> trueFunction() {
        // Matches every value. The context is ignored, so earlier matched events never change the
        // result.
        return new SimpleCondition<T>() {
            @Override
            public final boolean filter(T value) {
                return true;
            }
        };
    }
}
