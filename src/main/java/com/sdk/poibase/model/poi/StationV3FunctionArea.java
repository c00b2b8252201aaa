/*
 * One function area of a station, parsed by Gson, holding its flag for default selection, fence
 * info and the points inside it. Its helpers test whether a point belongs to the area by poi id,
 * ignoring case. They also return a copy of the point list and pick the default point, which is
 * the first one with is_recommend_absorb equal to 1.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationV3FunctionArea implements Serializable {

    @SerializedName("function_area")
    public String functionArea;//功能区名称，传递给服务端的key
    @SerializedName("is_default_selected")
    public int defaultSelected;//是否默认被选中
    @SerializedName("fence_info")
    public FenceInfo fenceInfo;
    @SerializedName("area_rec_points")
    public ArrayList<RpcPoi> areaRecPoi;//该功能区内的所有站内点

    public StationV3FunctionArea() {

    }

    @Override
    public String toString() {
        return "StationV3FunctionArea{"
                + "functionArea='" + functionArea + '\''
                + ", defaultSelected=" + defaultSelected
                + ", fenceInfo=" + fenceInfo
                + ", areaRecPoi=" + areaRecPoi
                + '}';
    }

    /**
     * 功能区内是否存在该站内点
     * @param rpcPoi
     * @return
     */
    public boolean isExistPoiInArea(RpcPoi rpcPoi) {
        // A null point, or one with empty base info, is never reported as present.
        if(rpcPoi == null) {
            return false;
        }

        if(areaRecPoi != null) {
            for(int i = 0; i < areaRecPoi.size(); i++) {
                RpcPoi poi = areaRecPoi.get(i);
                if(rpcPoi.isBaseInforNotEmpty() && poi != null && poi.isBaseInforNotEmpty()) {
                    // Points match by poi_id ignoring case, so "AB1" and "ab1" count as the same
                    // point.
                    if(rpcPoi.base_info.poi_id.equalsIgnoreCase(poi.base_info.poi_id)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取功能区内所有站内点的副本
     * @return
     */
    public List<RpcPoi> getAllAreaRecPoiList() {
        // Returns a new list, so callers can change it without altering areaRecPoi, though the
        // RpcPoi objects are shared.
        List<RpcPoi> list = new ArrayList<>();
        if(areaRecPoi != null) {
            list.addAll(areaRecPoi);
        }
        return list;
    }

    /**
     * 获取默认站内点
     * @return RpcPoi
     */
    public RpcPoi getDefaultRecPoi() {
        // Returns the first point marked is_recommend_absorb == 1, or null if none is marked.
        if(areaRecPoi != null) {
            for(int i = 0; i < areaRecPoi.size(); i++) {
                RpcPoi rpcPoi = areaRecPoi.get(i);
                if(rpcPoi != null && rpcPoi.isBaseInforNotEmpty() && rpcPoi.base_info.is_recommend_absorb == 1) {
                    return rpcPoi;
                }
            }
        }
        return null;
    }
}
