package com.sdk.poibase.model.tabhandle;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public class TabHandleStartPoi {

    @SerializedName("rec_start_points")
    public List<RpcPoi> recStartPoints;

    @SerializedName("rgeo_result")
    public List<RpcPoi> rgeoResult;

    @SerializedName("is_trigger_start_point")
    public boolean isTriggerStartPoint;

    /**
     * A list that is null, for example when the response omits that key, is shown as "null".
     */
    @Override
    public String toString() {
        return "rec_start_points:" + recStartPoints +"——————" +
                "rgeo_result:" + rgeoResult +"——————" +
                "is_trigger_start_point:" + isTriggerStartPoint;
    }
}
