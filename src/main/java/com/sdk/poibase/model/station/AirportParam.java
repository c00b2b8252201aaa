/*
 * Collects the query for an area request and flattens it into a parameter map. Only getParamMap
 * reads the fields, and getUserInfoCallback is never put into the map.
 */
package com.sdk.poibase.model.station;

import android.text.TextUtils;

import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AirportParam implements Serializable {

    public String subtype = "area";
    public String lang;
    public String productid;
    public String acckey;
    public String area;
    public String no_key = "1";
    public String callerId;
    public AddressGetUserInfoCallback getUserInfoCallback;

    public Map<String, Object> getParamMap() {
        Map<String, Object> param = new HashMap<>();
        // subtype and no_key go in even when set to null. lang, acckey, productid and area are
        // added only when non-empty, so "" leaves the key out. caller_id falls back to
        // map_default.
        param.put("subtype", subtype);

        if (!TextUtils.isEmpty(lang)) {
            param.put("lang", lang);
        }

        if (!TextUtils.isEmpty(acckey)) {
            param.put("acckey", acckey);
        }

        if (!TextUtils.isEmpty(productid)) {
            param.put("productid", productid);
        }

        if (!TextUtils.isEmpty(area)) {
            param.put("area", area);
        }

        if (!TextUtils.isEmpty(callerId)) {
            param.put("caller_id", callerId);
        } else {
            param.put("caller_id", "map_default");
        }

        param.put("api_version", "1.0.3");
        param.put("no_key", no_key);

        return param;
    }
}
