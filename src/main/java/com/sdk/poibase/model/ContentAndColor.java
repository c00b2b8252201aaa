/*
 * Gson-mapped description of one styled piece of text: content with attributes, colors, border,
 * sizes, links and left or right text, plus an optional items list of the same type so several
 * entries can be shown as a list. The type string chooses how the piece is drawn, and the TYPE_
 * constants name its values.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentAndColor implements Serializable {

    @SerializedName("content")
    public String content;

    @SerializedName("content_attribute")
    public ArrayList<AddressAttribute> contentattribute;

    @SerializedName("content_color")
    public String     contentColor;
    @SerializedName("background_color")
    public String     backgroundColor;
    @SerializedName("border_color")
    public String     borderColor;
    @SerializedName("border_width")
    public float      borderWidth;
    @SerializedName("background_color_left")
    public String     backgroundColorLeft;
    @SerializedName("icon_url")
    public String     iconUrl;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("min_width")
    public float      minWidth;
    @SerializedName("content_1")// 内容1
    public String     contentDesc;
    @SerializedName("content_2")// 内容2
    public String     contentAddition;
    @SerializedName("left_content")// 左边显示的内容
    public String     contentLeft;
    @SerializedName("right_content")//右边显示的内容
    public String contentRight;
    @SerializedName("padding")
    public float      padding;
    @SerializedName("items")//多个地址显示以列表显示
    public ArrayList<ContentAndColor> items;
    @SerializedName("line_break_mode")
    public int        lineBreakMode;
    @SerializedName("underline_color")
    public String     underLineColor;
    @SerializedName("type")
    public String     type;
    /**
     * Static constants, so Gson neither reads nor writes them; they are only compared against
     * type.
     */
    public static final String TYPE_TEXT         = "text";
    public static final String TYPE_TRANSIT         = "transit";
    public static final String TYPE_VERTICAL_LINE = "vertical_line";
    public static final String TYPE_STAR = "star";
    public static final String TYPE_AVERAGE = "average";
    public static final String TYPE_CHAIN_TAG = "chain_tag";

}
