// Stand-in for the native navigation engine's SWIG struct RGFutureEta_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGFutureEta_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGFutureEta_tArray array;

    private int eta;

    public int getEta() {
        return eta;
    }

    public void setEta(int value) {
        this.eta = value;
    }

    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String value) {
        this.timeStamp = value;
    }
}
