// Stand-in for the native navigation engine's SWIG struct RGOrderPbData_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGOrderPbData_t {
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int value) {
        this.ret_code = value;
    }

    private boolean mandatory;

    public boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

    private int trafficEventSize;

    public int getTrafficEventSize() {
        return trafficEventSize;
    }

    public void setTrafficEventSize(int value) {
        this.trafficEventSize = value;
    }

    private ng_charArray trafficEvent;

    public ng_charArray getTrafficEvent() {
        return trafficEvent;
    }

    public void setTrafficEvent(ng_charArray value) {
        this.trafficEvent = value;
    }

    private int extendDataSize;

    public int getExtendDataSize() {
        return extendDataSize;
    }

    public void setExtendDataSize(int value) {
        this.extendDataSize = value;
    }

    private ng_charArray extendData;

    public ng_charArray getExtendData() {
        return extendData;
    }

    public void setExtendData(ng_charArray value) {
        this.extendData = value;
    }

    private double confidence;

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double value) {
        this.confidence = value;
    }

    private int mainSideYawType;

    public int getMainSideYawType() {
        return mainSideYawType;
    }

    public void setMainSideYawType(int value) {
        this.mainSideYawType = value;
    }

    private String avoidEventId;

    public String getAvoidEventId() {
        return avoidEventId;
    }

    public void setAvoidEventId(String value) {
        this.avoidEventId = value;
    }

    private ng_uint64Array routeIds;

    public ng_uint64Array getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(ng_uint64Array value) {
        this.routeIds = value;
    }

    private int routeIdSize;

    public int getRouteIdSize() {
        return routeIdSize;
    }

    public void setRouteIdSize(int value) {
        this.routeIdSize = value;
    }

    private RGRouteFutureEta_t routeFutureEtaList;

    public RGRouteFutureEta_t getRouteFutureEtaList() {
        return routeFutureEtaList;
    }

    public void setRouteFutureEtaList(RGRouteFutureEta_t value) {
        this.routeFutureEtaList = value;
    }

    private int routeFutureEtaListSize;

    public int getRouteFutureEtaListSize() {
        return routeFutureEtaListSize;
    }

    public void setRouteFutureEtaListSize(int value) {
        this.routeFutureEtaListSize = value;
    }
}
