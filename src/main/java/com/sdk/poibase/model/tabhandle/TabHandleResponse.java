/*
 * Gson model of the tab-change response: start-point and end-point groups plus way points, tagged
 * with a search_id.
 */
package com.sdk.poibase.model.tabhandle;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.util.List;

public class TabHandleResponse extends HttpResultBase {

    @SerializedName(value = "search_id")
    public String search_id;
    @SerializedName(value = "start_poi")
    public TabHandleStartPoi startPoi;
    @SerializedName(value = "passby_poi")
    public List<Object> passWayPoi;
    @SerializedName(value = "end_poi")
    public TabHandleEndPoi endPoi;

    /**
     * A part that is missing from the response is shown as "null".
     */
    @Override
    public String toString() {
        return super.toString() + "search_id:" + search_id + "\n" +
                " result:" +
                "_start_poi:" + startPoi + "\n" +
                " passby_poi:" + passWayPoi + "\n" +
                " end_poi:" + endPoi;
    }
}
