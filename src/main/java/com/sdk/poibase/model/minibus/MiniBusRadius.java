/*
 * Gson-mapped, Serializable radius style for minibus stations: a float radius plus colour and
 * border colour strings, read from the radius, color and border_color keys.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The walking radius drawn around minibus stations.
 */
public class MiniBusRadius implements Serializable {
    @SerializedName("radius")
    public float radius;
    @SerializedName("color")
    public String color;
    @SerializedName("border_color")
    public String border_color;
}
