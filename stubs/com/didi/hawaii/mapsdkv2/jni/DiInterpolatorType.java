/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.jni;

/** SWIG enum of the engine: values by number. */
public final class DiInterpolatorType {
    private final int value;
    private static final java.util.Map<Integer, DiInterpolatorType> VALUES = new java.util.HashMap<>();

    private DiInterpolatorType(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static synchronized DiInterpolatorType swigToEnum(int value) {
        DiInterpolatorType t = VALUES.get(value);
        if (t == null) {
            t = new DiInterpolatorType(value);
            VALUES.put(value, t);
        }
        return t;
    }

    @Override
    public String toString() {
        return "DiInterpolatorType(" + value + ")";
    }
}
