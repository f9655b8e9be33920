// Stand-in for the mPaaS RPC SDK: the interceptors applied to every call.
package com.alipay.mobile.common.rpc.ext;

import com.alipay.mobile.base.rpc.impl.RpcInterceptorAdaptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RpcCommonInterceptorManager {
    private static final RpcCommonInterceptorManager INSTANCE = new RpcCommonInterceptorManager();
    private final List<RpcInterceptorAdaptor> interceptors = new CopyOnWriteArrayList<>();

    public static RpcCommonInterceptorManager getInstance() {
        return INSTANCE;
    }

    public boolean contains(Class<? extends RpcInterceptorAdaptor> type) {
        for (RpcInterceptorAdaptor interceptor : interceptors) {
            if (type.isInstance(interceptor)) {
                return true;
            }
        }
        return false;
    }

    public void addInterceptor(RpcInterceptorAdaptor interceptor) {
        interceptors.add(interceptor);
    }
}
