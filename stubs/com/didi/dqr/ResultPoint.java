// Stand-in for the scanning library (com.didi.dqr decoder, an AAR): a point of a found code.
package com.didi.dqr;

public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
