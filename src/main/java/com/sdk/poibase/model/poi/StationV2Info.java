/*
 * Gson-mapped station description that groups pickup points into named function areas held in
 * stationList. Its helpers read stationList: they list the area names, find an area by name, find
 * the area flagged as default, and find the point whose base info equals a given one.
 * station_trace_id and showStationInfo are filled on the client, not from the response.
 * station_trace_id gets a fresh id for each instance.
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

public class StationV2Info implements Serializable {

    @SerializedName("station_type")
    public int stationType;
    @SerializedName("station_icon")
    public String stationIcon;
    @SerializedName("station_icon_v2")
    public String stationIconV2;
    @SerializedName("top_title")
    public String topTitle;
    @SerializedName("welcome_text")
    public String welcomeText;
    @SerializedName("welcome_text_v2")
    public String welcomeTextV2;
    @SerializedName("station_icon_v65")
    public String stationIconV65;
    @SerializedName("bottom_text")
    public String bottomText;
    @SerializedName("exit_text")
    public String exitext;
    @SerializedName("top_station_list")
    public ArrayList<StationV2FunctionAreaList> stationList;

    //下方是非服务端返回字段，额外定义的
    public String station_trace_id = IdGenerator.generate(null);
    public int showStationInfo;

    public StationV2Info() {

    }

    @Override
    public String toString() {
        return "StationInfo{"
                + "stationType='" + stationType + '\''
                + ", stationIcon='" + stationIcon + '\''
                + ", topTitle='" + topTitle + '\''
                + ", welcomeText='" + welcomeText + '\''
                + ", bottomText='" + bottomText + '\''
                + ", exitext='" + exitext + '\''
                + ", stationList=" + stationList
                + '}';
    }

    /**
     * 展示站点功能区名称列表
     * @return
     */
    public List<String> getStationNameList() {
        // Null areas are skipped, but an area with a null name still adds null. A null stationList
        // gives an empty list, never null.
        List<String> stationNameList = new ArrayList<>();
        if(stationList != null) {
            for(int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList area = stationList.get(i);
                if(area != null) {
                    stationNameList.add(area.name);
                }
            }
        }
        return stationNameList;
    }

    /**
     * 根据功能区名称获取功能区
     * @param name
     * @return
     */
    public StationV2FunctionAreaList getStationV2FunctionAreaList(String name) {
        // Returns the first area whose name equals name, ignoring case. A null name never matches,
        // because equalsIgnoreCase(null) is false.
        if(stationList != null) {
            for(int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList area = stationList.get(i);
                if(area != null && !TextUtils.isEmpty(area.name) && area.name.equalsIgnoreCase(name)) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * 根据RpcPoiBaseInfo获取站点功能区内的RpcPoi
     * @param poiBaseInfo
     * @return
     */
    public RpcPoi getRpcPoiFromBaseInfo(RpcPoiBaseInfo poiBaseInfo) {
        RpcPoi rcpoi = null;
        // Returns null at once for a null argument or an empty stationList.
        if(poiBaseInfo == null || CollectionUtil.isEmpty(stationList)) {
            return rcpoi;
        }

        // The break leaves only the inner loop, so the scan goes on through later areas, and a
        // match in a later area replaces one found earlier. Matching uses base_info.equals, not
        // the poi id.
        for(StationV2FunctionAreaList area : stationList) {
            if(area != null && !CollectionUtil.isEmpty(area.getAllareaRecPois())) {
                for(RpcPoi rpcPoi : area.getAllareaRecPois()) {
                    if(rpcPoi != null && rpcPoi.isBaseInforNotEmpty()) {
                        if(rpcPoi.base_info.equals(poiBaseInfo)) {
                            rcpoi = rpcPoi;
                            break;
                        }
                    }
                }
            }
        }
        return rcpoi;
    }

    /**
     * 根据站点断是否存在默认被选中功能区
     * @return
     */
    public StationV2FunctionAreaList getDefaultSelectedFunctionAreaList() {
        // The default flag is a string here, and only "1" counts; the first area flagged wins.
        if(stationList != null) {
            for(int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList area = stationList.get(i);
                if(area != null && !TextUtils.isEmpty(area.defaultelected) && area.defaultelected.equalsIgnoreCase("1")) {
                    return area;
                }
            }
        }
        return null;
    }
}
