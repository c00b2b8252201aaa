// Stand-in for the native navigation engine's SWIG struct RGTrafficLine_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGTrafficLine_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGTrafficLine_tArray array;

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    private RGTrafficStatusEnum status;

    public RGTrafficStatusEnum getStatus() {
        return status;
    }

    public void setStatus(RGTrafficStatusEnum value) {
        this.status = value;
    }

    private RGRouteMapPos_t targetBeginPos;

    public RGRouteMapPos_t getTargetBeginPos() {
        return targetBeginPos;
    }

    public void setTargetBeginPos(RGRouteMapPos_t value) {
        this.targetBeginPos = value;
    }

    private RGRouteMapPos_t targetEndPos;

    public RGRouteMapPos_t getTargetEndPos() {
        return targetEndPos;
    }

    public void setTargetEndPos(RGRouteMapPos_t value) {
        this.targetEndPos = value;
    }

    private int beginShapeOffRatio;

    public int getBeginShapeOffRatio() {
        return beginShapeOffRatio;
    }

    public void setBeginShapeOffRatio(int value) {
        this.beginShapeOffRatio = value;
    }

    private int endShapeOffRatio;

    public int getEndShapeOffRatio() {
        return endShapeOffRatio;
    }

    public void setEndShapeOffRatio(int value) {
        this.endShapeOffRatio = value;
    }
}
