/*
 * Request model for a tab-change query. getParamMap builds the query parameters from the common
 * set plus the tab and user-location fields. getBodyMap turns the start, way-point and end POIs
 * into JSON strings. The three TYPE_ string constants are declared for callers, and nothing here
 * reads them.
 */
package com.sdk.poibase.model.tabhandle;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHandleParam extends CommonParam {
    public static final String TYPE_TRANSPOSITION = "start_end_point_replace";
    public static final String TYPE_SWITCH_TAB = "switch_tab";
    public static final String TYPE_CALL_BACK_ORDER = "call_back_order";

    public int fromTab;
    public int toTab;
    public String requestScene;
    public float userLocAccuracy;// 用户位置精确度（单位m）
    public String userLocProvider;// 用户当前定位类型
    public double userLocTimestamp;// 当前用户位置时间戳（单位s）
    public String channel;

    public RpcPoiBaseInfo startPoi;
    public List<RpcPoiBaseInfo> passWayPoiList;
    public RpcPoiBaseInfo endPoi;

    public Map<String, Object> getParamMap(Context context) {
        // Starts from getCommonParam(context) and then puts these keys over it, so any common key
        // with the same name is replaced. Unlike getBodyMap, values go in without null checks.
        Map<String, Object> param = getCommonParam(context);

        param.put("from_tab", fromTab);
        param.put("tab", toTab);
        param.put("request_scene", requestScene);// 查询场景
        param.put("user_loc_accuracy", userLocAccuracy);
        param.put("user_loc_provider", userLocProvider);
        param.put("user_loc_timestamp", userLocTimestamp);

        param.put("channel", channel);

        return param;
    }

    /**
     * Each key is present only when its POI data is set, and an empty passWayPoiList is treated
     * like null, so no passby_poi key is sent. Each value is a JSON array encoded as a String, not
     * a nested object.
     */
    public Map<String, Object> getBodyMap() {
        Map<String, Object> body = new HashMap<>();
        if (startPoi != null) {
            body.put("start_poi", generatePoiJson(startPoi));
        }
        if (passWayPoiList != null && !passWayPoiList.isEmpty()) {
            body.put("passby_poi", generatePoiListJson(passWayPoiList));
        }
        if (endPoi != null) {
            body.put("end_poi", generatePoiJson(endPoi));
        }
        return body;
    }

    /**
     * Builds an array of arrays: each list entry becomes an inner array holding one POI object, or
     * an empty inner array when the entry is null. Example: [A, null] gives [[{...A}],[]], so
     * positions stay aligned with the input list.
     */
    private String generatePoiListJson(List<RpcPoiBaseInfo> list) {
        JSONArray jsonList = new JSONArray();
        for (RpcPoiBaseInfo baseInfo : list) {

            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            if (baseInfo != null) {
                // A JSONException, which org.json throws for a NaN or infinite lat or lng, is
                // swallowed. The partly filled object is then not added, and that entry stays an
                // empty array.
                try {
                    json.put("poi_id", baseInfo.poi_id);
                    json.put("lat", baseInfo.lat);
                    json.put("lng", baseInfo.lng);
                    json.put("displayname", baseInfo.displayname);
                    // An empty or null coordinate_type falls back to gcj02.
                    json.put("coordinate_type", TextUtils.isEmpty(baseInfo.coordinate_type) ? "gcj02" : baseInfo.coordinate_type);
                    json.put("address", baseInfo.address);//短地址
                    json.put("addressAll", baseInfo.addressAll);//带详细信息的
                    json.put("req_search_id", baseInfo.searchId);
                    json.put("srctag", baseInfo.srctag);
                    json.put("city_id", baseInfo.city_id);
                    json.put("city_name", baseInfo.city_name);
                    json.put("from_business", baseInfo.fromBusiness);
                    json.put("poi_type", baseInfo.poiType);
                    json.put("address_type", baseInfo.addressType);
                    jsonArray.put(json);
                } catch (JSONException e) {
                }
            }

            jsonList.put(jsonArray);
        }
        return jsonList.toString();
    }

    /**
     * Wraps a single POI in a one-element array, [{...}], the same per-entry shape as
     * generatePoiListJson. A null baseInfo gives [{}], and any JSONException gives an empty string
     * instead of an array.
     */
    private String generatePoiJson(RpcPoiBaseInfo baseInfo) {
        JSONArray jsonList = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            if (baseInfo != null) {
                // org.json drops a key whose value is null, so null string fields such as
                // displayname are left out of the object rather than sent as null.
                json.put("poi_id", baseInfo.poi_id);
                json.put("lat", baseInfo.lat);
                json.put("lng", baseInfo.lng);
                json.put("displayname", baseInfo.displayname);
                json.put("coordinate_type", TextUtils.isEmpty(baseInfo.coordinate_type) ? "gcj02" : baseInfo.coordinate_type);
                json.put("address", baseInfo.address);//短地址
                json.put("addressAll", baseInfo.addressAll);//带详细信息的
                json.put("req_search_id", baseInfo.searchId);
                json.put("srctag", baseInfo.srctag);
                json.put("city_id", baseInfo.city_id);
                json.put("city_name", baseInfo.city_name);
                json.put("from_business", baseInfo.fromBusiness);
                json.put("poi_type", baseInfo.poiType);
                json.put("address_type", baseInfo.addressType);
            }
            jsonList.put(json);

            return jsonList.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return "{" +
                "from_tab:" + fromTab +
                "_tab:" + toTab +
                "_request_scene:" + requestScene +
                "_user_loc_accuracy:" + userLocAccuracy +
                "_user_loc_provider:" + userLocProvider +
                "_user_loc_timestamp:" + userLocTimestamp +
                "_channel:" + channel +
                '}';
    }
}
