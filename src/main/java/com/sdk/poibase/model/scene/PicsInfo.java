/*
 * Gson model of one place picture: its uri string and the id of the place it shows.
 */
package com.sdk.poibase.model.scene;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture of a place.
 */
public class PicsInfo implements Serializable {
    @SerializedName("uri")
    public String uri;
    @SerializedName("poi_id")
    public String poiId;
}
