/*
 * Forwards every call made on a dynamic proxy of a service interface to a wrapped implementation
 * object. createProxy builds the proxy with this handler attached, so each interface call reaches
 * invoke, and so do equals, hashCode and toString. invoke calls the same Method on mImpl and
 * unwraps anything it throws. When mImpl is null, invoke logs the service and method name and
 * returns a zero-like value chosen from the return type instead of failing.
 */
package cn.melreza.router;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * service代理类，动态代理方法,作为服务实现类拦截器。在使用动态代理方式使用服务时通过createProxy获取服务的一个表现层对象，可代替服务实现类对象。
 * 对该表现层对象的调用方法全部会通过ServiceHandler的invoke进行拦截，拦截后，调用服务实现类的对应的方法。
 *
 * @param <S> 具体的服务接口类
 */
public class ServiceHandler<S> implements InvocationHandler {

    /**
     * Receives every forwarded call and is fixed at construction; a null value makes invoke return
     * default values.
     */
    S mImpl;

    /**
     * 构造
     *
     * @param impl 具体的服务实现类对象
     */
    public ServiceHandler(S impl) {
        mImpl = impl;
    }


    /**
     * 带返回值的对应接口方法的调用通过该方法处理
     *
     * @param proxy  代理本身
     * @param method 具体的某个的方法对象
     * @param args   方法参数
     * @return 返回接口方法执行后的返回值
     * @throws Throwable
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // If the implementation throws, the original exception is rethrown to the
        // caller.
        if (mImpl != null) {
            try {
                return method.invoke(mImpl, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        Log.e("ServiceHandler", "invoke failed,mImpl is null!service:" + method.getDeclaringClass().toString() + " method:" + method.getName());
        // A primitive return type must not get null, because the proxy would throw when unboxing
        // it. For example, an int method gets 0 and a boolean one gets false. Boxed Character,
        // boxed Byte and every other type fall through to null.
        Class clazz = method.getReturnType();
        if (clazz == Integer.class || clazz == int.class) {
            return 0;
        } else if (clazz == String.class) {
            return "";
        } else if (clazz == Float.class || clazz == float.class) {
            return 0.0f;
        } else if (clazz == Double.class || clazz == double.class) {
            return 0.0d;
        } else if (clazz == Long.class || clazz == long.class) {
            return 0L;
        } else if (clazz == Short.class || clazz == short.class) {
            return (short) 0;
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            return false;
        } else if (clazz == char.class) {
            return (char) 0;
        } else if (clazz == byte.class) {
            return (byte) 0;
        }

        return null;
    }

    /**
     * 获取服务的表现层实例
     *
     * @param serviceClazz service接口类型
     * @return serviceClazz对应的服务表现层代理类对象
     */
    public S createProxy(Class<S> serviceClazz) {

        // The proxy is defined in the class loader that loaded ServiceHandler. newProxyInstance
        // accepts serviceClazz only if it is an interface, and cast checks the result against it.
        return serviceClazz.cast(Proxy.newProxyInstance(ServiceHandler.class.getClassLoader(), new Class[]{serviceClazz}, this));
    }
}
