package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The station a point belongs to and its function areas.
 */
public class StationInfo implements Serializable {
    @SerializedName("function_areas")
    public ArrayList<StationV2FunctionAreaList> functionAreas;
    /**
     * ReverseStationsInfo.updateStationTypeInfo replaces this with the reply's
     * main_scene_show_station_info.
     */
    @SerializedName("show_station_info")
    public int showStationInfo;
}
