/*
 * Holds the caller's request context, which callers fill in field by field, and turns it into the
 * query map sent with place requests. getCommonParam only reads fields and builds a new HashMap on
 * each call. api_version, platform, lang and caller_id are always present; product, acc key, map
 * type, coordinate type, requester type and passenger type are put even when null; the other keys
 * appear only when their value is set.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys every place-server request carries: who asks, for which product, on which map.
 */
public class CommonParam implements Serializable {
    /**
     * A fixed id keeps objects serialized by one build readable by another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int productid;
    public String accKey;
    public String mapType;
    public String coordinateType;
    public String requesterType;
    public RpcPoiBaseInfo currentAddress;
    public RpcPoiBaseInfo searchTargetAddress;
    public String phoneNum;
    public String token;
    public String userId;
    public String callerId;
    public String passengerType;
    public String extendParam;
    public boolean isGlobalRequest;
    public String lang;
    public String accessKeyId;

    /**
     * The common query keys; an empty lang is taken from the locale and an empty caller id
     * becomes "map_default".
     */
    public Map<String, Object> getCommonParam(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("api_version", "1.0.3");
        map.put("product_id", productid);
        map.put("acc_key", accKey);
        // A null context still yields a map, just without app_version and app_id.
        if (context != null) {
            map.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));
            map.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }
        map.put("platform", "2");
        map.put("map_type", mapType);
        map.put("coordinate_type", coordinateType);
        map.put("requester_type", requesterType);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the current locale
        // language.
        if (TextUtils.isEmpty(lang)) {
            map.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            map.put("lang", lang);
        }
        map.put("passenger_type", passengerType);
        // Coordinates are sent whenever the object exists, so an address at 0/0 is sent as 0/0.
        if (currentAddress != null) {
            map.put("user_loc_lat", currentAddress.lat);
            map.put("user_loc_lng", currentAddress.lng);
        }
        if (searchTargetAddress != null) {
            map.put("select_lat", searchTargetAddress.lat);
            map.put("select_lng", searchTargetAddress.lng);
        }
        // Each of these optional keys is left out for null or "", not sent as an empty value.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            map.put("phone", phoneNum);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(callerId)) {
            map.put("caller_id", callerId);
        } else {
            map.put("caller_id", "map_default");
        }
        if (!TextUtils.isEmpty(extendParam)) {
            map.put("extend_params", extendParam);
        }
        if (!TextUtils.isEmpty(accessKeyId)) {
            map.put("access_key_id", accessKeyId);
        }
        return map;
    }
}
