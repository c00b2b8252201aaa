/*
 * Gson reply of the getairport request of RpcStationService; data holds the terminals in reply
 * order, or null when missing.
 */
package com.sdk.poibase.model.station;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the airport request.
 */
public class AirportList extends HttpResultBase implements Serializable {
    @SerializedName("data")
    public ArrayList<Airport> data;
}
