package com.sdk.poibase.model.tabhandle;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public class TabHandleEndPoi {

    @SerializedName("rec_end_points")
    public List<RpcPoi> recEndPoints;

    @SerializedName("rgeo_result")
    public List<RpcPoi> rgeoResult;

    @SerializedName("is_trigger_end_point")
    public boolean isTriggerEndPoint;

    /**
     * Throws NullPointerException if either list is null, for example when the response omits that
     * key.
     */
    @Override
    public String toString() {
        return "rec_end_points:" + recEndPoints.toString() +"——————" +
                "rgeo_result:" + rgeoResult.toString() +"——————" +
                "is_trigger_end_point:" + isTriggerEndPoint;
    }
}
