package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The way points of a search result.
 */
public class WayPointInfo implements Serializable {
    /**
     * Null when the key is absent, so check it before iterating.
     */
    @SerializedName("way_points")
    public ArrayList<RpcPoi> wayPoints;
}
