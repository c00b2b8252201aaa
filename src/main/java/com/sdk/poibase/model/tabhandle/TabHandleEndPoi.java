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
     * A list that is null, for example when the response omits that key, is shown as "null".
     */
    @Override
    public String toString() {
        return "rec_end_points:" + recEndPoints +"——————" +
                "rgeo_result:" + rgeoResult +"——————" +
                "is_trigger_end_point:" + isTriggerEndPoint;
    }
}
