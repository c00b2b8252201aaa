/*
 * Builds the request for fetching POI detail. convertFromPoiSelectParam copies the shared identity
 * and map settings from a selection param. getParamMap adds a fixed api version and scene to the
 * inherited common query parameters. getBodyMap encodes the target POI as a JSON string. poiInfo
 * must be set before getBodyMap, because the body is built from it.
 */
package com.sdk.poibase.poidetail;

import android.content.Context;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取POI详情信息的请求参数model
 */
public class PoiDetailParam extends CommonParam {

    /**
     * 请求场景
     */
    public String requestScene;

    /**
     * 要请求的POI信息
     */
    public RpcPoi poiInfo;

    /**
     * 构造函数
     */
    public PoiDetailParam() {
        super();
    }

    /**
     * 通过PoiSelectParam构造PoiDetailParam
     */
    public static PoiDetailParam convertFromPoiSelectParam(PoiSelectParam param) {
        PoiDetailParam detailParam = new PoiDetailParam();
        // A null source yields a param holding only the constructor's defaults rather than null,
        // so callers need no null check.
        if (param == null) {
            return detailParam;
        }
        detailParam.callerId = param.callerId;
        detailParam.productid = param.productid;
        detailParam.accKey = param.accKey;
        detailParam.mapType = param.mapType;
        detailParam.coordinateType = param.coordinateType;
        detailParam.requesterType = param.requesterType;
        detailParam.phoneNum = param.phoneNum;
        detailParam.token = param.token;
        detailParam.passengerType = param.passengerType;
        detailParam.lang = param.lang;
        detailParam.userId = param.userId;
        detailParam.accessKeyId = param.accessKeyId;
        detailParam.isGlobalRequest = param.isGlobalRequest;
        return detailParam;
    }

    /**
     * 获得请求参数
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("api_version", "1.0.3");
        map.put("request_scene", "rec_local_point");
        return map;
    }

    /**
     * 获得请求body
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // poi_info is sent as a JSON-encoded string value inside the body map, not as a nested
        // object.
        hashMap.put("poi_info", generatePoiJson(poiInfo));
        return hashMap;
    }

    /**
     * 生成POI信息的json串
     */
    private String generatePoiJson(RpcPoi poi) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Without base info the body value is the empty object "{}", which is still valid
            // JSON.
            if(poi.base_info!=null){
                jsonObject.put("poi_id", poi.base_info.poi_id);
                jsonObject.put("lat", poi.base_info.lat);
                jsonObject.put("lng", poi.base_info.lng);}
            return jsonObject.toString();
        } catch (JSONException e) {
            // JSONObject.put rejects NaN or infinite coordinates with JSONException; in that case
            // the body value becomes an empty string instead of the error propagating.
            return "";
        }
    }
}
