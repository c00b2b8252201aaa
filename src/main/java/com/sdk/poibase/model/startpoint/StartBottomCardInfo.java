package com.sdk.poibase.model.startpoint;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

/**
 * The bottom card of a start (or drop-off) point: a top and a bottom line.
 */
public class StartBottomCardInfo implements Serializable {
    /**
     * Either line is null when the reply omits it.
     */
    @SerializedName("card_top")
    public ContentAndColor cardTop;
    @SerializedName("card_bottom")
    public ContentAndColor cardBottom;
}
