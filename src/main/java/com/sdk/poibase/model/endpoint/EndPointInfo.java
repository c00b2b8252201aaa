/*
 * Holds the end-point response that Gson fills from the server's JSON. It carries reverse-geocode
 * results, recommended destinations and end points, fence, station, geofence and minibus details.
 * The POI getters copy this response's searchId onto the POIs they return, touching only the POI
 * itself and never its base_info. They also return the shared lists, modified in place.
 */
package com.sdk.poibase.model.endpoint;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.SpecialPoiGuidance;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class EndPointInfo extends HttpResultBase {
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

    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;   //ISO-3166 国家二字码

    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;
    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;
    @SerializedName("rec_end_fence_info")
    public FenceInfo endFenceInfo;

    @SerializedName("special_poi_info")
    public SpecialPoiGuidance specialPoiGuidance;
    @SerializedName("station_info")
    public StationInfo stationInfo;
    @SerializedName("main_scene_show_station_info")
    public int showStationInfo;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;

    @SerializedName("geofence")
    public GeoFence geoFence;

    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    @SerializedName("special_poi_list")
    public String specialPoiList;

    /**
     * 厂子目的地反查推荐上车点，开关字段。1:拉取地图周边大头针, 0:不拉。
     */
    @SerializedName("rec_ripple")
    public int recomRipple = 0;

    /**
     * Returns the first geocode result, stamped with searchId, or null when result is null or
     * empty; unlike getList, only that one element is stamped.
     */
    public RpcPoi getDestinationAddress() {
        RpcPoi poi = null;
        if (!CollectionUtil.isEmpty(this.result)) {
            poi = this.result.get(0);
        }

        if (poi != null) {
            poi.searchId = this.searchId;
        }

        return poi;
    }

    /**
     * Returns result unchanged when null or empty; otherwise stamps every element in place and
     * returns the same list.
     */
    public ArrayList<RpcPoi> getList() {
        if (CollectionUtil.isEmpty(this.result)) {
            return this.result;
        }
        Iterator<RpcPoi> iterator = this.result.iterator();

        while (iterator.hasNext()) {
            RpcPoi poi = iterator.next();
            poi.searchId = this.searchId;
        }

        return this.result;
    }

    /**
     * Same stamping as getList, applied to recEndPoints; callers get the live list, so later edits
     * to it show up here too.
     */
    public ArrayList<RpcPoi> getRecEndPoints() {
        if (CollectionUtil.isEmpty(this.recEndPoints)) {
            return this.recEndPoints;
        }
        Iterator<RpcPoi> iterator = this.recEndPoints.iterator();

        while (iterator.hasNext()) {
            RpcPoi poi = iterator.next();
            poi.searchId = this.searchId;
        }
        return this.recEndPoints;
    }

}
