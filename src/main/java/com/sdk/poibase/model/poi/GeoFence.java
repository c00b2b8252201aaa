package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The geofences a point lies in, by id.
 */
public class GeoFence implements Serializable {
    /**
     * A JSON array of ints, and null when the key is absent.
     */
    @SerializedName("id")
    public int[] id;
}
