package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The guide line of a station point: its text, colour and link.
 */
public class StationGuideinfo implements Serializable {
    /**
     * The JSON keys are fixed by the annotations, so renaming a field does not change what is
     * parsed.
     */
    @SerializedName("content")
    public String guideContent;
    @SerializedName("content_color")
    public String guideContentColor;
    @SerializedName("url")
    public String guideUrl;
}
