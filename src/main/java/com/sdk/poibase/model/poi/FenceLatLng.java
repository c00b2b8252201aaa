/*
 * One latitude and longitude pair of a FenceInfo polygon, read by Gson from the lat and lng keys.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of a fence outline.
 */
public class FenceLatLng implements Serializable {
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
}
