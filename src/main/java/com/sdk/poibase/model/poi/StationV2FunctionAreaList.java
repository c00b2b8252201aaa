/*
 * Gson model of one function area of a station, listed by StationInfo: a name, a default selection
 * flag kept as a string, the area's fence and its recommended places.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A function area of a station with its places.
 */
public class StationV2FunctionAreaList implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("default_selected")
    public String defaultelected;
    @SerializedName("fence_info")
    public FenceInfo fenceInfo;
    @SerializedName("area_rec_points")
    public ArrayList<RpcPoi> areaRecPois;

    /**
     * Returns the deserialized list itself, or null when the reply had no area_rec_points.
     */
    public List<RpcPoi> getAllareaRecPois() {
        return areaRecPois;
    }
}
