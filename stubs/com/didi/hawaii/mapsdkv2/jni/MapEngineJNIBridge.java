/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.jni;

import java.util.HashMap;
import java.util.Map;

/** The engine's JNI entry points: the structs it would allocate are kept here by handle. */
public final class MapEngineJNIBridge {
    private static final Map<Long, Object[]> ATTRS = new HashMap<>();
    private static long next = 1;

    private MapEngineJNIBridge() {
    }

    /**
     * Any handle, even one never issued or already deleted, gets a fresh record of defaults here,
     * while a SWIG bridge reads and writes the native struct at that address.
     */
    private static synchronized Object[] attrs(long ptr) {
        Object[] a = ATTRS.get(ptr);
        if (a == null) {
            a = new Object[]{0, 0, false, 0};
            ATTRS.put(ptr, a);
        }
        return a;
    }

    /**
     * Handles here are a counter starting at 1, not the address of a natively allocated struct as
     * SWIG returns.
     */
    public static synchronized long new_MapAnchorChangeAnimateAttrs() {
        long ptr = next++;
        attrs(ptr);
        return ptr;
    }

    public static synchronized void delete_MapAnchorChangeAnimateAttrs(long ptr) {
        ATTRS.remove(ptr);
    }

    public static void MapAnchorChangeAnimateAttrs_animationType_set(long ptr, Object self, int v) { attrs(ptr)[0] = v; }
    public static int MapAnchorChangeAnimateAttrs_animationType_get(long ptr, Object self) { return (Integer) attrs(ptr)[0]; }
    public static void MapAnchorChangeAnimateAttrs_interpolatorType_set(long ptr, Object self, int v) { attrs(ptr)[1] = v; }
    public static int MapAnchorChangeAnimateAttrs_interpolatorType_get(long ptr, Object self) { return (Integer) attrs(ptr)[1]; }
    public static void MapAnchorChangeAnimateAttrs_needAnimate_set(long ptr, Object self, boolean v) { attrs(ptr)[2] = v; }
    public static boolean MapAnchorChangeAnimateAttrs_needAnimate_get(long ptr, Object self) { return (Boolean) attrs(ptr)[2]; }
    public static void MapAnchorChangeAnimateAttrs_duration_set(long ptr, Object self, int v) { attrs(ptr)[3] = v; }
    public static int MapAnchorChangeAnimateAttrs_duration_get(long ptr, Object self) { return (Integer) attrs(ptr)[3]; }
}
