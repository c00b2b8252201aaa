// Stand-in for the native navigation engine's SWIG struct RGRoadName_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGRoadName_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGRoadName_tArray array;

    private int[] roadName;

    public int[] getRoadName() {
        return roadName;
    }

    /**
     * Keeps the passed array itself, where SWIG copies its elements.
     */
    public void setRoadName(int[] value) {
        this.roadName = value;
    }

    private RGRouteMapPos_t beginPos;

    public RGRouteMapPos_t getBeginPos() {
        return beginPos;
    }

    public void setBeginPos(RGRouteMapPos_t value) {
        this.beginPos = value;
    }

    private RGRouteMapPos_t endPos;

    public RGRouteMapPos_t getEndPos() {
        return endPos;
    }

    public void setEndPos(RGRouteMapPos_t value) {
        this.endPos = value;
    }
}
