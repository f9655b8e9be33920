/*
 * Adds a runtime context slot to a condition; the getter fails fast with IllegalStateException
 * until setRuntimeContext has stored a non-null context.
 */
package com.alipay.mobile.uep.pattern.conditions;

import com.alipay.mobile.uep.framework.operator.RuntimeContext;
import com.alipay.mobile.uep.utils.UEPUtils;

public abstract class RichIterativeCondition<T> extends IterativeCondition<T> {

    /**
     * Transient, so it is not serialized with the condition and must be set again after
     * deserialization.
     */
    private transient RuntimeContext runtimeContext;

    public RuntimeContext getRuntimeContext() {
        if (this.runtimeContext != null) {
            return this.runtimeContext;
        } else {
            throw new IllegalStateException("The runtime context has not been initialized.");
        }
    }

    public void setRuntimeContext(RuntimeContext context) {
        UEPUtils.checkNotNull(context);
        this.runtimeContext = context;
    }

}
