/*
 * Gson model of the tips bar that RpcRecSug sends above a place list: the text and its colours, a
 * clickable flag kept as a string, AddressAttribute styles for parts of the text, and a
 * RightButton.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tips bar above a place list, with an optional button on its right.
 */
public class TipsBarInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("background_color")
    public String background_color;
    @SerializedName("clickable")
    public String clickable;
    /**
     * Each entry styles the characters of content from location for length characters.
     */
    @SerializedName("tips_attribute")
    public ArrayList<AddressAttribute> tips_attribute;
    @SerializedName("right_button")
    public RightButton right_button;

    /**
     * Text, colour, border and font type of the button; right_button is null when the reply sends
     * no button.
     */
    public static class RightButton implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("content_color")
        public String contentColor;
        @SerializedName("border_color")
        public String borderColor;
        @SerializedName("font_type")
        public int font_type;
    }
}
