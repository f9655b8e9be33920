/*
 * Accepts values whose runtime class is the given type or a subtype of it.
 */
package com.alipay.mobile.uep.pattern.conditions;

import com.alipay.mobile.uep.utils.UEPUtils;

public class SubtypeCondition<T> extends SimpleCondition<T> {

    private final Class<? extends T> subtype;

    public SubtypeCondition(Class<? extends T> subtype) {
        this.subtype = UEPUtils.checkNotNull(subtype, "The subtype cannot be null.");
    }

    @Override
    public boolean filter(T value) {
        // With subtype Number, an Integer passes and a String fails; a null value throws
        // NullPointerException from getClass.
        return subtype.isAssignableFrom(value.getClass());
    }
}
