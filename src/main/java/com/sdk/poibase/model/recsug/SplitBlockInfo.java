package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of a recommendation list: its type, its title line and the ids of the places in it.
 */
public class SplitBlockInfo implements Serializable {
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    /**
     * Styles ranges of the title by location and length.
     */
    @SerializedName("content_attribute")
    public ArrayList<AddressAttribute> contentAttribute;
    @SerializedName("icon")
    public String icon;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("border_color")
    public String borderColor;
    /**
     * A string, unlike the float border width of FrameInfo, so it must be parsed before drawing.
     */
    @SerializedName("border_width")
    public String borderWidth;
    /**
     * Holds place ids only, not RpcPoi objects.
     */
    @SerializedName("poi_list")
    public ArrayList<String> poiList;
}
