/*
 * Builds the request parameters for a minibus station query on top of the common parameter map
 * from the parent class. getParamMap always adds request_scene, then adds token fields that depend
 * on which of the two scene constants requestScene equals. Any other scene, including null, gets
 * only the common map plus request_scene.
 */
package com.sdk.poibase.model.minibus;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班车点请求参数
 */
public class MiniBusStationParam extends CommonParam {
    public static final String STATION_REQUEST_SCENE_ALL_INFO = "all_info";
    public static final String STATION_REQUEST_SCENE_ALL_INFO_BY_SINGLE_TOKEN = "all_info_by_single_token";

    // poi点信息
    public RpcPoi startPoi;
    // 指定终点
    public RpcPoi endPoi;
    // 指定终点类型
    public int endPoiStrategy;
    //需要展示班车点
    public boolean isShowMinibusStation;
    // 请求场景
    public String requestScene;
    public String stationToken;
    //期望接驳点距离终点的距离
    public int busRadius;

    public String startToken;
    public String endToken;

    /**
     * Wraps a single token in a one-key JSON object and returns its string form. If the put throws
     * JSONException, it returns an empty string instead.
     */
    private String generatePoiJson(String token) {
        JSONObject poiObj = new JSONObject();
        try {
            poiObj.put("minibus_station_token", token);
        } catch (JSONException e) {
            return "";
        }
        return poiObj.toString();
    }

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> params = getCommonParam(context);
        params.put("request_scene", requestScene);
        // The constants are compared against requestScene, so a null scene simply matches neither
        // branch. In the all_info scene the token is sent flat, and only when it is non-empty.
        if (STATION_REQUEST_SCENE_ALL_INFO.equals(requestScene) && !TextUtils.isEmpty(stationToken)) {
            params.put("minibus_station_token", stationToken);
        }
        // In the single-token scene, start and end tokens are each sent as a nested JSON string,
        // whether or not they are set.
        if (STATION_REQUEST_SCENE_ALL_INFO_BY_SINGLE_TOKEN.equals(requestScene)) {
            params.put("start_poi", generatePoiJson(startToken));
            params.put("end_poi", generatePoiJson(endToken));
        }
        return params;
    }
}
