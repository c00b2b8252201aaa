/*
 * Holds the inputs of a reverse-geocoding request as public fields and flattens them into the
 * key/value map the request sends. Callers fill the fields first and then pass the object to the
 * static getParamMap, which reads only that object, the given Context and the current-language
 * holder. toString gives a log view of part of the same state.
 */
package com.sdk.poibase.model.reversegeo;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ReverseGeoParam implements Serializable {

    // 产品id
    public int productid;
    // 地图类型
    public String mapType;
    // 当前定位地址
    public RpcPoiBaseInfo currentAddress;
    // 选中位置地址
    public RpcPoiBaseInfo targetAddress;
    // 请求方类型
    public String requester_type;
    // 语言
    public String lang;
    // 登录openId
    public String openId;

    public String passengerType;

    // 定位信息accKey
    public String accKey;

    // 用户当前位置的精度
    public String userLocAccuracy;

    public String platform;

    // 位置提供方
    public String userLocProvider;

    // 网络类型
    public String networkType;

    // 通道号
    public String channel;

    // poiid
    public String poiId;

    public String extend_param;

    // 系统app版本号
    public String appVersion;

    // 坐标系
    public String coordinate_type;

    // 调用方标识, 需要传给服务端
    public String callerId;

    public AddressGetUserInfoCallback getUserInfoCallback;

    /**
     * Builds a new HashMap on each call and does not change geoParam. api_version "1.0.3" and
     * platform "2" are fixed values, not the platform field. Keys put without a check stay present
     * even when their field is null and map to null. For example, with callerId null and lang ""
     * the map gets caller_id "map_default" and the current language as lang.
     */
    public static Map<String, Object> getParamMap(Context context, ReverseGeoParam geoParam) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("api_version", "1.0.3");
        paramsMap.put("product_id", geoParam.productid);
        paramsMap.put("acc_key", geoParam.accKey);

        // app_version and app_id are read from the application context, so with a null context
        // both keys are absent from the map.
        if (context != null) {
            paramsMap.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));
            paramsMap.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }
        paramsMap.put("platform", "2");

        paramsMap.put("map_type", geoParam.mapType);
        paramsMap.put("coordinate_type", geoParam.coordinate_type);
        paramsMap.put("requester_type", geoParam.requester_type);

        // 未指定语言时使用当前语言
        if (!TextUtils.isEmpty(geoParam.lang)) {
            paramsMap.put("lang", geoParam.lang);
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the holder's
            // current language and lang is always present.
            paramsMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        }

        // passenger_type is left out entirely when empty, whereas openid, channel and similar keys
        // below are put even when null.
        if (!TextUtils.isEmpty(geoParam.passengerType)) {
            paramsMap.put("passenger_type", geoParam.passengerType);
        }

        // 客户端当前定位点
        if (null != geoParam.currentAddress) {
            // Latitude and longitude are taken as a pair, so a null currentAddress leaves out both
            // user_loc keys rather than sending one of them.
            paramsMap.put("user_loc_lat", geoParam.currentAddress.lat);
            paramsMap.put("user_loc_lng", geoParam.currentAddress.lng);
        }

        // 逆地理, 选中点
        if (null != geoParam.targetAddress) {
            paramsMap.put("select_lat", geoParam.targetAddress.lat);
            paramsMap.put("select_lng", geoParam.targetAddress.lng);
        }
        // These keys are put unconditionally, so an unset field yields a key whose value is null.
        paramsMap.put("openid", geoParam.openId);
        paramsMap.put("extend_param", geoParam.extend_param);

        paramsMap.put("user_loc_accuracy", geoParam.userLocAccuracy);
        paramsMap.put("user_loc_provider", geoParam.userLocProvider);
        paramsMap.put("networky_type", geoParam.networkType);
        paramsMap.put("channel", geoParam.channel);

        // caller_id is always present: the given callerId, or "map_default" when it is null or
        // empty.
        if (!TextUtils.isEmpty(geoParam.callerId)) {
            paramsMap.put("caller_id", geoParam.callerId);
        } else {
            paramsMap.put("caller_id", "map_default");
        }

        if (!TextUtils.isEmpty(geoParam.extend_param)) {
            paramsMap.put("extend_param", geoParam.extend_param);
        }

        // poi_id is sent only when non-empty, so an unset poiId adds no key at all.
        if (!TextUtils.isEmpty(geoParam.poiId)) paramsMap.put("poi_id", geoParam.poiId);

        return paramsMap;
    }

    @Override
    public String
    toString() {
        // Only some fields are printed; lang, openId, callerId, poiId, requester_type and
        // coordinate_type do not appear in this output.
        return "reverseGeoParam{" +
                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", user_loc_accuracy=" + userLocAccuracy +
                ", userLocProvider=" + userLocProvider +
                ", networkType=" + networkType +
                ", channel=" + channel +
                ", extend_param=" + extend_param +
                '}';
    }
}
