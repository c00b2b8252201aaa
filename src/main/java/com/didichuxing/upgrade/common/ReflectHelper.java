/*
 * Calls a public static method, found by name and parameter types, through reflection. A null
 * class, a failed lookup, a thrown exception, a void method or a null result all give null.
 */
package com.didichuxing.upgrade.common;

import java.lang.reflect.Method;

public class ReflectHelper {
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class[] parameterTypes, Object[] args) {
        Method method = null;
        if (clazz != null) {
            try {
                method = clazz.getMethod(methodName, parameterTypes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (method == null) {
            return null;
        }
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
