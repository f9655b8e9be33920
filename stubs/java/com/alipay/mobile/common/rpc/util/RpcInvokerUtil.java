// Stand-in for the mPaaS RPC SDK: the operation type of a call (interface and method name, as no operation annotation exists here).
package com.alipay.mobile.common.rpc.util;

import java.lang.reflect.Method;

public class RpcInvokerUtil {
    public static String getOperationTypeValue(Method method, Object[] args) {
        return method.getDeclaringClass().getName() + "." + method.getName();
    }
}
