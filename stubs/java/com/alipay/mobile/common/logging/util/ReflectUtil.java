// Stand-in for the mPaaS logging SDK's ReflectUtil: reads a field and calls a method by class name.
package com.alipay.mobile.common.logging.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    public static Object getField(String className, String fieldName, Object target) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    public static Object invokeMethod(String className, String methodName, Class<?>[] paramTypes, Object target,
                                      Object[] args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }
}
