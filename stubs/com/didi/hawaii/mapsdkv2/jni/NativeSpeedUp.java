/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.jni;

public final class NativeSpeedUp {
    private NativeSpeedUp() {
    }

    /** Linear interpolation the engine would do natively. */
    public static float floatEvaluateNative(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
