/*
 * A mutable holder for one address result. The constructor fixes the POI, the recommended flag and
 * the display name, and setters add the language, operation, absorb value, geofence tags,
 * recommended destinations, fence, reGo POI and the minibus card and station. isRecommendPoi is
 * the only field with no setter. Getters return the stored references, lists included, so a caller
 * that changes a returned list changes this result too.
 */
package com.didi.sdk.map.common.base.model;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;

/**
 * The address the destination pin stands on, as the location stores hand it to
 * OnCommonAddressChangeListener: the POI, whether it is a recommended one, and the server's extras.
 */
public class CommonAddressResult {
    /**
     * Any field may be null: only the constructor's three are set at creation, and even those may
     * be passed as null.
     */
    private RpcPoi address;
    /**
     * Has no setter, so it keeps the constructor's value for the life of the object.
     */
    private boolean isRecommendPoi;
    private String displayName;
    private String language;
    private String operation;
    private String absorb;
    /**
     * Stored as given, not copied. Later changes to the caller's list show up here.
     */
    private ArrayList<String> geofenceTags;
    /**
     * Stored as given, not copied, like geofenceTags.
     */
    private ArrayList<RpcPoi> recommendDestinations;
    private FenceInfo fenceInfo;
    private RpcPoi reGoResult;
    private MiniBusCardInfo miniBusCardInfo;
    private MiniBusStationInfo miniBusStationInfo;

    public CommonAddressResult(RpcPoi address, boolean isRecommendPoi, String displayName) {
        this.address = address;
        this.isRecommendPoi = isRecommendPoi;
        this.displayName = displayName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public boolean isRecommendPoi() {
        return isRecommendPoi;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAbsorb() {
        return absorb;
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }

    public ArrayList<String> getGeofenceTags() {
        return geofenceTags;
    }

    public void setGeofenceTags(ArrayList<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    public ArrayList<RpcPoi> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(ArrayList<RpcPoi> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public void setFenceInfo(FenceInfo fenceInfo) {
        this.fenceInfo = fenceInfo;
    }

    public RpcPoi getReGoResult() {
        return reGoResult;
    }

    public void setReGoResult(RpcPoi reGoResult) {
        this.reGoResult = reGoResult;
    }

    public MiniBusCardInfo getMiniBusCardInfo() {
        return miniBusCardInfo;
    }

    public void setMiniBusCardInfo(MiniBusCardInfo miniBusCardInfo) {
        this.miniBusCardInfo = miniBusCardInfo;
    }

    public MiniBusStationInfo getMiniBusStationInfo() {
        return miniBusStationInfo;
    }

    public void setMiniBusStationInfo(MiniBusStationInfo miniBusStationInfo) {
        this.miniBusStationInfo = miniBusStationInfo;
    }

    @Override
    public String toString() {
        // Leaves out the language, tags, lists, fence and minibus fields. String fields are
        // printed inside quotes, so a null one shows as 'null'.
        return "CommonAddressResult{address=" + address + ", isRecommendPoi=" + isRecommendPoi
                + ", displayName='" + displayName + "', operation='" + operation + "', absorb='" + absorb + "'}";
    }
}
