package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A label shown above a bubble: its text, colours (one solid or two for a gradient), draw
 * priority and icon.
 */
public class TagContentAndColor implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String contentColor;
    /**
     * One entry means a solid colour and two mean a gradient. The list is null when the key is
     * absent.
     */
    @SerializedName("background_color")
    public ArrayList<String> backgroundColor;
    /**
     * Stays 0 when the reply has no priority key.
     */
    @SerializedName("priority")
    public int priority;
    @SerializedName("icon")
    public String icon;
}
