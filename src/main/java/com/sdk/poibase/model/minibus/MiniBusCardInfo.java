/*
 * Holds a minibus card as parsed by Gson: a bottom card that reuses the start point's card type
 * and a label for the bubble top. Absent keys stay null.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The minibus card of a point.
 */
public class MiniBusCardInfo implements Serializable {
    @SerializedName("bottom_card")
    public StartBottomCardInfo bottomCard;
    @SerializedName("bubble_top")
    public ContentAndColor bubbleTop;
}
