package com.alipay.mobile.uep.sink;

/**
 * A result ready to leave the engine; sink delivers it.
 */
public interface Sinkable {

    void sink();
}
