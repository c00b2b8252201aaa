/*
 * Gson reply of the reverse geocode request: the places found in reply order, the city id and
 * name, and the search id. The list key is rego_result, unlike rgeo_result in ReverseStationsInfo.
 */
package com.sdk.poibase.model.reversegeo;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the reverse geocode request.
 */
public class ReverseGeoResult extends HttpResultBase implements Serializable {
    @SerializedName("rego_result")
    public ArrayList<RpcPoi> rego_result;
    @SerializedName("city_id")
    public int city_id;
    @SerializedName("city_name")
    public String city_name;
    @SerializedName("search_id")
    public String search_id;
}
