// Stand-in for the native navigation engine's SWIG struct RGRouteMapPos_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGRouteMapPos_t {
    private int coorIdx;

    public int getCoorIdx() {
        return coorIdx;
    }

    public void setCoorIdx(int value) {
        this.coorIdx = value;
    }

    private long shapeOffset;

    public long getShapeOffset() {
        return shapeOffset;
    }

    public void setShapeOffset(long value) {
        this.shapeOffset = value;
    }

    private RGGeoPoint_t geoPoint;

    public RGGeoPoint_t getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(RGGeoPoint_t value) {
        this.geoPoint = value;
    }
}
