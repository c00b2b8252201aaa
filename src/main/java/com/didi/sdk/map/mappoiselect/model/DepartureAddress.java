/*
 * Serializable value object for a departure. The constructor fixes the POI, the recommended flag
 * and the display name; every other field starts as null, false or 0 and is filled one by one
 * through setters. Nothing validates or cross-checks fields, so readers must expect any extra to
 * be absent. Java serialization of an instance also needs the class of each non-null field to be
 * serializable, so a new field type must meet that rule.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.poi.SpecialPoiGuidance;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The departure the pin stands on, as DepartureLocationStore hands it to the departure listeners:
 * the POI, whether it is a recommended one, its display name, and the reverse-lookup extras
 * (stations, fences, guidance, minibus data).
 */
public class DepartureAddress implements Serializable {
    /**
     * Set at construction, and the setter may replace it later; nothing rejects null.
     */
    private RpcPoi address;
    /**
     * Has no setter, so this flag cannot change after construction; a different value needs a new
     * instance.
     */
    private boolean isRecommendPoi;
    /**
     * Replacing this through its setter does not touch address, so the name and the POI can drift
     * apart.
     */
    private String departureDisplayName;
    private RpcPoi regoPoi;
    private String language;
    private String operation;
    /**
     * Null until a setter call records which controller variant the address came from.
     */
    private DepartureControllerType departureControllerType;
    /**
     * False until set.
     */
    private boolean hitFenceNotify;
    private SpecialPoiGuidance specialPoiGuidance;
    /**
     * Setters store the caller's list and getters return that same list, so a change made through
     * either side is seen by both. The value is null, not empty, until set.
     */
    private ArrayList<String> geofenceTags;
    /**
     * Shared by reference, like geofenceTags, and null until set.
     */
    private ArrayList<RpcPoi> recommendDestinations;
    /**
     * A plain int that reads 0 until set; the code gives no other meaning to the values.
     */
    private int showStationInfo;
    private FenceInfo fenceInfo;
    /**
     * The three station fields are set independently, and nothing keeps them consistent with one
     * another.
     */
    private StationInfo stationInfo;
    private StationV2Info stationv2Info;
    private StationV3Info stationV3Info;
    private PickUpShiftBoxInfo departureRecCardInfor;
    private String carPoolExtraMsg;
    /**
     * Held by reference and null until set, so callers should check before iterating.
     */
    private ArrayList<FenceInfo> additionalFences;
    private String absorb;
    private PickupGuidePicCard pickupGuidePicCard;
    /**
     * Same sharing and null rule as the other list fields.
     */
    private ArrayList<RpcPoi> recStartPoints;
    private String startBottomCardImage;
    private MiniBusCardInfo miniBusCardInfo;
    private MiniBusStationInfo miniBusStationInfo;
    private String resetButtonText;

    /**
     * Only these three values are required; the rest are optional and added later through setters.
     */
    public DepartureAddress(RpcPoi address, boolean isRecommendPoi, String departureDisplayName) {
        this.address = address;
        this.isRecommendPoi = isRecommendPoi;
        this.departureDisplayName = departureDisplayName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    /**
     * Replaces only the POI; the recommended flag and display name keep their old values.
     */
    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public boolean isRecommendPoi() {
        return isRecommendPoi;
    }

    public String getDepartureDisplayName() {
        return departureDisplayName;
    }

    /**
     * Changes the text shown for the departure without changing the POI it refers to.
     */
    public void setDepartureDisplayName(String departureDisplayName) {
        this.departureDisplayName = departureDisplayName;
    }

    public RpcPoi getRegoPoi() {
        return regoPoi;
    }

    public void setRegoPoi(RpcPoi regoPoi) {
        this.regoPoi = regoPoi;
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

    public DepartureControllerType getDepartureControllerType() {
        return departureControllerType;
    }

    public void setDepartureControllerType(DepartureControllerType departureControllerType) {
        this.departureControllerType = departureControllerType;
    }

    public boolean isHitFenceNotify() {
        return hitFenceNotify;
    }

    public void setHitFenceNotify(boolean hitFenceNotify) {
        this.hitFenceNotify = hitFenceNotify;
    }

    public SpecialPoiGuidance getSpecialPoiGuidance() {
        return specialPoiGuidance;
    }

    public void setSpecialPoiGuidance(SpecialPoiGuidance specialPoiGuidance) {
        this.specialPoiGuidance = specialPoiGuidance;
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

    public int getShowStationInfo() {
        return showStationInfo;
    }

    public void setShowStationInfo(int showStationInfo) {
        this.showStationInfo = showStationInfo;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public void setFenceInfo(FenceInfo fenceInfo) {
        this.fenceInfo = fenceInfo;
    }

    public StationInfo getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public StationV2Info getStationv2Info() {
        return stationv2Info;
    }

    public void setStationv2Info(StationV2Info stationv2Info) {
        this.stationv2Info = stationv2Info;
    }

    public StationV3Info getStationV3Info() {
        return stationV3Info;
    }

    public void setStationV3Info(StationV3Info stationV3Info) {
        this.stationV3Info = stationV3Info;
    }

    public PickUpShiftBoxInfo getDepartureRecCardInfor() {
        return departureRecCardInfor;
    }

    public void setDepartureRecCardInfor(PickUpShiftBoxInfo departureRecCardInfor) {
        this.departureRecCardInfor = departureRecCardInfor;
    }

    public String getCarPoolExtraMsg() {
        return carPoolExtraMsg;
    }

    public void setCarPoolExtraMsg(String carPoolExtraMsg) {
        this.carPoolExtraMsg = carPoolExtraMsg;
    }

    public ArrayList<FenceInfo> getAdditionalFences() {
        return additionalFences;
    }

    public void setAdditionalFences(ArrayList<FenceInfo> additionalFences) {
        this.additionalFences = additionalFences;
    }

    public String getAbsorb() {
        return absorb;
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }

    public PickupGuidePicCard getPickupGuidePicCard() {
        return pickupGuidePicCard;
    }

    public void setPickupGuidePicCard(PickupGuidePicCard pickupGuidePicCard) {
        this.pickupGuidePicCard = pickupGuidePicCard;
    }

    public ArrayList<RpcPoi> getRecStartPoints() {
        return recStartPoints;
    }

    public void setRecStartPoints(ArrayList<RpcPoi> recStartPoints) {
        this.recStartPoints = recStartPoints;
    }

    public String getStartBottomCardImage() {
        return startBottomCardImage;
    }

    public void setStartBottomCardImage(String startBottomCardImage) {
        this.startBottomCardImage = startBottomCardImage;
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

    public String getResetButtonText() {
        return resetButtonText;
    }

    public void setResetButtonText(String resetButtonText) {
        this.resetButtonText = resetButtonText;
    }

    @Override
    public String toString() {
        // Prints only four fields; lists, stations and minibus data are left out. String
        // concatenation turns nulls into the word null: an address built without setOperation
        // prints operation='null'.
        return "DepartureAddress{address=" + address + ", isRecommendPoi=" + isRecommendPoi
                + ", displayName='" + departureDisplayName + "', operation='" + operation + "'}";
    }
}
