/*
 * Maps the base_info object of a place reply through Gson and adds a few helpers. getCity builds
 * an RpcCity from this place's city fields. clone makes a field-by-field copy. equals and hashCode
 * define identity by id, name and coordinates. Missing keys leave objects null and numbers 0, and
 * getCity depends on that 0.
 */
package com.sdk.poibase.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The identity and position of a place.
 */
public class RpcPoiBaseInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    @SerializedName("poi_id")
    public String poi_id;
    @SerializedName("displayname")
    public String displayname;
    @SerializedName("address")
    public String address;
    @SerializedName("addressAll")
    public String addressAll;
    @SerializedName("fullname")
    public String fullname;
    @SerializedName("short_name")
    public String short_name;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    /**
     * Stays 0 when the reply omits it, and getCity treats 0 as having no city.
     */
    @SerializedName("city_id")
    public int city_id;
    @SerializedName("city_name")
    public String city_name;
    @SerializedName("srctag")
    public String srctag;
    @SerializedName("coordinate_type")
    public String coordinate_type;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("country_id")
    public int countryId;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;
    @SerializedName("category_code")
    public String categoryCode;
    @SerializedName("category")
    public String category;
    @SerializedName("type")
    public String type;
    @SerializedName("special_poi_tag")
    public String specialPoiTag;
    @SerializedName("record_type")
    public String recordType;
    @SerializedName("poi_tag")
    public ArrayList<RpcPoiBaseInfoTag> poi_tag;
    @SerializedName("poi_tag_select")
    public ArrayList<RpcPoiBaseInfoTag> poi_tag_select;
    @SerializedName("is_recommend_absorb")
    public int is_recommend_absorb;
    @SerializedName("weight")
    public double weight;
    @SerializedName("is_from_common")
    public int isFromCommon;
    @SerializedName("poi_type")
    public String poiType;
    @SerializedName("from_business")
    public String fromBusiness;
    @SerializedName("esw_id")
    public String esw_id;
    @SerializedName("address_type")
    public int addressType;
    @SerializedName("walk_time")
    public String walkTime;
    @SerializedName("walk_distance")
    public String walkDistance;
    @SerializedName("text_type")
    public String textType;
    @SerializedName("count_down_time")
    public int countDownTime;
    @SerializedName("confirm_pop")
    public int confirmPop;
    @SerializedName("confirm_pop_reason")
    public String confirmPopReason;
    @SerializedName("poi_source")
    public String poi_source;
    @SerializedName("base_map")
    public String baseMap;

    public RpcPoiBaseInfo() {
    }

    /**
     * The city of the place, or null when it has no city name or id.
     */
    public RpcCity getCity() {
        // Both checks must pass. For example, city_id 5 with an empty city_name, or a name with
        // city_id 0, both give null, so callers must handle a null city.
        if (TextUtils.isEmpty(city_name) || city_id == 0) {
            return null;
        }
        RpcCity city = new RpcCity();
        city.cityId = city_id;
        city.name = city_name;
        // Narrowing to float keeps about 7 significant digits. Near longitude 116 the float steps
        // are about 7.6e-6 degrees, so the city's coordinates can differ slightly from this
        // place's.
        city.lat = (float) lat;
        city.lng = (float) lng;
        city.coordinate_type = coordinate_type;
        return city;
    }

    @Override
    public RpcPoiBaseInfo clone() {
        try {
            // Object.clone copies fields shallowly. The poi_tag and poi_tag_select lists are
            // shared with the copy, so adding to or removing from one also changes the other.
            return (RpcPoiBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; the catch exists only because
            // super.clone declares the checked exception.
            return null;
        }
    }

    /**
     * Two infos are the same place when id, name and position agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RpcPoiBaseInfo)) {
            return false;
        }
        RpcPoiBaseInfo other = (RpcPoiBaseInfo) o;
        // TextUtils.equals counts two nulls as equal. Double.compare counts NaN equal to NaN and
        // tells 0.0 from -0.0, unlike ==. address, city and every other field are ignored.
        return TextUtils.equals(poi_id, other.poi_id) && TextUtils.equals(displayname, other.displayname)
                && Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        // Leaves displayname out, which is allowed because equal objects still get equal hashes.
        // For example, two infos with the same id and position but different names are unequal yet
        // share a hash.
        return (poi_id == null ? 0 : poi_id.hashCode()) * 31 + Double.hashCode(lat) * 17 + Double.hashCode(lng);
    }

    @Override
    public String toString() {
        return "RpcPoiBaseInfo{poi_id='" + poi_id + "', displayname='" + displayname + "', address='" + address
                + "', lat=" + lat + ", lng=" + lng + ", city_id=" + city_id + ", srctag='" + srctag + "'}";
    }
}
