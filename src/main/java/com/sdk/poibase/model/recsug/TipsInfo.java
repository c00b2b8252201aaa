/*
 * Gson model of the hint line that RpcRecSug carries as tips_info: text, text colour and
 * background colour, all raw strings from the reply.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hint line of a place list.
 */
public class TipsInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String content_color;
    @SerializedName("background_color")
    public String background_color;
}
