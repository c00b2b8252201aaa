/*
 * Builds analytics events for the destination-confirm address search screen and sends each one
 * through a single private helper. Every public method returns early when the selection parameters
 * are null. Otherwise it fills a fresh map with attributes taken from those parameters and from
 * its own arguments. It then passes a fixed event key to logTrack, which reports the event to
 * Omega and writes a debug log line. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.sdk.address.address.confirm.search;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.HashMap;
import java.util.Map;

public class DestinationConfirmTrack {

    /**
     * Reports that the bottom entrance in the suggestion list was shown. sugContent is stored in
     * the map as given, including a null value.
     */
    public static void trackSugBottomEntranceSw(PoiSelectParam params,String sugContent) {
        if (params == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        // Only address type 2 gets a page_id, so for other types the event carries the content
        // attribute alone.
        if(params.addressType == 2) {
            attrs.put("page_id", "indvdestination");
        }
        attrs.put("content",sugContent);
        String key = "map_didisix_dropoff_confirm_bottom_pickdest_sw";
        logTrack(key, attrs);
    }

    /**
     * Click counterpart of trackSugBottomEntranceSw, with the same attributes under a different
     * key.
     */
    public static void trackSugBottomEntranceCk(PoiSelectParam params,String sugContent) {
        if (params == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        if(params.addressType == 2) {
            attrs.put("page_id", "indvdestination");
        }
        attrs.put("content",sugContent);
        String key = "map_didisix_dropoff_confirm_bottom_pickdest_ck";
        logTrack(key, attrs);
    }

    /**
     * Unlike the indvdestination events, this sets page_id to dropoff_confirm and reads the query
     * from the params rather than from an argument.
     */
    public static void trackDestinationEditTextkClearClick(PoiSelectParam params) {
        if (params == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page_id", "dropoff_confirm");
        map.put("query", params.query);
        String key = "map_didisix_dropoff_confirm_toclear_ck";
        logTrack(key, map);
    }

    /**
     * Sends the event first and then logs it. The log text joins the key with no separator, so key
     * foo gives "keyfoo--attrs={...}", and a null map prints as null.
     */
    private static void logTrack(String key, Map<String, Object> attrs) {
        Omega.trackEvent(key, attrs);
        PoiSelectUtils.log(DestinationConfirmTrack.class.getSimpleName(),
                "key" + key + "--attrs=" + (attrs == null ? "null" : attrs));
    }

    public static void trackMapTabEntranceSw(PoiSelectParam poiSelectParams) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // The map stays empty unless the address type is 2, so other types send this event with no
        // attributes at all.
        if(poiSelectParams.addressType == 2) {
            map.put("page_id", "indvdestination");
        }
        String key = "map_didisix_destconfirm_icon_sw";
        logTrack(key, map);
    }

    public static void trackDestinationListBackClick(PoiSelectParam poiSelectParams) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", poiSelectParams.entrancePageId);
        attrs.put("page_id", "indvdestination");
        String key = "map_destconfirm_back_ck";
        logTrack(key, attrs);
    }

    /**
     * query and searchId go into the map as given, so a null argument becomes a null entry rather
     * than being left out.
     */
    public static void trackDestinationAddressQueryCk(PoiSelectParam poiSelectParams, final String query, String searchId) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page_id", "indvdestination");
        map.put("entrance_page_id", poiSelectParams.entrancePageId);
        map.put("query", query);
        map.put("searchid", searchId);
        map.put("caller_id", poiSelectParams.callerId);
        String key = "didisix_destconfirm_toqryinput_ck";
        logTrack(key, map);
    }

    /**
     * Same attributes as trackDestinationListBackClick plus caller_id, sent under a different key.
     */
    public static void trackDestinationListCancelClick(PoiSelectParam poiSelectParams) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", poiSelectParams.entrancePageId);
        attrs.put("page_id", "indvdestination");
        attrs.put("caller_id", poiSelectParams.callerId);
        String key = "didisix_destconfirm_toback_ck";
        logTrack(key, attrs);
    }

    public static void trackRecSugCityCk(PoiSelectParam poiSelectParams, RpcCity city) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", poiSelectParams.entrancePageId);
        attrs.put("caller_id", poiSelectParams.callerId);
        // city_id and city_name are added only when a city is passed; a null city still sends the
        // event without them.
        if (city != null) {
            attrs.put("city_id", city.cityId);
            attrs.put("city_name", city.name);
        }
        attrs.put("page_id", "indvdestination");
        String key = "didisix_destconfirm_toswtcity_ck";
        logTrack(key, attrs);
    }

    public static void trackRecSugCityQuery(PoiSelectParam poiSelectParams, final String query) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", poiSelectParams.entrancePageId);
        map.put("caller_id", poiSelectParams.callerId);
        // Turns a null or empty query into the empty string, so the query attribute is always a
        // non-null string.
        String param = "";
        if (!TextUtils.isEmpty(query)) {
            param = query;
        }
        map.put("query", param);
        map.put("page_id", "indvdestination");
        String key = "didisix_destconfirm_toqrycity_ck";
        logTrack(key, map);
    }

    public static void trackCityListClick(PoiSelectParam poiSelectParams, final String cityId,
                                          String query) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", poiSelectParams.entrancePageId);
        attrs.put("caller_id", poiSelectParams.callerId);
        // The cityId argument is stored under display_name, not under city_id.
        attrs.put("display_name", cityId);
        // Uses the same empty-string handling of the query as trackRecSugCityQuery.
        String param = "";
        if (!TextUtils.isEmpty(query)) {
            param = query;
        }
        attrs.put("query", param);
        attrs.put("page_id", "indvdestination");
        String key = "didisix_destconfirm_tolistcity_ck";
        logTrack(key, attrs);
    }

    public static void trackAddressClearClick(PoiSelectParam poiSelectParams, final String query) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", poiSelectParams.entrancePageId);
        map.put("caller_id", poiSelectParams.callerId);
        map.put("page_id", "indvdestination");
        String key = "didisix_destconfirm_toclear_ck";
        logTrack(key, map);
    }

    /**
     * Reports a tap on the recommendation list. rank and choose_time are always sent, while the
     * POI fields are added only when the POI and its base info both exist.
     */
    public static void trackRecAddressListCk(PoiSelectParam poiSelectParams, final int index,
                                             final long chooseTime, RpcPoi poi) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", poiSelectParams.entrancePageId);
        attrs.put("caller_id", poiSelectParams.callerId);
        if (poi != null) {
            // This check guards the base_info reads below, so a POI without base info adds no
            // name, address, id, location or srctag.
            if (poi.isBaseInforNotEmpty()) {
                attrs.put("display_name", poi.base_info.displayname);
                attrs.put("display_address", poi.base_info.address);
                attrs.put("poi_id", poi.base_info.poi_id);
                attrs.put("poi_lat", poi.base_info.lat);
                attrs.put("poi_lng", poi.base_info.lng);
                attrs.put("srctag", poi.base_info.srctag);
            }

        }
        attrs.put("rank", index);
        attrs.put("choose_time", chooseTime);

        // searchid is added only when it is non-empty. The suggestion-list event instead puts it
        // whenever base info exists.
        if (poi != null && !TextUtils.isEmpty(poi.searchId)) {
            attrs.put("searchid", poi.searchId);
        }

        if (poi != null && poi.isBaseInforNotEmpty()) {
            if (!CollectionUtil.isEmpty(poi.base_info.poi_tag)) {
                // Only the first tag's name is recorded; for example, tags [A, B] give tag_name A.
                attrs.put("tag_name", poi.base_info.poi_tag.get(0).name);
            }
            RpcPoiExtendInfo extend_info = poi.extend_info;
            if (extend_info != null) {
                // is_dropoff_confirm needs both base info and extend_info, so it is skipped when
                // base info is missing even if extend_info is present.
                attrs.put("is_dropoff_confirm", extend_info.enableEnterConfirmDropOffPage);
            }
        }
        attrs.put("page_id" , "indvdestination");

        String key = "didisix_destconfirm_torecomlst_ck";
        logTrack(key, attrs);
    }

    /**
     * Suggestion-list counterpart of trackRecAddressListCk. It adds the normalized query and
     * rank_sub, and sets srctag to autocomplete instead of using the POI's own srctag.
     */
    public static void trackSugAddressListCk(PoiSelectParam poiSelectParams, final int index,
                                             final int ranksub, final long chooseTime,
                                             final String query, RpcPoi poi) {
        if (poiSelectParams == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", poiSelectParams.entrancePageId);
        map.put("caller_id", poiSelectParams.callerId);
        if (poi != null && poi.isBaseInforNotEmpty()) {
            map.put("display_name", poi.base_info.displayname);
            map.put("display_address", poi.base_info.address);
            map.put("poi_id", poi.base_info.poi_id);
            map.put("poi_lat", poi.base_info.lat);
            map.put("poi_lng", poi.base_info.lng);

            // Put here even when the POI's searchId is empty or null, as long as base info exists.
            map.put("searchid", poi.searchId);
        }
        String param = "";
        if (!TextUtils.isEmpty(query)) {
            param = query;
        }
        map.put("query", param);
        map.put("rank", index);
        map.put("rank_sub", ranksub);
        map.put("srctag", "autocomplete");
        map.put("choose_time", chooseTime);

        // The same base-info guard as above controls tag_name and is_dropoff_confirm here.
        if (poi != null && poi.isBaseInforNotEmpty()) {
            if (!CollectionUtil.isEmpty(poi.base_info.poi_tag)) {
                map.put("tag_name", poi.base_info.poi_tag.get(0).name);
            }
            RpcPoiExtendInfo extend_info = poi.extend_info;
            if (extend_info != null) {
                map.put("is_dropoff_confirm", extend_info.enableEnterConfirmDropOffPage);
            }
        }

        map.put("page_id", "indvdestination");
        String key = "didisix_destconfirm_tosuglst_ck";
        logTrack(key, map);
    }
}
