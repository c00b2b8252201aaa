/*
 * Gson model of the guidance for a special place, carried by ReverseStationsInfo as
 * special_poi_info: type, title, icon, description and guidance, each the raw string from the
 * reply.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Guidance shown at a special place (airport, station).
 */
public class SpecialPoiGuidance implements Serializable {
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("description")
    public String description;
    @SerializedName("guidance")
    public String guidance;
}
