package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.event.UEPEvent;

/**
 * Turns an injected event into the element of a job's source stream; null drops the event.
 */
public interface SourceFunction<T> extends Function {

    T source(UEPEvent event);
}
