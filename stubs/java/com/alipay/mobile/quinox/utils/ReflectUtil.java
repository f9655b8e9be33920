// Stand-in for the mPaaS quinox ReflectUtil: calls a static method by class name.
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Method;

public class ReflectUtil {
    public static Object invokeMethod(String className, String methodName, Class<?>[] paramTypes, Object[] args)
            throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
