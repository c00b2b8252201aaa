/*
 * Gson model of one airport terminal from the airport request: place id, display name, terminal
 * name and position, with lat and lng left at 0 when absent.
 */
package com.sdk.poibase.model.station;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One airport terminal.
 */
public class Airport implements Serializable {
    @SerializedName("poiid")
    public String poiid;
    @SerializedName("displayname")
    public String displayname;
    @SerializedName("terminal")
    public String terminal;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
}
