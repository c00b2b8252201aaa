/*
 * Serializable holder for general POI request fields. getParamMap turns it into a flat HashMap of
 * query parameters built from scratch rather than from a common base. Along the way it supplies
 * defaults or fallbacks for acc_key, map_type, coordinate_type, user_id and caller_id, and adds
 * user-location keys only when location data looks present. getBodyMap wraps an already serialized
 * POI payload under poi_info. convertBoolean turns flags into 1 or 0 for the wire, and toString
 * renders a subset of the fields.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SidConverter;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.FenceUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 通用的poi请求参数
 */
public class PoiInfoParam implements Serializable {
    public int productid;
    public String acckey;
    public boolean isPassenger = true;
    //地图SDK类型
    public String mapSdkType;
    //坐标系
    public String coordinateType;
    //地图中心点
    public double reverseLng;
    public double reverseLat;

    public double userLng;
    public double userLat;
    //用户定位时间戳
    public long userLocalTimestamp;

    public float accuracy;
    public String provider;

    public String passengerId;

    //乘客类型
    public String passengerType;
    public boolean isFirstLaunch;
    public boolean isFilterRecom;
    public boolean isFence;
    public int filterRec;
    public int strategy = 0;

    //保存当前地图地图缩放等级
    public String maplevel;
    public String token;

    //请求的服务时间
    public long departureTime;
    public String lang;
    //wifi信息
    public String wifiInfor;

    //电话号码
    public String phoneNum;

    //用户id
    public String userId;
    // 请求来源
    public String requestSrcType;
    // 请求源
    public String requsterType;

    // 调用方标识
    public String callerId;

    // 扩展字段
    public String extendParams;

    @Override
    public String toString() {
        return "PoiInfoParam{" +
                "productid=" + productid +
                ", acckey='" + acckey + '\'' +
                ", isPassenger=" + isPassenger +
                ", mapSdkType='" + mapSdkType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", reverseLng=" + reverseLng +
                ", reverseLat=" + reverseLat +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", userLocalTimestamp=" + userLocalTimestamp +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", isFirstLaunch=" + isFirstLaunch +
                ", isFilterRecom=" + isFilterRecom +
                ", isFence=" + isFence +
                ", strategy=" + strategy +
                ", maplevel='" + maplevel + '\'' +
                ", token='" + token + '\'' +
                ", filterRec=" + filterRec +
                ", departureTime=" + departureTime +
                ", lang='" + lang + '\'' +
                ", requsterType='" + requsterType + '\'' +
                ", requestSrcType='" + requestSrcType + '\'' +
                '}';
    }

    public HashMap<String, Object> getParamMap(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.3");
        params.put("product_id", productid);
        // When no acckey is set, it is derived from productid through SidConverter.
        if (TextUtils.isEmpty(acckey)) {
            params.put("acc_key", SidConverter.bizIdToAcckey(productid));
        } else {
            params.put("acc_key", acckey);
        }
        //版本号
        if (context != null) {
            // App version and package name are read from the application context, and only when a
            // context is given.
            String versionName = WsgSecInfo.appVersionName(context.getApplicationContext());
            params.put("app_version", versionName);
            params.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(passengerType)) {
            params.put("passenger_type", passengerType);
        }
        // platform 目前android 2
        params.put("platform", "2");
        // map_type falls back to "dmap" when mapSdkType is empty.
        if (!TextUtils.isEmpty(mapSdkType)) {
            params.put("map_type", mapSdkType);
        } else {
            params.put("map_type", "dmap");
        }
        if (!TextUtils.isEmpty(coordinateType)) {
            // coordinate_type is sent only when coordinateType is set. Even then it is replaced by
            // "wgs84" when FenceUtil judges the user location (userLng and userLat, not the map
            // center) to be a global request.
            params.put("coordinate_type", FenceUtil.isGlobalRequestByLocation(userLng, userLat) ? "wgs84" : coordinateType);
        }
        if (!TextUtils.isEmpty(requsterType)) {
            params.put("requester_type", requsterType);
        }
        // rpc 需要double类型
        params.put("select_lng", reverseLng);
        params.put("select_lat", reverseLat);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            params.put("user_id", passengerId);
        }
        // lang is put unconditionally, so the map may hold a null value under this key.
        params.put("lang", lang);
        // 定位信息不为空情况下的参数填充
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0) != 0) {
            params.put("user_loc_lng", userLng);
            params.put("user_loc_lat", userLat);
            params.put("user_loc_accuracy", accuracy);
            params.put("user_loc_provider", provider);
            // The timestamp is added only when positive, after conversion by
            // PoiBaseLibCommonUtil.translateSecond.
            if (userLocalTimestamp > 0) {
                String timeStamp = PoiBaseLibCommonUtil.translateSecond(userLocalTimestamp);
                params.put("user_loc_timestamp", timeStamp);
            }
        }
        params.put("is_first_launch", convertBoolean(isFirstLaunch));
        params.put("filter_rec", filterRec);
        params.put("is_fence", convertBoolean(isFence));
        // passenger_id is sent separately, even when it was already used as the user_id fallback.
        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }
        // departure_time is always sent, as 0 when unset.
        params.put("departure_time", departureTime);
        if (!TextUtils.isEmpty(requestSrcType)) {
            params.put("request_source_type", requestSrcType);
        }
        // caller_id defaults to "map_default" when no caller is set.
        if (!TextUtils.isEmpty(callerId)){
            params.put("caller_id", callerId);
        }else{
            params.put("caller_id", "map_default");
        }

        if (!TextUtils.isEmpty(extendParams)) {
            params.put("extend_params", extendParams);
        }
        return params;
    }

    /**
     * Returns an empty map when the message is null or empty.
     */
    public HashMap<String, Object> getBodyMap(String message) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(message)) {
            params.put("poi_info", message);
        }
        return params;
    }

    /**
     * It is static, so callers can convert flags without an instance: true gives 1 and false gives
     * 0.
     */
    public static int convertBoolean(boolean value) {
        if (value) {
            return 1;
        }
        return 0;
    }

}
