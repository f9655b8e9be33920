// Stand-in for weex (com.taobao.weex.bridge.JSCallback): hands a result back to the JS caller.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
