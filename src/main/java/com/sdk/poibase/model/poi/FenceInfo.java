/*
 * Gson model of a fence around a place, used as the start fence and fence list of
 * ReverseStationsInfo and inside station function areas: an id, two int flags, an outline of
 * FenceLatLng points and a FenceStyle.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fence around a place: its id, whether to draw it, its outline and style.
 */
public class FenceInfo implements Serializable {
    @SerializedName("fence_id")
    public String fenceId;
    @SerializedName("draw_fence")
    public int drawFence;
    @SerializedName("infence_absorb")
    public int infenceAbsorb;
    /**
     * Points are kept in reply order; the field is null when the key is missing.
     */
    @SerializedName("polygon")
    public ArrayList<FenceLatLng> polygon;
    @SerializedName("fence_style")
    public FenceStyle fenceStyle;

    /**
     * Fill colour, stroke colour and stroke width are all kept as the raw strings of the reply, so
     * the width must be parsed by whoever draws it.
     */
    public static class FenceStyle implements Serializable {
        @SerializedName("fence_fill_color")
        public String fenceFillColor;
        @SerializedName("fence_stroke_color")
        public String fenceStrokeColor;
        @SerializedName("fence_stroke_width")
        public String fenceStrokeWidth;
    }
}
