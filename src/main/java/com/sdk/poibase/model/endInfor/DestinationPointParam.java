/*
 * Builds the request for preloading a passenger's destination, split into query parameters and a
 * request body. getParamMap starts from the map CommonParam.getCommonParam returns and layers this
 * request's fields onto it. Most optional string fields are added only when non-empty, so the
 * server sees absent keys rather than blank values. getBodyMap turns the two pre-chosen POIs into
 * JSON strings through generatePoiJson.
 */
package com.sdk.poibase.model.endInfor;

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
 * 乘客目的地信息预加载参数
 */
public class DestinationPointParam extends CommonParam {

    public String mode;
    public String networkyType;
    public float userLocAccuracy;
    public String userLocProvider;
    public String channel;
    public String requestSourceType;
    public String passengerId;
    public long localTime;
    public RpcPoiBaseInfo preChooseStartPoi; //前置接口选择的上车点信息
    public RpcPoiBaseInfo preChooseDestationPoi;//前置接口选择的目的地信息


    public int departureTime;

    public String requestScene;

    //场景化slim接口依赖参数
    public static final String DESTINATION_POINT_MODE_O = "o";
    /**
     * Values meant for the mode field; mode is sent only when non-empty.
     */
    public static final String DESTINATION_POINT_MODE_N = "n";
    public static final String REQUEST_SCENE_HAC_MAP_END = "hac_map_end";//乘客取消订单后，进入终点点选地图

    /**
     * api_version is fixed and user_loc_accuracy is always sent, as 0.0 when never set.
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> result = getCommonParam(context);
        result.put("api_version","1.0.3");
        result.put("user_loc_accuracy", this.userLocAccuracy);

        if (!TextUtils.isEmpty(userLocProvider)) {
            result.put("user_loc_provider", userLocProvider);
        }

        if (!TextUtils.isEmpty(networkyType)){
            result.put("networky_type",networkyType);
        }

        if (!TextUtils.isEmpty(passengerId)){
            result.put("passenger_id",passengerId);
        }

        // user_id falls back to passengerId. For example, userId "" with passengerId "42" sends
        // both user_id and passenger_id as "42"; when both are empty, neither key is added.
        if (!TextUtils.isEmpty(userId)){
            result.put("user_id",userId);
        }else {
            if (!TextUtils.isEmpty(passengerId)){
                result.put("user_id",passengerId);
            }
        }

        // The channel sent comes from SystemUtil.getChannelId(), not from this object's channel
        // field.
        String channel = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel)) {
            result.put("channel", channel);
        }

        // local_time is the system clock in epoch milliseconds at the moment the map is built, not
        // the localTime field.
        result.put("local_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(requestSourceType)) {
            result.put("request_source_type", requestSourceType);
        }

        if (!TextUtils.isEmpty(mode)) {
            result.put("mode", mode);
        }

        // map_type is put here only when the inherited mapType is empty, giving it a default; when
        // mapType is set, this method adds no map_type key itself.
        if (TextUtils.isEmpty(mapType)) {
            result.put("map_type", "dmap");
        }

        if (!TextUtils.isEmpty(requestScene)) {
            result.put("request_scene", requestScene);
        }

        return result;
    }

    /**
     * Each pre-chosen POI is added as a JSON string and omitted when null, so with both null the
     * body map is empty.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> hashMap = new HashMap<>();

        if (preChooseStartPoi != null){
            hashMap.put("pre_choose_start_point", generatePoiJson(preChooseStartPoi));
        }

        if (preChooseDestationPoi != null){
            hashMap.put("pre_choose_destination_point", generatePoiJson(preChooseDestationPoi));
        }
        return hashMap;
    }
    /**
     * Copies the POI's fields into one JSON object; with a null poi the result is the empty object
     * "{}". If any put throws JSONException, the whole result becomes an empty string rather than
     * partial JSON.
     */
    private String generatePoiJson(RpcPoiBaseInfo poi) {

        JSONObject json = new JSONObject();
        try {
            if (poi != null) {
                // org.json drops a key whose value is null, so unset object fields are simply
                // missing from the output.
                json.put("poi_id", poi.poi_id);
                json.put("displayname", poi.displayname);
                json.put("address", poi.address);
                json.put("addressAll", poi.addressAll);
                json.put("lat", poi.lat);
                json.put("lng", poi.lng);
                json.put("city_id", poi.city_id);
                json.put("city_name", poi.city_name);
                json.put("srctag", poi.srctag);
                json.put("coordinate_type", poi.coordinate_type);
                json.put("req_search_id ", poi.searchId);
                json.put("walk_distance", poi.walkDistance);
                json.put("walk_time", poi.walkTime);
                json.put("confirm_pop_reason", poi.confirmPopReason);
                json.put("confirm_pop", poi.confirmPop);
                json.put("text_type", poi.textType);
                json.put("req_search_id", poi.searchId);
                json.put("count_down_time", poi.countDownTime);
                json.put("special_poi_tag", poi.specialPoiTag);
            }
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

}
