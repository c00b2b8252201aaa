/*
 * Gson reply that gathers what the server returns about one point: geocoded places, recommended
 * start points and destinations, fences, three station formats, minibus data and several display
 * cards. The getters for start points and places stamp the reply's searchId onto each RpcPoi and
 * its base_info, then return the same lists, so places handed on carry the id of the search that
 * produced them. getDepartureAddress builds on getRecDeparAddress and prefers the absorbing
 * recommended start point over the first geocoded place. The station flag arrives once for the
 * whole reply, and StationInfo and StationV2Info only receive it when updateStationTypeInfo is
 * called.
 */
package com.sdk.poibase.model.poi;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the pin-place (poiinfo) and start-info requests: the reverse geocoded places of the
 * point, the recommended start points and destinations, and the station, fence and card data
 * around it.
 */
public class ReverseStationsInfo extends HttpResultBase implements Serializable {
    @SerializedName("search_id")
    public String searchId;
    /**
     * The initial -1 stays when the reply omits city_id, so a missing id differs from a real one;
     * countryId below works the same way.
     */
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("lang")
    public String language;
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    @SerializedName("rec_start_points")
    public ArrayList<RpcPoi> recStartPoints;
    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;
    @SerializedName("rec_start_fence_info")
    public FenceInfo startFenceInfo;
    @SerializedName("fence_list")
    public ArrayList<FenceInfo> fenceList;
    @SerializedName("station_info")
    public StationInfo stationInfo;
    @SerializedName("station_info_v2")
    public StationV2Info stationInfoV2;
    @SerializedName("station_info_v3")
    public StationV3Info stationInfoV3;
    /**
     * Copied into stationInfo and stationInfoV2 only by updateStationTypeInfo.
     */
    @SerializedName("main_scene_show_station_info")
    public int showStationInfo;
    @SerializedName("special_poi_info")
    public SpecialPoiGuidance specialPoiGuidance;
    @SerializedName("special_poi_list")
    public String specialPoiList;
    @SerializedName("geofence")
    public GeoFence geoFence;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;
    @SerializedName("rec_ripple")
    public int recomRipple;
    @SerializedName("line_type")
    public String lineType;
    @SerializedName("departure_rec_card_info")
    public PickUpShiftBoxInfo depatureRecCardInfor;
    @SerializedName("carpool_extra_msg")
    public String carPoolExtraMsg;
    @SerializedName("pickup_guide_pic_card")
    public PickupGuidePicCard pickupGuidePicCard;
    @SerializedName("start_bottom_card_image")
    public String startBottomCardImage;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("reset_button_text")
    public String resetButtonText;

    /**
     * The recommended start points, each stamped with the search id.
     */
    public ArrayList<RpcPoi> getRecStartPoints() {
        // A null or empty list is returned as it is, so callers can get null.
        if (CollectionUtil.isEmpty(recStartPoints)) {
            return recStartPoints;
        }
        // Stamps the items in place; a second call writes the same searchId again and changes
        // nothing.
        for (RpcPoi poi : recStartPoints) {
            stamp(poi);
        }
        return recStartPoints;
    }

    /**
     * The reverse geocoded places, each stamped with the search id.
     */
    public ArrayList<RpcPoi> getList() {
        if (CollectionUtil.isEmpty(result)) {
            return result;
        }
        for (RpcPoi poi : result) {
            stamp(poi);
        }
        return result;
    }

    /**
     * The recommended start point that the pin is absorbed to, or null.
     */
    public RpcPoi getRecDeparAddress() {
        // Every point passed is stamped, including the ones before the match; only the first point
        // with base_info whose is_recommend_absorb equals 1 is returned.
        if (!CollectionUtil.isEmpty(recStartPoints)) {
            for (RpcPoi poi : recStartPoints) {
                stamp(poi);
                if (poi.isBaseInforNotEmpty() && poi.base_info.is_recommend_absorb == 1) {
                    return poi;
                }
            }
        }
        return null;
    }

    /**
     * The absorbing recommended start point, else the first reverse geocoded place.
     */
    public RpcPoi getDepartureAddress() {
        // Example: recStartPoints [A with absorb 0, B with absorb 1] gives B; with no absorbing
        // point and result [C, D] it gives C; with both lists empty it gives null.
        RpcPoi departure = getRecDeparAddress();
        if (departure == null && !CollectionUtil.isEmpty(result)) {
            departure = result.get(0);
        }
        if (departure != null) {
            // Stamps again because the geocoded fallback taken from result was not stamped by
            // getRecDeparAddress.
            stamp(departure);
        }
        return departure;
    }

    /**
     * Hands the station flag of the reply on to the station data it shows.
     */
    public void updateStationTypeInfo() {
        // Each null check skips a station object that the reply did not send; stationInfoV3 is not
        // updated here.
        if (stationInfo != null) {
            stationInfo.showStationInfo = showStationInfo;
        }
        if (stationInfoV2 != null) {
            stationInfoV2.showStationInfo = showStationInfo;
        }
    }

    /**
     * Writes searchId on the place and, when isBaseInforNotEmpty is true, on its base_info too; a
     * null searchId overwrites existing ids with null.
     */
    private void stamp(RpcPoi poi) {
        poi.searchId = searchId;
        if (poi.isBaseInforNotEmpty()) {
            poi.base_info.searchId = searchId;
        }
    }
}
