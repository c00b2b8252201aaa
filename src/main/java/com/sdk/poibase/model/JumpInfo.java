package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a tap on a place leads: a text and the URL it opens.
 */
public class JumpInfo implements Serializable {
    @SerializedName("content")
    public String content;
    /**
     * Gson leaves either field null when the reply omits it.
     */
    @SerializedName("url")
    public String url;
}
