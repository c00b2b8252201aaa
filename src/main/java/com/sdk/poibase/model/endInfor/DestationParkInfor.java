/*
 * Holds a destination's parking data as parsed by Gson: the parking lines, a shifted end point
 * given as a full place, and an icon with its text and minimum level.
 */
package com.sdk.poibase.model.endInfor;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parking at a destination: its lines and the shifted end point.
 */
public class DestationParkInfor implements Serializable {
    /**
     * A single string, not a list, and it is not parsed in this class.
     */
    @SerializedName("park_line_list")
    public String parkLineList;
    @SerializedName("shifted_endpoi")
    public RpcPoi shiftedEndpoi;
    @SerializedName("icon_min_level")
    public int iconMinLevel;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("icon_text")
    public String iconText;
}
