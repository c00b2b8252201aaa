// Stand-in for the native navigation engine's SWIG struct RGGeoPoint_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGGeoPoint_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGGeoPoint_tArray array;

    private double lng;

    public double getLng() {
        return lng;
    }

    public void setLng(double value) {
        this.lng = value;
    }

    private double lat;

    public double getLat() {
        return lat;
    }

    public void setLat(double value) {
        this.lat = value;
    }
}
