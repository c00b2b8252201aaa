/*
 * Holds the destination-point response that Gson fills from the server's JSON, with its
 * reverse-geocode results and recommended end points. Each POI getter first copies this response's
 * searchId onto the POIs it returns, and onto their base_info when isBaseInforNotEmpty() reports
 * it present. It then hands back the same list objects, so the stamping changes the shared
 * elements in place. Callers should read POIs through the getters rather than the fields to get a
 * searchId. getRecDropOffAddress picks the first recommended point flagged for absorption, or else
 * the first geocode result.
 */
package com.sdk.poibase.model.endInfor;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DestinationPointInfo extends HttpResultBase {

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("lang")
    public String language;     //地图语言

    /**
     * Private, so it is only reached through getDestinationPoint, which stamps searchId before
     * returning it.
     */
    @SerializedName("destination_point")
    private RpcPoi destinationPoint;      //下单点
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;
    @SerializedName("hit_end_fence_info")
    public FenceInfo dropOffFenceInfoArray;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;
    @SerializedName("park_info")
    public DestationParkInfor parkInfor;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    /**
     * Returns the field itself (null or empty) untouched when there is nothing to stamp. Otherwise
     * each element is updated in place and the same list, not a copy, is returned; repeated calls
     * just overwrite with the current searchId.
     */
    public ArrayList<RpcPoi> getRecEndPoints() {
        if (CollectionUtil.isEmpty(this.recEndPoints)) {
            return this.recEndPoints;
        }
        Iterator<RpcPoi> iterator = this.recEndPoints.iterator();
        while(iterator.hasNext()) {
            RpcPoi poi = iterator.next();
            poi.searchId = this.searchId;
            // base_info is written only when present, so points without base info are skipped
            // rather than dereferenced.
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = this.searchId;
            }
        }

        return this.recEndPoints;
    }

    /**
     * Returns null when the response had no destination_point.
     */
    public RpcPoi getDestinationPoint() {
        RpcPoi destinationPoint = this.destinationPoint;
        if (destinationPoint != null) {
            destinationPoint.searchId = this.searchId;
            if (destinationPoint.isBaseInforNotEmpty()) {
                this.destinationPoint.base_info.searchId = this.searchId;
            }
        }
        return this.destinationPoint;
    }

    public RpcPoi getRecDropOffAddress() {
        RpcPoi poi = null;

        // first recommended point marked for absorption wins, otherwise fall back to the first rgeo result
        if (!CollectionUtil.isEmpty(this.recEndPoints)) {
            Iterator<RpcPoi> iterator = this.recEndPoints.iterator();
            while(iterator.hasNext()) {
                RpcPoi candidate = iterator.next();
                candidate.searchId = this.searchId;
                if (candidate.isBaseInforNotEmpty()) {
                    candidate.base_info.searchId = this.searchId;
                }

                // For example, with three recommended points where only the second has
                // is_recommend_absorb == 1, the second is returned and the third is never stamped,
                // because the loop breaks here.
                if (candidate.isBaseInforNotEmpty() && candidate.base_info.is_recommend_absorb == 1) {
                    poi = candidate;
                    break;
                }
            }
        }

        // Reached when the recommended list is null or empty or none is flagged; the fallback
        // geocode result gets searchId on itself only, not on its base_info.
        if (poi == null && !CollectionUtil.isEmpty(this.result)) {
            poi = this.result.get(0);
        }

        if (poi != null) {
            poi.searchId = this.searchId;
        }

        return poi;
    }

    public ArrayList<RpcPoi> getRegoList() {
        if (CollectionUtil.isEmpty(this.result)) {
            return this.result;
        }
        Iterator<RpcPoi> iterator = this.result.iterator();
        while(iterator.hasNext()) {
            RpcPoi poi = iterator.next();
            poi.searchId = this.searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = this.searchId;
            }
        }

        return this.result;
    }

    public RpcPoi getRegoPoint() {
        // Calls getRegoList so the whole geocode list is stamped, then returns its first element,
        // or null when the list is null or empty.
        return !CollectionUtil.isEmpty(this.getRegoList()) ? this.result.get(0) : null;
    }

}
