/*
 * Builds the query map and the body map for a white-line (park line) request. Callers fill the
 * public fields first. getParamMap extends the common parameters with location accuracy, draw
 * type, identity, channel, order id, request type and a fresh client timestamp. getBodyMap
 * serializes the pickup point, and for end-type requests also the drop-off point, as JSON strings
 * produced by generatePoiJson.
 */
package com.sdk.poibase.model.parkline;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白线请求参数
 */
public class ParkLineParam extends CommonParam {
    /**
     * These are the allowed values of parkLineRequestType; getBodyMap matches END_REQUEST_TYPE
     * case-insensitively.
     */
    public static final String START_REQUEST_TYPE = "start";
    public static final String END_REQUEST_TYPE = "end";
    // 网络类型
    public String networkyType;
    // 上车点信息
    public RpcPoiBaseInfo address;
    // 下车点信息
    public RpcPoiBaseInfo endAddress;
    // 定位精度
    public float userLocAccuracy;
    // 定位provider
    public String userLocProvider;

    /**
     * 用户id
     */
    public String passengerId;

    /**
     * 渠道
     */
    public String channel;

    // 画线类型 0 默认 1返回全部
    public int draw_type = DRAW_LINE_TYPE_DEFAULT;

    /**
     * 画线实时请求的订单id
     */
    public String orderId;

    /**
     * 服务的时间戳
     */
    public int departureTime;
    /**
     * 本地用的，本地获取的system时间戳,用于问题排查
     * 这个值不需要上传到服务器
     */
    public long localTime;

    // 白线请求时机：start 起点，end 终点
    public String parkLineRequestType;
    /**
     * These are the values for draw_type; fields default to DRAW_LINE_TYPE_DEFAULT.
     */
    public static final int DRAW_LINE_TYPE_ALL = 1;
    public static final int DRAW_LINE_TYPE_DEFAULT = 0;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> params = getCommonParam(context);
        params.put("api_version", "1.0.3");
        // Accuracy is always sent, even when it is 0. Provider, network type and passenger id are
        // added only when non-empty.
        params.put("user_loc_accuracy", userLocAccuracy);
        if (!TextUtils.isEmpty(userLocProvider)) {
            params.put("user_loc_provider", userLocProvider);
        }
        if (!TextUtils.isEmpty(networkyType)) {
            params.put("networky_type", networkyType);
        }
        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }
        params.put("draw_type", draw_type);
        // user_id comes from the inherited userId, or from passengerId when that is empty. When
        // both are empty, no user_id key is added.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            params.put("user_id", passengerId);
        }
        // The channel value comes from SystemUtil.getChannelId, not from this class's channel
        // field, and is skipped when empty.
        String channel1 = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel1))
            params.put("channel", channel1);
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }
        if (!TextUtils.isEmpty(parkLineRequestType)) {
            params.put("request_type", parkLineRequestType);
        }
        // local_time is the clock at the moment the map is built, not the localTime field.
        params.put("local_time", System.currentTimeMillis());
        return params;
    }

    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start_point", generatePoiJson(address));
        // For example, a request type of "END" or "end" adds end_point, while "start" or null
        // sends only start_point.
        if(END_REQUEST_TYPE.equalsIgnoreCase(parkLineRequestType)) {
            params.put("end_point", generatePoiJson(endAddress));
        }
        return params;
    }

    /**
     * Returns "{}" when the info is null, and "" when a put throws JSONException. The search id is
     * written under two keys.
     */
    private String generatePoiJson(RpcPoiBaseInfo rpcPoiBaseInfo) {
        JSONObject poiObj = new JSONObject();
        try {
            if (rpcPoiBaseInfo != null) {
                poiObj.put("poi_id", rpcPoiBaseInfo.poi_id);
                poiObj.put("lat", rpcPoiBaseInfo.lat);
                poiObj.put("lng", rpcPoiBaseInfo.lng);
                poiObj.put("city_id", rpcPoiBaseInfo.city_id);
                poiObj.put("srctag", rpcPoiBaseInfo.srctag);
                poiObj.put("coordinate_type", rpcPoiBaseInfo.coordinate_type);
                poiObj.put("search_id", rpcPoiBaseInfo.searchId);

                poiObj.put("req_search_id ", rpcPoiBaseInfo.searchId);
                poiObj.put("walk_distance", rpcPoiBaseInfo.walkDistance);
                poiObj.put("walk_time", rpcPoiBaseInfo.walkTime);
                poiObj.put("confirm_pop_reason", rpcPoiBaseInfo.confirmPopReason);
                poiObj.put("confirm_pop", rpcPoiBaseInfo.confirmPop);
                poiObj.put("text_type", rpcPoiBaseInfo.textType);
                poiObj.put("count_down_time", rpcPoiBaseInfo.countDownTime);
                poiObj.put("special_poi_tag", rpcPoiBaseInfo.specialPoiTag);
            }
        } catch (JSONException e) {
            return "";
        }
        return poiObj.toString();
    }
}
