/*
 * Builds the request for a batch update of saved points: getParamMap adds the switch, update time,
 * scene and search switch to the common query parameters, and getBodyMap turns homeInfo,
 * companyInfo and the poi_info groups into JSON text. Both maps read the same public fields, so
 * callers fill the fields before asking for either map. A missing point or a JSON failure yields
 * an empty string or "[]" for that body field in place of an exception.
 */
package com.sdk.poibase.homecompany.param;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUpdateParam extends CommonParam {
    public static final String REQUEST_SCENE_VALUE = "home_company";
    public static final String REQUEST_SEARCH_SCENE = "search_history"; //请求场景:搜索历史记录

    public int    switchStatus;//服务端字段名:home_company_switch
    public int    updateTime;
    public String requestScene;
    public int    addressType = 0;// 0-默认，全部。1-家。2-公司。3-学校
    public int    searchSwitch;// 是否能提交搜索地址 0 不能 1能否
    /**
     * Groups sent under "poi_info"; it starts as an empty list, so a caller that adds nothing
     * sends "[]".
     */
    public List<BatchPoiInfoParam> poi_info = new ArrayList<>();

    /**
     * Each of these is serialized on its own; a null value, or one without base_info, is sent as
     * an empty string, not as an object.
     */
    public RpcPoi homeInfo, companyInfo;

    /**
     * Starts from a fresh common map on each call, then adds four keys; requestScene is put as is,
     * so it may be null.
     */
    public Map<String, Object> getParamMap(Context ctx) {
        Map<String, Object> map = getCommonParam(ctx);
        map.put("home_company_switch", switchStatus);
        map.put("update_time", updateTime);
        map.put("request_scene", requestScene);
        map.put("search_switch", searchSwitch);
        return map;
    }

    /**
     * Each value is a JSON string, not a nested map, so the body carries serialized text for
     * home_info, company_info and poi_info.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("home_info", generatePoiJson(homeInfo));
        map.put("company_info", generatePoiJson(companyInfo));
        map.put("poi_info", generatePoiInfoJson(poi_info));
        return map;
    }

    /**
     * Returns "" when the point or its base_info is missing; otherwise it copies the base fields,
     * sends city_id under "urbo", and reduces curTimeMills by integer division, so 1234567 ms
     * becomes 1234.
     */
    private String generatePoiJson(RpcPoi rpcPoi) {
        JSONObject jsonObject = new JSONObject();

        try {

            if (rpcPoi == null || rpcPoi.base_info == null) {
                return "";
            }
            jsonObject.put("poi_id", rpcPoi.base_info.poi_id);
            jsonObject.put("displayname", rpcPoi.base_info.displayname);
            jsonObject.put("address", rpcPoi.base_info.address);
            jsonObject.put("lat", rpcPoi.base_info.lat);
            jsonObject.put("lng", rpcPoi.base_info.lng);
            // curTimeMills is in milliseconds; update_time is sent in seconds like the other update
            // times.
            jsonObject.put("update_time", (int) (rpcPoi.curTimeMills / 1000));
            jsonObject.put("status", rpcPoi.status);
            jsonObject.put("urbo", rpcPoi.base_info.city_id);
            jsonObject.put("src_tag", rpcPoi.base_info.srctag);
        } catch (JSONException e) {
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * A null or empty list gives "[]"; otherwise each group becomes {caller, poi_type, pois}.
     */
    private String generatePoiInfoJson(List<BatchPoiInfoParam> rpcPoiList) {
        JSONArray jsonArray = new JSONArray();

        if (CollectionUtil.isEmpty(rpcPoiList)) {
            return "[]";
        }

        try {
            for (BatchPoiInfoParam rpcPoi : rpcPoiList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("caller", rpcPoi.caller);
                jsonObject.put("poi_type", rpcPoi.poi_type);

                JSONArray pois = new JSONArray();
                // Points that are null or lack base_info are skipped, so a group can end up with
                // an empty pois array; a null pois list raises an exception that the catch below
                // turns into "[]".
                for (RpcPoi poi : rpcPoi.pois) {
                    if (poi == null || poi.base_info == null) {
                        continue;
                    }
                    JSONObject poiObj = new JSONObject();

                    RpcPoiBaseInfo base_info = poi.base_info;
                    poiObj.put("poi_id", base_info.poi_id);
                    poiObj.put("displayname", base_info.displayname);
                    poiObj.put("address", base_info.address);
                    poiObj.put("lat", base_info.lat);
                    poiObj.put("lng", base_info.lng);
                    // saveTime is sent unchanged here, unlike the single points, which convert
                    // curTimeMills.
                    poiObj.put("update_time", poi.saveTime);

                    poiObj.put("status", poi.status);
                    poiObj.put("urbo", base_info.city_id);
                    poiObj.put("src_tag", base_info.srctag);

                    // The key is added only for a non-empty record type, so the server sees no
                    // record_type key at all when there is none.
                    if (!TextUtils.isEmpty(base_info.recordType)) {
                        poiObj.put("record_type", base_info.recordType); //历史记录的预输入框
                    }

                    pois.put(poiObj);
                }
                jsonObject.put("pois", pois);

                jsonArray.put(jsonObject);
            }


        } catch (Exception e) {
            return "[]";
        }

        return jsonArray.toString();
    }


    /**
     * BatchPoiInfoParam has no toString of its own, so the poi_info entries print with Object's
     * default form.
     */
    @Override
    public String toString() {
        return "BatchUpdateParam{" +
                "productId=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", requesterType='" + requesterType + '\'' +
                ", searchTargetAddress=" + searchTargetAddress +
                ", currentAddress=" + currentAddress +
                ", phoneNum='" + phoneNum + '\'' +
                ", token='" + token + '\'' +
                ", callerId='" + callerId + '\'' +
                ", passengerType='" + passengerType + '\'' +
                ", extendParam='" + extendParam + '\'' +
                ", isGlobalRequest=" + isGlobalRequest +
                ", lang='" + lang + '\'' +
                ", userId='" + userId + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", switchStatus=" + switchStatus +
                ", updateTime=" + updateTime +
                ", requestScene='" + requestScene + '\'' +
                ", homeInfo=" + homeInfo +
                ", companyInfo=" + companyInfo +
                ", searchSwitch=" + searchSwitch +
                ", poi_info=" + poi_info +
                '}';
    }

    /**
     * One group of points keyed by caller and poi_type; pois starts empty.
     */
    public static class BatchPoiInfoParam {
        public String caller;
        public int    poi_type;
        public List<RpcPoi> pois = new ArrayList<>();
    }
}
