// Stand-in for the native navigation engine's SWIG struct RGRouteFutureEta_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGRouteFutureEta_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGRouteFutureEta_tArray array;

    private RGFutureEta_t featureEtaList;

    public RGFutureEta_t getFeatureEtaList() {
        return featureEtaList;
    }

    public void setFeatureEtaList(RGFutureEta_t value) {
        this.featureEtaList = value;
    }

    private int featureEtaCount;

    public int getFeatureEtaCount() {
        return featureEtaCount;
    }

    public void setFeatureEtaCount(int value) {
        this.featureEtaCount = value;
    }
}
