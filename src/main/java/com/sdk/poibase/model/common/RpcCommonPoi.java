/*
 * Maps one common address of a user through Gson. Missing keys leave the strings null and the
 * numbers 0, so a missing type reads as 0.
 */
package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One common address (type 3 home, 4 company).
 */
public class RpcCommonPoi implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("displayname")
    public String displayName;
    @SerializedName("address")
    public String address;
    @SerializedName("address_detail")
    public String addressDetail;
    /**
     * The lat and lng keys land in latitude and longitude here, while RpcPoiBaseInfo keeps lat and
     * lng as its field names for the same keys.
     */
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("poi_id")
    public String poi_id;
    @SerializedName("country_id")
    public int countryID;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("srctag")
    public String srcTag;
    @SerializedName("special_poi_tag")
    public String specialPoiTag;
}
