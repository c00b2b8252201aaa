/*
 * Calls methods and reads static fields by name through reflection. findMethod walks from the
 * object's class up through its superclasses and returns the first declared method whose name and
 * parameter count match, after making it accessible. The invoke helpers call that method and
 * convert its result; invokeMethodReturnInt instead turns every failure into the given default.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on vendor and hidden telephony/wifi members, by name. The invoke* methods throw when
 * the member is missing unless they take a default value.
 */
public class Reflect {

    private static Method findMethod(Class<?> clazz, String name, int argc) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Parameter types are not compared, so among overloads with the same count, the
                // first one found in the nearest class is used.
                if (m.getName().equals(name) && m.getParameterTypes().length == argc) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    public static Object invokeMethod(Object obj, String name, Object... args) throws Exception {
        // A null args array counts as zero arguments; a varargs call with no arguments passes an
        // empty array.
        Method m = findMethod(obj.getClass(), name, args == null ? 0 : args.length);
        return m.invoke(obj, args);
    }

    public static int invokeIntMethod(Object obj, String name, Object... args) throws Exception {
        // A null result throws NullPointerException here, and a non-numeric one throws
        // ClassCastException.
        return ((Number) invokeMethod(obj, name, args)).intValue();
    }

    public static long invokeLongMethod(Object obj, String name, Object... args) throws Exception {
        return ((Number) invokeMethod(obj, name, args)).longValue();
    }

    public static String invokeStringMethod(Object obj, String name, Object... args) throws Exception {
        Object ret = invokeMethod(obj, name, args);
        return ret == null ? null : ret.toString();
    }

    /**
     * The int result of a no-argument method, or def when it is missing or fails.
     */
    public static int invokeMethodReturnInt(Object obj, String name, int def) {
        if (obj == null) {
            return def;
        }
        try {
            return ((Number) findMethod(obj.getClass(), name, 0).invoke(obj)).intValue();
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getStaticIntProp(String className, String fieldName) throws Exception {
        // getField finds only public fields, inherited ones included, and getInt(null) reads the
        // field as a static one.
        Field f = Class.forName(className).getField(fieldName);
        return f.getInt(null);
    }
}
