/*
 * Turns each intercepted RPC call into UEP RPC events: preHandle emits a start event, postHandle
 * an end event and exceptionHandle an error event. Each hook first checks the "enableUepRpcEvent"
 * switch, which defaults to true. It then reads the rpc id from the invoke context behind the
 * proxy's RpcInvocationHandler, derives the operation type from the method and its arguments, and
 * stamps the event with the current time. Any failure inside a hook is caught and logged, so event
 * reporting cannot throw into the RPC call, and all three hooks return false unconditionally.
 */
package com.alipay.mobile.uepbiz.advice;

import com.alipay.mobile.base.rpc.impl.RpcInterceptorAdaptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPRpcEvent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 标记rpc的发生时间和状态事件
 */
public class UEPRpcInterceptor extends RpcInterceptorAdaptor{
    /**
     * Emits the error event; its status code is taken from the RpcException's code, and no
     * response headers are attached.
     */
    @Override
    public boolean exceptionHandle(Object o, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass, Method method, Object[] objects, RpcException e, Annotation annotation) {
        try {
            if (UEP.getConfig().queryBoolConfig("enableUepRpcEvent", true, true)) {//rpc事件上报开关
                // Proxy.getInvocationHandler throws IllegalArgumentException when o is not a proxy
                // instance, and the two casts throw ClassCastException for other handler or
                // context types; either way the outer catch logs it and no event is emitted.
                RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
                InnerRpcInvokeContext rpcClientContext = (InnerRpcInvokeContext) rpcInvocationHandler.getRpcInvokeContext();

                int rpcId = rpcClientContext.getRpcId();
                int resultCode = e.getCode();

                String operationType = RpcInvokerUtil.getOperationTypeValue(method, objects);

                new UEPRpcEvent.Builder(System.currentTimeMillis()).status(UEPRpcEvent.RpcState.RpcStateError).operationType(operationType).rpcId(rpcId).statusCode(resultCode).emit();
            }
        } catch (Throwable throwable) {
            // Only toString of the failure is logged, not its stack trace.
            LoggerFactory.getTraceLogger().error("UEPRpcInterceptor", "err = " + throwable.toString());
        }
        return false;
    }

    /**
     * Emits the end event, which carries the full response header map and a status code parsed
     * from the "result-status" header.
     */
    @Override
    public boolean postHandle(Object o, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass, Method method, Object[] objects, Annotation annotation) {
        try {
            if (UEP.getConfig().queryBoolConfig("enableUepRpcEvent", true, true)) {//rpc事件上报开关
                RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
                InnerRpcInvokeContext rpcClientContext = (InnerRpcInvokeContext) rpcInvocationHandler.getRpcInvokeContext();
                Map<String, String> headerMap = rpcClientContext.getResponseHeaders();
                int rpcId = rpcClientContext.getRpcId();

                String operationType = RpcInvokerUtil.getOperationTypeValue(method, objects);
                // The status code stays 0 when it cannot be read. A missing header makes
                // Integer.parseInt(null) throw NumberFormatException, a null header map makes get
                // throw NullPointerException, and both are logged as warnings. For example, "1000"
                // gives 1000, while an absent or non-numeric value gives 0.
                int resultCode = 0;
                try {
                    resultCode = Integer.parseInt(headerMap.get("result-status"));
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().warn("UEPRpcInterceptor",throwable);
                }

                new UEPRpcEvent.Builder(System.currentTimeMillis()).status(UEPRpcEvent.RpcState.RpcStateEnd).addResponseHeaders(headerMap).operationType(operationType).statusCode(resultCode).rpcId(rpcId).emit();
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("UEPRpcInterceptor", "err = " + throwable.toString());
        }
        return false;
    }

    /**
     * Emits the start event with the rpc id and operation type only, without a status code;
     * neither ThreadLocal argument is read.
     */
    @Override
    public boolean preHandle(Object o, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass, Method method, Object[] objects, Annotation annotation, ThreadLocal<Map<String, Object>> threadLocal1) {
        try {
            if (UEP.getConfig().queryBoolConfig("enableUepRpcEvent", true, true)) {//rpc事件上报开关
                RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
                InnerRpcInvokeContext rpcClientContext = (InnerRpcInvokeContext) rpcInvocationHandler.getRpcInvokeContext();

                int rpcId = rpcClientContext.getRpcId();

                String operationType = RpcInvokerUtil.getOperationTypeValue(method, objects);

                new UEPRpcEvent.Builder(System.currentTimeMillis()).status(UEPRpcEvent.RpcState.RpcStateStart).operationType(operationType).rpcId(rpcId).emit();
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("UEPRpcInterceptor", "err = " + throwable.toString());
        }

        return false;
    }
}
