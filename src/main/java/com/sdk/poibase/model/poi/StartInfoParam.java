/*
 * Holds the inputs of a pickup-point request and turns them into the two maps sent with it. The
 * caller fills the public fields before calling anything; neither map method changes them.
 * getParamMap builds the flat query parameters, using the Context only for app version and package
 * name. getBodyMap builds the body, whose values are JSON strings made by the private generate
 * helpers from the chosen points and the driver fields. Missing points become the literal "NULL",
 * and a JSON failure becomes an empty string.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.FenceUtil;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.scene.PicsInfo;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartInfoParam implements Serializable {
    private static final long serialVersionUID = -5377319588280017939L;

    public int productid;
    public String acckey;
    public String networkyType;
    public boolean isPassenger = true;
    public String mapSdkType;
    /**
     * wgs84：原始gps坐标
     * gcj02：国测局坐标
     */
    public String coordinateType;
    /**
     * Sent as select_lng and select_lat, so 0.0 goes out when left unset.
     */
    public double reverseLng;
    public double reverseLat;
    /**
     * Used both for the fence check that picks the coordinate type and as the reported user
     * location.
     */
    public double userLng;
    public double userLat;
    public String userId;
    public long userLocalTimestamp;
    /**
     * Together with provider, decides whether the user_loc_ keys are sent at all.
     */
    public float accuracy;
    public String provider;
    public String passengerId;
    public String passengerType;
    public String phoneNum;
    /**
     * Defaults to 0.
     */
    public int strategy = 0;
    public String maplevel;
    public String token;
    public int filterRec;
    public long departureTime;
    public String lang;
    public String requsterType;
    public String requestSrcType;
    //司机id
    public long driverId;
    //司机位置经度
    public double driverLng;
    //司机位置纬度
    public double driverLat;
    //调用方id
    public String callerId;
    /**
     * 上流程透出的起点信息【预上车点】
     */
    public RpcPoi startPoint;
    /**
     * 上流程已选择的终点信息
     */
    public RpcPoiBaseInfo destPoint;
    public String wifiInfor;
    /**
     * 扩展字段
     */
    public String extendParams;

    public String requestScene;
    public String orderId;

    /**
     * 用户选择的上车点
     */
    public RpcPoi orderStartPoint;

    /**
     * 用户选择的终点
     */
    public RpcPoiBaseInfo orderEndPoint;

    /**
     * Lists only some of the fields; phoneNum, passengerType, networkyType, callerId, orderId,
     * extendParams and the point objects are left out.
     */
    @Override
    public String toString() {
        return "StartInfoParam{"
                + "productid=" + productid
                + ", acckey='" + acckey + '\''
                + ", isPassenger=" + isPassenger
                + ", mapSdkType='" + mapSdkType + '\''
                + ", coordinateType='" + coordinateType + '\''
                + ", reverseLng=" + reverseLng
                + ", reverseLat=" + reverseLat
                + ", userLng=" + userLng
                + ", userLat=" + userLat
                + ", userId=" + userId
                + ", userLocalTimestamp=" + userLocalTimestamp
                + ", accuracy=" + accuracy
                + ", provider='" + provider + '\''
                + ", passengerId='" + passengerId + '\''
                + ", strategy=" + strategy
                + ", maplevel='" + maplevel + '\''
                + ", token='" + token + '\''
                + ", filterRec=" + filterRec
                + ", departureTime=" + departureTime
                + ", lang='" + lang + '\''
                + ", requsterType='" + requsterType + '\''
                + ", requestSrcType='" + requestSrcType + '\''
                + ", driverId=" + driverId
                + ", driverLng=" + driverLng
                + ", driverLat=" + driverLat
                + '}';
    }

    /**
     * Builds a new map on each call. Optional strings are added only when non-empty, while numeric
     * fields always go out, with 0 when unset.
     */
    public HashMap<String, Object> getParamMap(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // Fixed protocol version, not taken from any field.
        params.put("api_version", "1.0.3");
        params.put("product_id", productid);
        // An empty or null acckey falls back to one derived from productid, so acc_key is always
        // present.
        if (TextUtils.isEmpty(acckey)) {
            params.put("acc_key", SidConverter.bizIdToAcckey(productid));
        } else {
            params.put("acc_key", acckey);
        }

        if (!TextUtils.isEmpty(networkyType)) {
            params.put("networky_type", networkyType);
        }

        // Without a Context, app_version and app_id are left out rather than sent empty.
        if (context != null) {
            params.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));
            params.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }

        if (!TextUtils.isEmpty(passengerType)) {
            params.put("passenger_type", passengerType);
        }

        // Fixed value that does not depend on any field.
        params.put("platform", "2");
        // Put even when mapSdkType is null.
        params.put("map_type", mapSdkType);

        // The key is sent only if the caller set a type. When the user location counts as global
        // by FenceUtil, it is replaced by "wgs84": for example, "gcj02" with a location judged
        // global is sent as "wgs84".
        if (!TextUtils.isEmpty(coordinateType)) {
            String coordinateTypeTemp;
            if (FenceUtil.isGlobalRequestByLocation(userLng, userLat)) {
                coordinateTypeTemp = "wgs84";
            } else {
                coordinateTypeTemp = coordinateType;
            }
            params.put("coordinate_type", coordinateTypeTemp);
        }

        if (!TextUtils.isEmpty(requsterType)) {
            params.put("requester_type", requsterType);
        }

        params.put("select_lng", reverseLng);
        params.put("select_lat", reverseLat);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // A missing userId falls back to passengerId, which may itself be null.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            params.put("user_id", passengerId);
        }
        params.put("lang", lang);
        // The location block is sent only when a provider is named or accuracy is not exactly 0.
        // For example, an empty provider with accuracy 0 sends no user_loc_ keys, while provider
        // "gps" with accuracy 0 sends all four of them.
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0.0f) != 0) {
            // 仅在有定位的时候上传坐标信息
            params.put("user_loc_lng", userLng);
            params.put("user_loc_lat", userLat);
            params.put("user_loc_accuracy", accuracy);
            params.put("user_loc_provider", provider);
            // A timestamp of 0 or less is treated as absent; a positive one is converted by
            // translateSecond before sending.
            if (userLocalTimestamp > 0) {
                params.put("user_loc_timestamp", PoiBaseLibCommonUtil.translateSecond(userLocalTimestamp));
            }
        }
        // filter_rec and departure_time always go out, as 0 when unset.
        params.put("filter_rec", filterRec);
        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }
        params.put("departure_time", departureTime);

        if (!TextUtils.isEmpty(requestSrcType)) {
            params.put("request_source_type", requestSrcType);
        }

        // A missing caller id is reported as "map_default" rather than omitted.
        if (!TextUtils.isEmpty(callerId)) {
            params.put("caller_id", callerId);
        } else {
            params.put("caller_id", "map_default");
        }

        // Channel comes from SystemUtil, not from this object, and is skipped when empty.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel", channelId);
        }

        // The device clock is read at build time, so two calls never give identical maps.
        params.put("local_time", System.currentTimeMillis());
        // Fixed version tags sent with every request.
        params.put("sub_app_version_60", "v1");
        params.put("sub_app_version", "app_version_6_0");
        if (!TextUtils.isEmpty(requestScene)) {
            params.put("request_scene", requestScene);
        }

        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }

        return params;
    }

    /**
     * Every value put here is a String. The four point keys and driver_info are always present,
     * even when their sources are null or zero.
     */
    public HashMap<String, Object> getBodyMap(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        //上个页面上传的起点终点信息
        params.put("pre_choose_start_point", generatePoiJson(startPoint));
        params.put("pre_choose_destination_point", generatePoiBaseInfoJson(destPoint));

        // 用户选择的上车点
        RpcPoi orderPoi;
        // The pickup point the user chose is serialized with the same helper as startPoint, so an
        // empty base info also gives "NULL".
        orderPoi = orderStartPoint;
        params.put("pre_choose_order_start_point", generatePoiJson(orderPoi));
        params.put("pre_choose_order_destination_point", generatePoiBaseInfoJson(orderEndPoint));


        // The latest location is always fetched, but it is added only when the remote switch
        // allows changing the departure and the value is non-empty.
        String userLocSessionList = PoiBaseLibCommonUtil.getLatestLocation();
        if (PoiBaseLibApolloUtil.isAllowModifyDeparture()) {
            //当前位置，带session的
            if (!TextUtils.isEmpty(userLocSessionList)) {
                params.put("user_loc_session_list", userLocSessionList);
            }
        }
        //扩展参数
        if (!TextUtils.isEmpty(extendParams)) {
            params.put("extend_params", extendParams);
        }

        // Sent even with no driver set, as id "0" and coordinates 0.0.
        params.put("driver_info", generateDriverInfo());
        return params;
    }

    /**
     * Returns "NULL" for a null point or one whose base info is empty, and "" if any put throws.
     * Android's org.json throws on a NaN or infinite lat or lng, so such a point gives "" rather
     * than "NULL". Putting a null value drops the key, so null string fields are simply absent.
     * Each extend_info block is checked for null on its own.
     */
    private String generatePoiJson(RpcPoi poi) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (poi == null || !poi.isBaseInforNotEmpty()) {
                return "NULL";
            }
            // Safe to dereference because the isBaseInforNotEmpty check above has passed.
            RpcPoiBaseInfo baseInfo = poi.base_info;
            jsonObject.put("poi_id", baseInfo.poi_id);
            jsonObject.put("displayname", baseInfo.displayname);
            jsonObject.put("address", baseInfo.address);
            jsonObject.put("addressAll", baseInfo.addressAll);
            jsonObject.put("lat", baseInfo.lat);
            jsonObject.put("lng", baseInfo.lng);
            jsonObject.put("city_id", baseInfo.city_id);
            jsonObject.put("city_name", baseInfo.city_name);
            jsonObject.put("srctag", baseInfo.srctag);
            jsonObject.put("coordinate_type", baseInfo.coordinate_type);
            jsonObject.put("req_search_id", baseInfo.searchId);
            //上车点距离和上车点步行时间
            jsonObject.put("walk_distance", baseInfo.walkDistance);
            jsonObject.put("walk_time", baseInfo.walkTime);
            jsonObject.put("confirm_pop_reason", baseInfo.confirmPopReason);
            jsonObject.put("confirm_pop", baseInfo.confirmPop);
            jsonObject.put("text_type", baseInfo.textType);
            //倒计时
            jsonObject.put("count_down_time", baseInfo.countDownTime);
            //起点推荐语标签
            if (poi.extend_info != null && poi.extend_info.startTagRecommendInfo != null) {
                JSONObject tagObj = new JSONObject();
                tagObj.put("content", poi.extend_info.startTagRecommendInfo.content);
                tagObj.put("content_color", poi.extend_info.startTagRecommendInfo.contentColor);
                tagObj.put("background_color", poi.extend_info.startTagRecommendInfo.backgroundColor);
                jsonObject.put("start_tag_recommend_info", tagObj);
            }
            // bubble_top_label, start_bottom_side_desc and start_parking_property are always
            // present, as "" when missing. The other extend_info blocks are left out entirely when
            // absent.
            if (poi.extend_info != null && poi.extend_info.bubbleTopLabel != null && !TextUtils.isEmpty(poi.extend_info.bubbleTopLabel.content)) {
                JSONObject bubbleTopLabelJSONObejct = new JSONObject();
                bubbleTopLabelJSONObejct.put("content", poi.extend_info.bubbleTopLabel.content);
                bubbleTopLabelJSONObejct.put("content_color", poi.extend_info.bubbleTopLabel.contentColor);
                bubbleTopLabelJSONObejct.put("background_color", poi.extend_info.bubbleTopLabel.backgroundColor);
                bubbleTopLabelJSONObejct.put("priority", poi.extend_info.bubbleTopLabel.priority);
                bubbleTopLabelJSONObejct.put("icon", poi.extend_info.bubbleTopLabel.icon);
                jsonObject.put("bubble_top_label", bubbleTopLabelJSONObejct);
            } else {
                jsonObject.put("bubble_top_label", "");
            }

            if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.start_bottom_side_desc)) {
                jsonObject.put("start_bottom_side_desc", poi.extend_info.start_bottom_side_desc);
            } else {
                jsonObject.put("start_bottom_side_desc", "");
            }

            if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.start_parking_property)) {
                jsonObject.put("start_parking_property", poi.extend_info.start_parking_property);
            } else {
                jsonObject.put("start_parking_property", "");
            }

            // bubble_top and bubble_bottom are nested only when set, so start_bubble_info may hold
            // just bubble_icon.
            if (poi.extend_info != null && poi.extend_info.startBubbleInfo != null) {
                JSONObject startBubbleInfoObj = new JSONObject();
                startBubbleInfoObj.put("bubble_icon", poi.extend_info.startBubbleInfo.bubbleIcon);
                if (poi.extend_info.startBubbleInfo.bubbleTop != null) {
                    JSONObject bubbleTopObj = new JSONObject();
                    bubbleTopObj.put("content", poi.extend_info.startBubbleInfo.bubbleTop.content);
                    bubbleTopObj.put("content_color", poi.extend_info.startBubbleInfo.bubbleTop.contentColor);
                    bubbleTopObj.put("background_color", poi.extend_info.startBubbleInfo.bubbleTop.backgroundColor);
                    startBubbleInfoObj.put("bubble_top", bubbleTopObj);
                }
                if (poi.extend_info.startBubbleInfo.bubbleBottom != null) {
                    JSONObject bubbleBottomObj = new JSONObject();
                    bubbleBottomObj.put("content", poi.extend_info.startBubbleInfo.bubbleBottom.content);
                    bubbleBottomObj.put("content_color", poi.extend_info.startBubbleInfo.bubbleBottom.contentColor);
                    bubbleBottomObj.put("background_color", poi.extend_info.startBubbleInfo.bubbleBottom.backgroundColor);
                    startBubbleInfoObj.put("bubble_bottom", bubbleBottomObj);
                }
                jsonObject.put("start_bubble_info", startBubbleInfoObj);
            }

            if (poi.extend_info != null && poi.extend_info.pickupGuideInfo != null) {
                JSONObject pickupGuideInfoObject = new JSONObject();
                pickupGuideInfoObject.put("bubble_profile", poi.extend_info.pickupGuideInfo.bubbleProfile);
                pickupGuideInfoObject.put("jump_url", poi.extend_info.pickupGuideInfo.jumpUrl);
                // pics is always written, as an empty array when there are no pictures.
                JSONArray pics = new JSONArray();
                if (poi.extend_info.pickupGuideInfo.pics != null && poi.extend_info.pickupGuideInfo.pics.size() > 0) {
                    for (PicsInfo item : poi.extend_info.pickupGuideInfo.pics) {
                        JSONObject picObj = new JSONObject();
                        picObj.put("uri", item.uri);
                        picObj.put("poi_id", item.poiId);
                        pics.put(picObj);
                    }
                }
                pickupGuideInfoObject.put("pics", pics);
                jsonObject.put("pickup_guide_info", pickupGuideInfoObject);

            }
            // The station guide fields are renamed here: guideContent becomes content and guideUrl
            // becomes url.
            if (poi.extend_info != null && poi.extend_info.stationGuideinfo != null) {
                JSONObject guideInfoObj = new JSONObject();
                guideInfoObj.put("content", poi.extend_info.stationGuideinfo.guideContent);
                guideInfoObj.put("content_color", poi.extend_info.stationGuideinfo.guideContentColor);
                guideInfoObj.put("url", poi.extend_info.stationGuideinfo.guideUrl);
                jsonObject.put("guide_info", guideInfoObj);
            }

            if (poi.base_info != null && !TextUtils.isEmpty(poi.base_info.esw_id)) {
                jsonObject.put("esw_id", poi.base_info.esw_id);
            }

            // Both keys are added only when non-empty, unlike the "" defaults used above.
            if (poi.extend_info != null) {
                if (!TextUtils.isEmpty(poi.extend_info.statusType)) {
                    jsonObject.put("status_type", poi.extend_info.statusType);
                }
                if (!TextUtils.isEmpty(poi.extend_info.descLabelType)) {
                    jsonObject.put("desc_label_type", poi.extend_info.descLabelType);
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Writes the same base fields as the first part of generatePoiJson, but has no emptiness check
     * and no extend_info handling. Only a null argument gives "NULL".
     */
    private String generatePoiBaseInfoJson(RpcPoiBaseInfo poi) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (poi == null) {
                return "NULL";
            }
            jsonObject.put("poi_id", poi.poi_id);
            jsonObject.put("displayname", poi.displayname);
            jsonObject.put("address", poi.address);
            jsonObject.put("addressAll", poi.addressAll);
            jsonObject.put("lat", poi.lat);
            jsonObject.put("lng", poi.lng);
            jsonObject.put("city_id", poi.city_id);
            jsonObject.put("city_name", poi.city_name);
            jsonObject.put("srctag", poi.srctag);
            jsonObject.put("coordinate_type", poi.coordinate_type);
            jsonObject.put("req_search_id", poi.searchId);
            //上车点距离和上车点步行时间
            jsonObject.put("walk_distance", poi.walkDistance);
            jsonObject.put("walk_time", poi.walkTime);
            jsonObject.put("confirm_pop_reason", poi.confirmPopReason);
            jsonObject.put("confirm_pop", poi.confirmPop);
            jsonObject.put("text_type", poi.textType);
            //倒计时
            jsonObject.put("count_down_time", poi.countDownTime);

            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * driver_id is sent as a string, for example 12345L becomes "12345". Only lng or lat can make
     * put throw, when NaN or infinite, which returns "".
     */
    private String generateDriverInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("driver_id", String.valueOf(driverId));
            jsonObject.put("lng", driverLng);
            jsonObject.put("lat", driverLat);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
