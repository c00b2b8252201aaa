package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One place of a server reply: its base info, its extended display info and its sub places.
 */
public class RpcPoi implements Serializable {
    /**
     * Fixed, as in the pair that holds it, so serialized places survive added fields.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("base_info")
    public RpcPoiBaseInfo base_info;
    @SerializedName("extend_info")
    public RpcPoiExtendInfo extend_info;
    @SerializedName("sub_poi_list")
    public ArrayList<RpcPoi> sub_poi_list;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String lang;
    /** 1 stored, 0 deleted: the state sent with home/company and history uploads. */
    @SerializedName("status")
    public int status;
    /** Seconds since the epoch when the entry was saved locally. */
    @SerializedName("save_time")
    public long saveTime;
    /** Milliseconds since the epoch when the entry was chosen. */
    @SerializedName("cur_time_mills")
    public long curTimeMills;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    @SerializedName("special_poi_list")
    public String specialPoiList;
    /** Ids of the geofences the place lies in. */
    @SerializedName("geofence")
    public int[] geofence;
    /** 1 when the located position is not accurate. */
    @SerializedName("loc_inaccurate")
    public int locInaccurate;
    /** Taken from local storage rather than the server reply. */
    public boolean isLocal;
    /** The place is shown with a real picture. */
    @SerializedName("is_real_pic_type")
    public boolean isRealPicType;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    /**
     * Returns the list itself, or null when the reply had none.
     */
    public ArrayList<RpcPoi> getSubPoiList() {
        return sub_poi_list;
    }

    /**
     * Any value but 1 counts as accurate, including the default 0 of a reply without the field.
     */
    public boolean isLocInaccurate() {
        return locInaccurate == 1;
    }

    /**
     * Only base_info decides; a place with extend info alone still counts as empty.
     */
    public boolean isBaseInforNotEmpty() {
        return base_info != null;
    }

    @Override
    public String toString() {
        return "RpcPoi{base_info=" + base_info + ", searchId='" + searchId + "', isLocal=" + isLocal + "}";
    }
}
