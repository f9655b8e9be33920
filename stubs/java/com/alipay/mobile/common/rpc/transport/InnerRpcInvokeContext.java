// Stand-in for the mPaaS RPC SDK: the context of one call (id and response headers).
package com.alipay.mobile.common.rpc.transport;

import java.util.HashMap;
import java.util.Map;

public class InnerRpcInvokeContext {
    private final int rpcId;
    private final Map<String, String> responseHeaders = new HashMap<>();

    public InnerRpcInvokeContext(int rpcId) {
        this.rpcId = rpcId;
    }

    public int getRpcId() {
        return rpcId;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
