/*
 * Looks up a class's own declared fields and methods, switching on Android API level. On API 29
 * and above, the static block fetches Class's getDeclaredFields and getDeclaredMethod as Method
 * objects once, and later calls go through them by reflection. Below 29 the plain Class calls are
 * used. If a lookup failed at load time, the public methods return null instead of throwing.
 * findFieldByType builds on getAllDeclaredFields.
 */
package com.alipay.android.phone.torchlog.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 *
 */
public class TorchReflectTool {
    /**
     * Stays null when below API 29 or when the lookup failed; getAllDeclaredFields then returns
     * null on API 29 and above.
     */
    private static Method getDeclaredFieldsMethod;
    /**
     * Same null rule as above, checked in findDeclaredMethod.
     */
    private static Method getDeclaredMethodLookup;

    static {
        // Android 10 及以上通过反射拿到 Class 自身的方法，再间接获取字段和方法
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                getDeclaredFieldsMethod = Class.class.getDeclaredMethod("getDeclaredFields");
            } catch (Exception e) {
                // ignore
            }
            try {
                getDeclaredMethodLookup = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 获取类自身声明的所有字段，包括公有，私有字段
     */
    public static Field[] getAllDeclaredFields(Class cls) throws IllegalAccessException, InvocationTargetException {
        if (cls == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (getDeclaredFieldsMethod == null) {
                return null;
            }
            // The reflective result is handled as a generic Object array, and each element is
            // type-checked before it is copied.
            Object ret = getDeclaredFieldsMethod.invoke(cls);
            // An empty or non-array result gives null, not an empty array, so callers must handle
            // null in both cases.
            if (ret != null && ret.getClass().isArray() && Array.getLength(ret) > 0) {
                Field[] fields = new Field[Array.getLength(ret)];
                for (int i = 0; i < Array.getLength(ret); i++) {
                    Object field = Array.get(ret, i);
                    // An element that is not a Field leaves a null slot at that index in the
                    // returned array.
                    if (field instanceof Field) {
                        fields[i] = (Field) field;
                    }
                }
                return fields;
            }
            return null;
        } else {
            return cls.getDeclaredFields();
        }
    }

    public static Field findFieldByType(Class cls, Class<?> type) throws IllegalAccessException, InvocationTargetException {
        Field[] fields = getAllDeclaredFields(cls);
        if (fields == null) {
            return null;
        }
        for (Field field : fields) {
            // Matches when the field's declared type is the given type or one of its supertypes.
            // For example, a field of type Object matches any type, so declaration order decides
            // which field is found first.
            if (field.getType().isAssignableFrom(type)) {
                return field;
            }
        }
        return null;
    }

    public static Method findDeclaredMethod(Class cls, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (getDeclaredMethodLookup == null) {
                return null;
            }
            // The null third argument becomes the Class[] parameter-type array, which is treated
            // as empty, so the lookup asks for a method with no parameters, the same as the branch
            // below.
            return (Method) getDeclaredMethodLookup.invoke(cls, methodName, null);
        } else {
            return cls.getDeclaredMethod(methodName);
        }
    }
}
