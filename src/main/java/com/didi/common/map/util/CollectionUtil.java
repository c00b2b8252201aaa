/*
 * Null-safe checks in which a null collection, map or array counts as empty and has size 0.
 */
package com.didi.common.map.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Map here is java.util.Map, not this library's map class.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
