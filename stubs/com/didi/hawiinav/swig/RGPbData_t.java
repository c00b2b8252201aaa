// Stand-in for the native navigation engine's SWIG struct RGPbData_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGPbData_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGPbData_tArray array;

    private RGOrderPbData_t orderPbData;

    public RGOrderPbData_t getOrderPbData() {
        return orderPbData;
    }

    public void setOrderPbData(RGOrderPbData_t value) {
        this.orderPbData = value;
    }

    private RGNaviGuideInfo_t ngInfos;

    public RGNaviGuideInfo_t getNgInfos() {
        return ngInfos;
    }

    public void setNgInfos(RGNaviGuideInfo_t value) {
        this.ngInfos = value;
    }
}
