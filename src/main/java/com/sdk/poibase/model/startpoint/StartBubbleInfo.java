package com.sdk.poibase.model.startpoint;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

/**
 * The bubble over a start (or drop-off) point: icon, top line and bottom line.
 */
public class StartBubbleInfo implements Serializable {
    /**
     * The icon is kept as sent. Either text line is null when the reply omits it.
     */
    @SerializedName("bubble_icon")
    public String bubbleIcon;
    @SerializedName("bubble_top")
    public ContentAndColor bubbleTop;
    @SerializedName("bubble_bottom")
    public ContentAndColor bubbleBottom;
}
