/*
 * Gson-mapped station description whose function areas are StationV3FunctionArea objects in
 * functionAreaList. Its helpers list the area names, find an area by name, and find the default
 * area. For point lookups, they flatten the points of every area into one list in area order.
 * traceId is generated for each instance on the client, not read from the response.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationV3Info implements Serializable {

    @SerializedName("station_type")
    public int stationType;
    @SerializedName("top_title")
    public String topTitle;
    @SerializedName("station_icon_v65")
    public String stationIconV65;
    @SerializedName("bottom_text")
    public String bottomText;
    @SerializedName("function_area_list")
    public ArrayList<StationV3FunctionArea> functionAreaList;

    /**
     * Set from a field initializer, which Gson runs through the no-argument constructor, giving
     * each instance a fresh id.
     */
    public String traceId = IdGenerator.generate(null);

    public StationV3Info() {

    }

    @Override
    public String toString() {
        return "StationV3Info{"
                + "stationType='" + stationType + '\''
                + ", stationIconV65='" + stationIconV65 + '\''
                + ", topTitle='" + topTitle + '\''
                + ", bottomText='" + bottomText + '\''
                + ", functionAreaList=" + functionAreaList
                + '}';
    }

    /**
     * 展示站点功能区名称列表
     * @return
     */
    public List<String> getFunctionAreaNameList() {
        // Null areas are skipped, but a null functionArea name is still added as null.
        List<String> functionAreaNameList = new ArrayList<>();
        if(functionAreaList != null) {
            for(int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea area = functionAreaList.get(i);
                if(area != null) {
                    functionAreaNameList.add(area.functionArea);
                }
            }
        }
        return functionAreaNameList;
    }

    /**
     * 根据功能区名称获取功能区详情信息
     * @param name
     * @return StationV3FunctionArea
     */
    public StationV3FunctionArea getStationV3FunctionArea(String name) {
        // Returns the first area whose name equals name, ignoring case. A null or empty area name
        // never matches.
        if(functionAreaList != null) {
            for(int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea area = functionAreaList.get(i);
                if(area != null && !TextUtils.isEmpty(area.functionArea) && area.functionArea.equalsIgnoreCase(name)) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * 根据RpcPoiBaseInfo获取站内点的RpcPoi信息
     * @param poiBaseInfo
     * @return RpcPoi
     */
    public RpcPoi getRpcPoiFromBaseInfo(RpcPoiBaseInfo poiBaseInfo) {
        // Returns the first point, in area order and then list order, whose base_info equals the
        // argument. Returns null for a null argument, no areas or no points.
        RpcPoi rpcPoi = null;
        if(poiBaseInfo == null || CollectionUtil.isEmpty(functionAreaList)) {
            return rpcPoi;
        }

        List<RpcPoi> all = getAllAreaRecPoiList();
        if(all == null || CollectionUtil.isEmpty(all)) {
            return rpcPoi;
        }

        for(RpcPoi poi : all) {
            if(poi != null && poi.isBaseInforNotEmpty()) {
                if(poi.base_info.equals(poiBaseInfo)) {
                    rpcPoi = poi;
                    break;
                }
            }
        }

        return rpcPoi;
    }

    /**
     * 获取所有的站内点
     * @return List<RpcPoi>
     */
    public List<RpcPoi> getAllAreaRecPoiList() {
        // Points are concatenated area by area. A point listed in two areas appears twice, and
        // null entries inside an area list are kept.
        List<RpcPoi> list = new ArrayList<>();
        if(functionAreaList != null) {
            for(int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea area = functionAreaList.get(i);
                if(area != null && area.areaRecPoi != null) {
                    list.addAll(area.areaRecPoi);
                }
            }
        }
        return list;
    }

    /**
     * 获取默认功能区
     * @return StationV3FunctionArea
     */
    public StationV3FunctionArea getDefaultSelectedFunctionArea() {
        // Unlike the V2 model, the default flag is an int, and the first area with 1 wins.
        if(functionAreaList != null) {
            for(int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea area = functionAreaList.get(i);
                if(area != null && area.defaultSelected == 1) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * 判断当前站点是否包含该站内点
     * @param poi
     * @return
     */
    public boolean isPoiInFunctionArea(RpcPoi poi) {
        // Delegates to each area's poi-id test, so a match needs the same poi id, ignoring case,
        // not equal base info. A null point gives false.
        boolean isPoiExist = false;
        if(functionAreaList != null) {
            for(int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea area = functionAreaList.get(i);
                if(area != null) {
                    if(area.isExistPoiInArea(poi)) {
                        return true;
                    }
                }
            }
        }
        return isPoiExist;
    }
}
