/*
 * Gson model of the minibus station data at one end of a trip, used by MiniBusStationInfoResult
 * and ReverseStationsInfo: a scene code, a show flag, the radius style, the station places and one
 * recommended point.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Minibus stations near a point.
 */
public class MiniBusStationInfo implements Serializable {
    @SerializedName("station_scene")
    public int stationScene;
    @SerializedName("show_station")
    public boolean showStation;
    @SerializedName("bus_radius")
    public MiniBusRadius busRadius;
    @SerializedName("stations")
    public ArrayList<RpcPoi> stations;
    @SerializedName("rec_point")
    public RpcPoi recPoint;
}
