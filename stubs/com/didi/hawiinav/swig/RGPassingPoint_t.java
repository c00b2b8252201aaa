// Stand-in for the native navigation engine's SWIG struct RGPassingPoint_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGPassingPoint_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGPassingPoint_tArray array;

    private long coorIdx;

    public long getCoorIdx() {
        return coorIdx;
    }

    public void setCoorIdx(long value) {
        this.coorIdx = value;
    }

    private long index;

    public long getIndex() {
        return index;
    }

    public void setIndex(long value) {
        this.index = value;
    }

    private RGGeoPoint_t geoPoint;

    public RGGeoPoint_t getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(RGGeoPoint_t value) {
        this.geoPoint = value;
    }
}
