/*
 * Holds the pickup guide data as parsed by Gson: a bubble profile text, a jump URL and a list of
 * pictures. Any key missing from the reply stays null.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.scene.PicsInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pictures that guide the passenger to a pickup point.
 */
public class PickupGuideInfo implements Serializable {
    @SerializedName("bubble_profile")
    public String bubbleProfile;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("pics")
    public ArrayList<PicsInfo> pics;
}
