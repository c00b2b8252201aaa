/*
 * Gson model pairing the base info and the extend info of one place.
 */
package com.sdk.poibase.poidetail;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.io.Serializable;

/**
 * The detail of one place.
 */
public class PoiDetailInfoData implements Serializable {
    @SerializedName("base_info")
    public RpcPoiBaseInfo poiDetailBaseInfo;
    @SerializedName("extend_info")
    public RpcPoiExtendInfo poiDetailExtendInfo;

    @Override
    public String toString() {
        // Only the base info is printed; the extend info is left out of the text.
        return "PoiDetailInfoData{poiDetailBaseInfo=" + poiDetailBaseInfo + "}";
    }
}
