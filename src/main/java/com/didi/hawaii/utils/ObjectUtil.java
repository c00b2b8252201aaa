package com.didi.hawaii.utils;

/** Null-safe equality of two objects. */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
