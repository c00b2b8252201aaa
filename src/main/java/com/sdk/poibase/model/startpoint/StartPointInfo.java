/*
 * Gson response for a start-point lookup, holding recommended start points, recommended
 * destinations, reverse-geocoding results, and station, minibus and fence details for one city.
 * The accessors getRecStartPoints, getList and getDepartureAddress copy the response-level
 * searchId onto the POIs they return. They change the stored lists in place rather than copies, so
 * every later reader sees the stamped values and each POI can report which search produced it.
 */
package com.sdk.poibase.model.startpoint;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;
import java.util.List;

public class StartPointInfo extends HttpResultBase {

    @SerializedName("search_id")
    public String searchId;

    /**
     * Stays -1 when the response has no city_id, because the no-arg constructor runs the
     * initializer and Gson leaves absent keys alone.
     */
    @SerializedName("city_id")
    public int cityId = -1;

    @SerializedName("country_id")
    public int countryId = -1;

    @SerializedName("city")
    public String city;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;

    @SerializedName("poi_site")
    public List<CarTypeStartPointInfo> allTypePointInfo;

    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;

    @SerializedName("rec_start_points")
    public ArrayList<RpcPoi> recStartPoints;

    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;


    @SerializedName("station_info")
    public StationInfo stationInfo;

    @SerializedName("lang")
    public String language;

    @SerializedName("carpool_require_trace_id")
    public String carpollTraceId;// 拼车 重新定位接口入参

    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;

    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;

    @SerializedName("main_scene_show_station_info")
    public int showStationInfo;

    @SerializedName("rec_start_fence_info")
    public FenceInfo startFenceInfo;

    public StartPointInfo() {
    }

    public ArrayList<RpcPoi> getRecStartPoints() {
        // The list is returned as is, null included, when CollectionUtil reports it empty.
        if (CollectionUtil.isEmpty(recStartPoints)) {
            return recStartPoints;
        }
        // 设置search_id
        for (RpcPoi poi : recStartPoints) {
            poi.searchId = searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = searchId;
            }
        }
        return recStartPoints;
    }

    /**
     * Picks the first recommended start point whose base_info has is_recommend_absorb equal to 1,
     * else the first reverse-geocoding result, else null. Example: with points [A (0), B (1), C],
     * A and B get the searchId and B is returned; C is left unstamped because the loop breaks.
     */
    public RpcPoi getDepartureAddress() {
        RpcPoi result = null;
        if (!CollectionUtil.isEmpty(recStartPoints)) {
            for (RpcPoi poi : recStartPoints) {
                // 设置searchId
                poi.searchId = searchId;
                if (poi.isBaseInforNotEmpty()) {
                    poi.base_info.searchId = searchId;
                }
                // 找到第一个is_recommend_absorb==1, 返回
                if (poi.isBaseInforNotEmpty() && poi.base_info.is_recommend_absorb == 1) {
                    result = poi;
                    break;
                }
            }
        }
        // this.result names the rgeo_result field, which the local variable shadows. The fallback
        // stamps searchId on the POI itself but not on its base_info.
        if (result == null && !CollectionUtil.isEmpty(this.result)) {
            result = this.result.get(0);
        }
        if (result != null) {
            result.searchId = searchId;
        }
        return result;
    }

    public ArrayList<RpcPoi> getList() {
        if (CollectionUtil.isEmpty(result)) {
            return result;
        }

        // 设置search_id
        for (RpcPoi poi : result) {
            poi.searchId = searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = searchId;
            }
        }

        return result;
    }
}
