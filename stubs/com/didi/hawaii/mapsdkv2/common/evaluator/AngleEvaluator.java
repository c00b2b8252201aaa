/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.common.evaluator;

import android.animation.TypeEvaluator;

/** Turns the short way round between two angles in degrees. */
public final class AngleEvaluator implements TypeEvaluator<Float> {
    public static final AngleEvaluator INSTANCE = new AngleEvaluator();

    private AngleEvaluator() {
    }

    @Override
    public Float evaluate(float fraction, Float start, Float end) {
        float delta = ((end - start) % 360 + 540) % 360 - 180;
        return (start + delta * fraction + 360) % 360;
    }
}
