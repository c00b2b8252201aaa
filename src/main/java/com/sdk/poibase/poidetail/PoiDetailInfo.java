/*
 * Response model for a POI detail request: Gson fills the search id and the nested detail data
 * from the serialized names. The accessors reach two levels down into the detail's base info. Each
 * one falls back to a default instead of throwing when a level is missing.
 */
package com.sdk.poibase.poidetail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

/**
 * 搜索返回model
 */
public class PoiDetailInfo extends HttpResultBase {

    /**
     * 请求id
     */
    @SerializedName("search_id")
    public String searchId;

    /**
     * POI点详情数据
     */
    @SerializedName("poi_info")
    public PoiDetailInfoData poiDetailInfoData;

    /**
     * Poi点ID是否为空
     */
    public boolean isEmptyPoiId() {
        // A missing detail object, missing base info, or a null or empty id all count as empty, so
        // a partial response never throws here.
        if (poiDetailInfoData != null
            && poiDetailInfoData.poiDetailBaseInfo != null
            && !TextUtils.isEmpty(poiDetailInfoData.poiDetailBaseInfo.poi_id)) {
            return false;
        }
        return true;
    }

    /**
     * 获得Poi点ID
     */
    public String getPoiId() {
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            return poiDetailInfoData.poiDetailBaseInfo.poi_id;
        }
        // When base info exists but its id is null, this returns null, not the empty string, while
        // isEmptyPoiId still reports it as empty.
        return "";
    }

    /**
     * 获得纬度
     */
    public double getLat() {
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            return poiDetailInfoData.poiDetailBaseInfo.lat;
        }
        return 0d;
    }

    /**
     * 获得经度
     */
    public double getLng() {
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            return poiDetailInfoData.poiDetailBaseInfo.lng;
        }
        return 0d;
    }

    @Override
    public String toString() {
        return "PoiDetailInfo{" +
                "searchId='" + searchId + '\'' +
                ", poiDetailInfoData=" + poiDetailInfoData +
                '}';
    }
}
