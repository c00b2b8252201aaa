/*
 * Gson model of the departure recommendation card carried by ReverseStationsInfo: an int flag for
 * showing the card, plus its title and content text.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation card of a pickup point.
 */
public class PickUpShiftBoxInfo implements Serializable {
    @SerializedName("is_show_departure_card")
    public int isShowDeparureCard;
    @SerializedName("content")
    public String content;
    @SerializedName("title")
    public String title;
}
