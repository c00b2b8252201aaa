/*
 * Maps one city of a city list through Gson. It exposes the roaming flag as a boolean and gives
 * the same list layout for every city. Missing keys leave cityId and isRoaming at 0 and the
 * strings null.
 */
package com.sdk.poibase.model.city;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.ListItemBase;
import com.sdk.poibase.R;

import java.io.Serializable;

/**
 * A city of the city picker, listed under its group (initial letter or hot cities).
 */
public class RpcCity implements Serializable, ListItemBase {
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("name")
    public String name;
    @SerializedName("group")
    public String group;
    /**
     * Float, so coordinates copied in from double sources lose precision beyond about 7
     * significant digits.
     */
    @SerializedName("lat")
    public float lat;
    @SerializedName("lng")
    public float lng;
    @SerializedName("coordinate_type")
    public String coordinate_type;
    @SerializedName("country_name")
    public String country_name;
    @SerializedName("extra_city_name")
    public String extra_city_name;
    @SerializedName("extra_country_name")
    public String extra_country_name;
    /** 1 for a city abroad. */
    @SerializedName("is_roaming")
    public int isRoaming;

    public boolean isRoamingCity() {
        // True only for 1; the default 0 and any other value give false.
        return isRoaming == 1;
    }

    @Override
    public int getLayoutId() {
        // Every city returns this one layout, whatever its group or roaming state.
        return R.layout.base_one_address_search_city_item;
    }

    @Override
    public String toString() {
        return "RpcCity{cityId=" + cityId + ", name='" + name + "', group='" + group + "'}";
    }
}
