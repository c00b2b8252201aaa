package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common head of every place-server reply: errno 0 means success, errmsg tells why otherwise.
 */
public class HttpResultBase implements Serializable {
    /**
     * An int, so a reply without errno reads as 0, the same as success.
     */
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;

    @Override
    public String toString() {
        return "HttpResultBase{errno=" + errno + ", errmsg='" + errmsg + "'}";
    }
}
