package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Style of a part of a text: colour and weight of [location, location + length).
 */
public class AddressAttribute implements Serializable {
    @SerializedName("color")
    public String color;
    /**
     * The index in the text where the style starts. For example, location 2 with length 3 styles
     * characters 2, 3 and 4.
     */
    @SerializedName("location")
    public int location;
    @SerializedName("length")
    public int length;
    @SerializedName("font_type")
    public int font_type;
}
