/*
 * Gson reply of the park line request: a search id, the parking area as one encoded string, a line
 * type, and an icon described by a place, a minimum map level, an image URL and a text.
 */
package com.sdk.poibase.model.parkline;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the park line request: the parking area (base64 data) and its icon.
 */
public class ParkLineInfo extends HttpResultBase implements Serializable {
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("park_area")
    public String parkArea;
    @SerializedName("line_type")
    public String lineType;
    @SerializedName("icon_position")
    public RpcPoi iconPosition;
    /**
     * Stays 0 when the reply omits icon_min_level.
     */
    @SerializedName("icon_min_level")
    public int iconMinLevel;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("icon_text")
    public String iconText;
}
