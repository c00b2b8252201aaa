/*
 * Gson model of a top-list entry; the JSON key short_name is read into displayName.
 */
package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopListInfo implements Serializable {
    @SerializedName("cid")
    public String cid;
    @SerializedName("sub_entry")
    public String subEntry;
    @SerializedName("short_name")
    public String displayName;
}
