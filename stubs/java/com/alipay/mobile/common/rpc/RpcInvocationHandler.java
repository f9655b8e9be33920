// Stand-in for the mPaaS RPC SDK: the proxy handler of an RPC interface, holding its call context.
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;

import java.lang.reflect.InvocationHandler;

public abstract class RpcInvocationHandler implements InvocationHandler {
    public abstract InnerRpcInvokeContext getRpcInvokeContext();
}
