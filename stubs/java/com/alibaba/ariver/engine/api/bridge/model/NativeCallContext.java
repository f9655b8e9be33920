// Stand-in for the Ariver bridge: the unique id of a native call.
package com.alibaba.ariver.engine.api.bridge.model;

import java.util.concurrent.atomic.AtomicLong;

public class NativeCallContext {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    public static String generateUniqueId() {
        return "native_" + NEXT_ID.incrementAndGet();
    }
}
