/*
 * Gson reply of the minibus station request, extending HttpResultBase. It pairs a
 * MiniBusStationInfo and a BubbleInfo for the start and for the end of the trip, and each stays
 * null when its key is absent from the reply.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.HttpResultBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the minibus station request: the stations at both ends and their bubbles.
 */
public class MiniBusStationInfoResult extends HttpResultBase implements Serializable {
    @SerializedName("start_station_info")
    public MiniBusStationInfo startStationInfo;
    @SerializedName("end_station_info")
    public MiniBusStationInfo endStationInfo;
    @SerializedName("start_bubble_info")
    public BubbleInfo startBubbleInfo;
    @SerializedName("end_bubble_info")
    public BubbleInfo endBubbleInfo;

    /**
     * Wrapper for the nested bubble_info key, so the bubble of one end is read as
     * startBubbleInfo.bubbleInfo or endBubbleInfo.bubbleInfo.
     */
    public static class BubbleInfo implements Serializable {
        @SerializedName("bubble_info")
        public ContentAndColor bubbleInfo;
    }
}
