package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;

/**
 * Ranking list entry mapped by Gson; displayName is read from the "short_name" key.
 */
public class TopListInfo {
    @SerializedName("cid")
    public String cid;
    @SerializedName("sub_entry")
    public String subEntry;
    @SerializedName("short_name")
    public String displayName;
}
