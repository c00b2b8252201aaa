// Stand-in for the native navigation engine's SWIG struct RGNaviGuidePbData_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGNaviGuidePbData_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGNaviGuidePbData_tArray array;

    private int eta;

    public int getEta() {
        return eta;
    }

    public void setEta(int value) {
        this.eta = value;
    }

    private int eda;

    public int getEda() {
        return eda;
    }

    public void setEda(int value) {
        this.eda = value;
    }

    private java.math.BigInteger routeId;

    public java.math.BigInteger getRouteId() {
        return routeId;
    }

    /**
     * Keeps null and any value as given. SWIG's unsigned 64-bit mapping throws on null and keeps
     * only the low 64 bits.
     */
    public void setRouteId(java.math.BigInteger value) {
        this.routeId = value;
    }

    private int mapPointsCnt;

    public int getMapPointsCnt() {
        return mapPointsCnt;
    }

    public void setMapPointsCnt(int value) {
        this.mapPointsCnt = value;
    }

    private RGGeoPoint_t mapPoints;

    public RGGeoPoint_t getMapPoints() {
        return mapPoints;
    }

    public void setMapPoints(RGGeoPoint_t value) {
        this.mapPoints = value;
    }

    private int lightCnt;

    public int getLightCnt() {
        return lightCnt;
    }

    public void setLightCnt(int value) {
        this.lightCnt = value;
    }

    private String routeTraitNameTag;

    public String getRouteTraitNameTag() {
        return routeTraitNameTag;
    }

    public void setRouteTraitNameTag(String value) {
        this.routeTraitNameTag = value;
    }

    private boolean isCharge;

    public boolean getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(boolean value) {
        this.isCharge = value;
    }

    private String hitRestrictType;

    public String getHitRestrictType() {
        return hitRestrictType;
    }

    public void setHitRestrictType(String value) {
        this.hitRestrictType = value;
    }

    private RGGeoPoint_t tollPos;

    public RGGeoPoint_t getTollPos() {
        return tollPos;
    }

    public void setTollPos(RGGeoPoint_t value) {
        this.tollPos = value;
    }

    private String tollChargePrice;

    public String getTollChargePrice() {
        return tollChargePrice;
    }

    public void setTollChargePrice(String value) {
        this.tollChargePrice = value;
    }

    private RGPassingPoint_t passPoints;

    public RGPassingPoint_t getPassPoints() {
        return passPoints;
    }

    public void setPassPoints(RGPassingPoint_t value) {
        this.passPoints = value;
    }

    private int passPointsCnt;

    public int getPassPointsCnt() {
        return passPointsCnt;
    }

    public void setPassPointsCnt(int value) {
        this.passPointsCnt = value;
    }

    private RGRoadName_t roadName;

    public RGRoadName_t getRoadName() {
        return roadName;
    }

    public void setRoadName(RGRoadName_t value) {
        this.roadName = value;
    }

    private int roadNameCnt;

    public int getRoadNameCnt() {
        return roadNameCnt;
    }

    public void setRoadNameCnt(int value) {
        this.roadNameCnt = value;
    }

    private RGTrafficLine_t trafficLine;

    public RGTrafficLine_t getTrafficLine() {
        return trafficLine;
    }

    public void setTrafficLine(RGTrafficLine_t value) {
        this.trafficLine = value;
    }

    private int trafficLineCnt;

    public int getTrafficLineCnt() {
        return trafficLineCnt;
    }

    public void setTrafficLineCnt(int value) {
        this.trafficLineCnt = value;
    }

    private String futureTrafficTag;

    public String getFutureTrafficTag() {
        return futureTrafficTag;
    }

    public void setFutureTrafficTag(String value) {
        this.futureTrafficTag = value;
    }

    private String futureTrafficTagETA;

    public String getFutureTrafficTagETA() {
        return futureTrafficTagETA;
    }

    public void setFutureTrafficTagETA(String value) {
        this.futureTrafficTagETA = value;
    }

    private RGGeoPoint_t futureTrafficPos;

    public RGGeoPoint_t getFutureTrafficPos() {
        return futureTrafficPos;
    }

    public void setFutureTrafficPos(RGGeoPoint_t value) {
        this.futureTrafficPos = value;
    }

    private int toastSize;

    public int getToastSize() {
        return toastSize;
    }

    public void setToastSize(int value) {
        this.toastSize = value;
    }

    private RGToastInfo_t toastInfo;

    public RGToastInfo_t getToastInfo() {
        return toastInfo;
    }

    public void setToastInfo(RGToastInfo_t value) {
        this.toastInfo = value;
    }

    private RGDITrafficImage_t jamImageInfo;

    public RGDITrafficImage_t getJamImageInfo() {
        return jamImageInfo;
    }

    public void setJamImageInfo(RGDITrafficImage_t value) {
        this.jamImageInfo = value;
    }

    private int jamImageCnt;

    public int getJamImageCnt() {
        return jamImageCnt;
    }

    public void setJamImageCnt(int value) {
        this.jamImageCnt = value;
    }
}
