/*
 * Builds the query map and the JSON body for a scene request, starting from the common map that
 * CommonParam supplies. getParamMap adds most optional keys only when they are set, and it writes
 * defaults for channel and departureTime back into the fields, so those values persist for later
 * calls. getBodyMap serializes the previous start and destination POIs into JSON strings.
 */
package com.sdk.poibase.model.scene;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneInfoParam extends CommonParam {

    // 出发时间
    public long departureTime;
    // 起点经度
    public double startPoiLng;
    // 起点纬度
    public double startPoiLat;
    // 乘客位置经度
    public double userLocLng;
    // 乘客位置纬度
    public double userLocLat;
    //乘客id
    public String passengerId;
    // 渠道id
    public String channel;
    // 请求场景
    public String requestScene;
    // 常用地址总数
    public int topList;
    // 获取常用地址列表
    public int isNeedCommon;

    public String orderID;
    // 非首页常用地址
    public String poiIds;
    // 设置首页常用地址所需的参数
    public String startPoiId;
    // 上次的起点
    public RpcPoiBaseInfo startPoi;
    // 上次的终点
    public RpcPoiBaseInfo destPoi;

    public static final String SCENE_PICKUP_GUIDE_PIC = "pickup_guide_pic";
    public static final String SCENE_SEND_PASSENGER_AOI = "send_passenger_aoi";
    public static final String SCENE_POI_DETAIL = "poi_detail";
    public static final String SCENE_NA_NETCAR_RIDE_FIRST_PAGE = "na_netcar_ride_first_page";
    public static final String SCENE_DIDIRGEO = "didirgeo";
    public static final String BUBBLE_PAGE = "bubble_page";

    /**
     * userId is inherited from CommonParam, and user_id falls back to passengerId when it is
     * empty. For example, with userId "" and passengerId "42", both passenger_id and user_id are
     * "42".
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("api_version", "1.0.3");
        if (!TextUtils.isEmpty(passengerId)) {
            map.put("passenger_id", passengerId);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            map.put("user_id", passengerId);
        }
        // The channel field itself is overwritten with the system channel id; if that is also
        // empty, channel is left out of the map.
        if (TextUtils.isEmpty(channel)) {
            channel = SystemUtil.getChannelId();
        }
        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }
        if (!TextUtils.isEmpty(requestScene)) {
            map.put("request_scene", requestScene);
        }
        // A zero or negative departureTime is replaced with the current epoch milliseconds and
        // stored back. The check below then always passes, and a reused object sends that same
        // time again on later calls.
        if (departureTime <= 0) {
            departureTime = System.currentTimeMillis();
        }
        if (departureTime > 0) {
            map.put("departure_time", departureTime);
        }

        // topList and isNeedCommon are sent only when positive, so their default of 0 means the
        // key is absent.
        if (topList > 0) {
            map.put("top_list", topList);
        }

        if (isNeedCommon > 0) {
            map.put("is_need_common", isNeedCommon);
        }

        if (!TextUtils.isEmpty(orderID)) {
            map.put("order_id", orderID);
        }

        if (!TextUtils.isEmpty(poiIds)) {
            map.put("poi_id", poiIds);
        }

        if (!TextUtils.isEmpty(startPoiId)) {
            map.put("start_poi_id", startPoiId);
        }
        // Coordinates are sent unconditionally; unset doubles default to 0.0 and are sent as such.
        map.put("start_poi_lat", startPoiLat);
        map.put("start_poi_lng", startPoiLng);
        map.put("user_loc_lng", userLocLng);
        map.put("user_loc_lat", userLocLat);
        return map;
    }

    /**
     * Both keys are always present; a null startPoi or destPoi becomes the string "{}".
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("start_poi", generateBasePoiJson(startPoi));
        map.put("dest_poi", generateBasePoiJson(destPoi));
        return map;
    }

    /**
     * org.json drops a key when put with a null value, so a missing poi_id or displayname is
     * simply absent. If any put throws, "" is returned instead of partial JSON.
     */
    private String generateBasePoiJson(RpcPoiBaseInfo poiBaseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (poiBaseInfo != null) {
                jsonObject.put("poi_id", poiBaseInfo.poi_id);
                jsonObject.put("lng", poiBaseInfo.lng);
                jsonObject.put("lat", poiBaseInfo.lat);
                jsonObject.put("displayname", poiBaseInfo.displayname);
            }
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }
}
