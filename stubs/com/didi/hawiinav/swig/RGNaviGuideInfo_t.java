// Stand-in for the native navigation engine's SWIG struct RGNaviGuideInfo_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGNaviGuideInfo_t {
    private int ngPbCnt;

    public int getNgPbCnt() {
        return ngPbCnt;
    }

    public void setNgPbCnt(int value) {
        this.ngPbCnt = value;
    }

    private int ngPackageStrategy;

    public int getNgPackageStrategy() {
        return ngPackageStrategy;
    }

    public void setNgPackageStrategy(int value) {
        this.ngPackageStrategy = value;
    }

    private int toastSize;

    public int getToastSize() {
        return toastSize;
    }

    public void setToastSize(int value) {
        this.toastSize = value;
    }

    private RGToastInfo_t toastInfos;

    public RGToastInfo_t getToastInfos() {
        return toastInfos;
    }

    public void setToastInfos(RGToastInfo_t value) {
        this.toastInfos = value;
    }

    private RGNaviGuidePbData_t ngPbData;

    public RGNaviGuidePbData_t getNgPbData() {
        return ngPbData;
    }

    public void setNgPbData(RGNaviGuidePbData_t value) {
        this.ngPbData = value;
    }

    private String recommendInfo;

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String value) {
        this.recommendInfo = value;
    }
}
