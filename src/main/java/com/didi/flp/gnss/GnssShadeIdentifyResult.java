/*
 * Result bean filled by GnssAssistManager.shadeIdentify. It holds the base direction used for the
 * split, the averaged fix-satellite Cn0 on each side of it, and one shade tag per side.
 */
package com.didi.flp.gnss;

public class GnssShadeIdentifyResult {

    /**
     * Copied from the newest snapshot's shadeIdentifyBaseDirection, so it lies in that field's 0
     * to 360 range.
     */
    private float baseDirection;
    // 1 代表遮挡，0代表没被遮挡，-1代表未识别
    private int clockwiseShadeTag = -1;
    // 1 代表遮挡，0代表没被遮挡，-1代表未识别
    private int anticlockwiseShadeTag = -1;

    /**
     * Both averages come from calculatorSatelliteSnrAvg. A side with no fix satellites shows 0
     * here.
     */
    private float clockwiseSnrAvg;

    private float anticlockwiseSnrAvg;

    /**
     * A tag stays -1 unless shadeIdentify sets it. On the absolute-gap path, only the weaker side
     * becomes 1 and the other keeps -1.
     */
    public int getClockwiseShadeTag() {
        return clockwiseShadeTag;
    }

    public void setClockwiseShadeTag(int clockwiseShadeTag) {
        this.clockwiseShadeTag = clockwiseShadeTag;
    }

    public int getAnticlockwiseShadeTag() {
        return anticlockwiseShadeTag;
    }

    public void setAnticlockwiseShadeTag(int anticlockwiseShadeTag) {
        this.anticlockwiseShadeTag = anticlockwiseShadeTag;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }

    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public float getBaseDirection() {
        return baseDirection;
    }

    public void setBaseDirection(float baseDirection) {
        this.baseDirection = baseDirection;
    }

    @Override
    public String toString() {
        return "GnssShadeIdentifyResult{" +
                "baseDirection=" + baseDirection +
                ", clockwiseShadeTag=" + clockwiseShadeTag +
                ", anticlockwiseShadeTag=" + anticlockwiseShadeTag +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }
}
