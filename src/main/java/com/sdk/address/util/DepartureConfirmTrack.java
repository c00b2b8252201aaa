/*
 * Reports user actions on the pickup-confirmation page and the pickup address list to Omega
 * analytics. Each public method builds a fresh map from a PoiSelectParam (entrance page id and
 * caller id), optional city or POI fields and a fixed page_id, then fires one event name. Most
 * methods send nothing when the param is null; trackRecommendSw instead sends without the page
 * fields, and the guide-card methods take no param. Nothing is kept between calls, so the methods
 * can be called in any order.
 */
package com.sdk.address.util;

import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.HashMap;
import java.util.Map;

/**
 * 出发地确认页漏斗
 *
 */
public class DepartureConfirmTrack {

    /**
     * 切城点击
     */
    public static void trackCityCk(boolean isMapShow, PoiSelectParam param, RpcCity city) {
        // A null param drops the event even when a city is given; a null city still sends it, only
        // without city_id and city_name.
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (city != null) {
            params.put("city_id", city.cityId);
            params.put("city_name", city.name);
        }
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        // isMapShow selects "map" or "list", so one event name separates the map view from the
        // list view.
        params.put("page_type", isMapShow ? "map" : "list");
        Omega.trackEvent("didisix_pickupconfirm_swtcity_ck", params);
    }

    /**
     * 修改按钮点击
     */
    public static void trackAddressEditClick(boolean isMapShow, PoiSelectParam param, RpcPoi startPoi) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        params.put("page_type", isMapShow ? "map" : "list");
        Omega.trackEvent("didisix_pickupconfirm_input_ck", params);
    }

    /**
     * 点击返回键
     */
    public static void trackBackClick(boolean isMapShow, PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        params.put("page_type", isMapShow ? "map" : "list");
        Omega.trackEvent("didisix_pickupconfirm_back_ck", params);
    }

    /**
     * 重置到中心按钮点击
     */
    public static void trackMapResetClick(PoiSelectParam param, boolean isMove) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        // isMove true reports reset_status "1", otherwise "0".
        params.put("reset_status", isMove ? "1" : "0");
        Omega.trackEvent("didisix_pickupconfirm_map_reset_ck", params);
    }

    /**
     * 确认上车按钮点击
     */
    public static void trackSubmitClick(PoiSelectParam param, RpcPoi startPoi, RpcPoi endPoi
            , String moveReason, String adsorbType) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        // moveReason and adsorbType are put as given, so a null value still appears as a key
        // mapped to null.
        params.put("move_reason", moveReason);
        params.put("adsorb_type", adsorbType);
        // Start fields are added only when the start POI has base info; choose_f_srctag is
        // recorded for the start point only, never for the end point.
        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            params.put("from_addr", startPoi.base_info.displayname);
            params.put("from_lat", startPoi.base_info.lat);
            params.put("from_lng", startPoi.base_info.lng);
            params.put("choose_f_srctag", startPoi.base_info.srctag);
        }

        if (endPoi != null && endPoi.isBaseInforNotEmpty()) {
            params.put("to_addr", endPoi.base_info.displayname);
            params.put("to_lat", endPoi.base_info.lat);
            params.put("to_lng", endPoi.base_info.lng);
        }
        Omega.trackEvent("didisix_pickupconfirm_submit_ck", params);
    }

    /**
     * The page-entry event carries no page_id, unlike the click events.
     */
    public static void trackPageEnter(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_pickupconfirm_sw", params);
    }

    public static void trackPageExit(PoiSelectParam param, RpcPoi startPoi, RpcPoi endPoi) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        // The exit event records only the coordinates of each point, without display names.
        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            params.put("from_lat", startPoi.base_info.lat);
            params.put("from_lng", startPoi.base_info.lng);
        }

        if (endPoi != null && endPoi.isBaseInforNotEmpty()) {
            params.put("to_lat", endPoi.base_info.lat);
            params.put("to_lng", endPoi.base_info.lng);
        }
        Omega.trackEvent("didisix_pickupconfirm_quit", params);
    }

    public static void trackAddressQueryCk(PoiSelectParam param, String keyword, String searchId) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Tagged with page_id "indvpickup", the address-list page, unlike the "pickupconfirm"
        // events.
        params.put("page_id", "indvpickup");
        params.put("query", keyword);
        params.put("searchid", searchId);
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_indvpickup_fromqryinput_ck", params);
    }

    public static void trackCancelClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_pickupconfirm_fromcancel_ck", params);
    }

    public static void trackClearClick(PoiSelectParam param, String keyword) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "pickupconfirm");
        // An empty or null keyword is sent as "", so query is never null in this event.
        params.put("query", TextUtils.isEmpty(keyword) ? "" : keyword);
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_pickupconfirm_fromclear_ck", params);
    }

    public static void trackListBackClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "indvpickup");
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        // This event name starts with "map_" rather than the "didisix_" prefix of the other list
        // events.
        Omega.trackEvent("map_indvpickup_back_ck", params);
    }


    public static void trackListCancelClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "indvpickup");
        params.put("caller_id", param.callerId);
        params.put("entrance_page_id", param.entrancePageId);
        Omega.trackEvent("didisix_indvpickup_fromcancel_ck", params);
    }


    public static void trackCityQuery(PoiSelectParam param, String query) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "indvpickup");
        // query is put unmodified, so unlike the clear events a null query is sent as null.
        params.put("query", query);
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_indvpickup_fromqrycity_ck", params);
    }


    public static void trackRecSugCityCk(PoiSelectParam param, RpcCity city) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        if (city != null) {
            params.put("city_id", city.cityId);
            params.put("city_name", city.name);
        }
        params.put("page_id", "indvpickup");
        Omega.trackEvent("didisix_indvpickup_fromswtcity_ck", params);
    }

    public static void trackAddressClearClick(PoiSelectParam param, String keyword) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        params.put("page_id", "indvpickup");
        params.put("query", TextUtils.isEmpty(keyword) ? "" : keyword);
        Omega.trackEvent("didisix_indvpickup_fromclear_ck", params);
    }


    public static void trackRecAddressListCk(PoiSelectParam param, int rank, long chooseTime, RpcPoi startPoi) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            params.put("display_name", startPoi.base_info.displayname);
            params.put("display_address", startPoi.base_info.address);
            params.put("poi_id", startPoi.base_info.poi_id);
            params.put("poi_lat", startPoi.base_info.lat);
            params.put("poi_lng", startPoi.base_info.lng);
            params.put("srctag", startPoi.base_info.srctag);
        }
        // rank and choose_time are sent even when startPoi is null, so a click with no POI still
        // yields a ranked event.
        params.put("rank", rank);
        params.put("choose_time", chooseTime);
        // searchid is added only when non-empty and regardless of base info, whereas the
        // suggestion event puts it whenever base info exists, even if empty.
        if (startPoi != null && !TextUtils.isEmpty(startPoi.searchId)) {
            params.put("searchid", startPoi.searchId);
        }
        params.put("page_id", "indvpickup");
        Omega.trackEvent("didisix_indvpickup_fromrecomlst_ck", params);
    }


    public static void trackSugAddressListCk(PoiSelectParam param, int rankMain, int rankSub, long chooseTime
            , String keyword, RpcPoi startPoi) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            params.put("display_name", startPoi.base_info.displayname);
            params.put("display_address", startPoi.base_info.address);
            params.put("poi_id", startPoi.base_info.poi_id);
            params.put("poi_lat", startPoi.base_info.lat);
            params.put("poi_lng", startPoi.base_info.lng);
            params.put("searchid", startPoi.searchId);
        }
        params.put("query", TextUtils.isEmpty(keyword) ? "" : keyword);
        params.put("rank", rankMain);
        params.put("rank_sub", rankSub);

        // srctag is fixed to "autocomplete" here, not taken from the POI as in the
        // recommendation-list event.
        params.put("srctag", "autocomplete");
        params.put("choose_time", chooseTime);

        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            if (!CollectionUtil.isEmpty(startPoi.base_info.poi_tag)) {
                // Only the first tag's name is reported; the emptiness check guards the get(0).
                params.put("tag_name", startPoi.base_info.poi_tag.get(0).name);
            }

            final RpcPoiExtendInfo poiExtendInfo = startPoi.extend_info;
            if (poiExtendInfo != null) {
                // is_dropoff_confirm is sent only when the POI has extend_info.
                params.put("is_dropoff_confirm", poiExtendInfo.enableEnterConfirmDropOffPage);
            }
        }

        params.put("page_id", "indvpickup");
        Omega.trackEvent("didisix_indvpickup_fromsuglst_ck", params);
    }


    public static void trackCityListClick(PoiSelectParam param, String city, String query) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", "indvpickup");
        params.put("display_name", city);
        params.put("query", query);
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        Omega.trackEvent("didisix_indvpickup_fromlistcity_ck", params);
    }

    /**
     * 点击目的地推荐
     */
    public static void trackRecommendSw(PoiSelectParam param, RpcPoi endPoi) {
        // Here the POI is the required input: nothing is sent without end-POI base info, while a
        // null param only leaves out page_id, entrance_page_id and caller_id.
        if (endPoi != null && endPoi.isBaseInforNotEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            if (param != null) {
                params.put("page_id", "pickupconfirm");
                params.put("entrance_page_id", param.entrancePageId);
                params.put("caller_id", param.callerId);
            }
            params.put("poi_id", endPoi.base_info.poi_id);
            params.put("poi_name", endPoi.base_info.displayname);
            params.put("poi_lat", endPoi.base_info.lat);
            params.put("poi_lng", endPoi.base_info.lng);
            // rank is always 0 for this event.
            params.put("rank", 0);
            params.put("search_id", endPoi.searchId);
            if (endPoi.extend_info != null) {
                ContentAndColor startTagRecommendInfo = endPoi.extend_info.startTagRecommendInfo;
                if (startTagRecommendInfo != null) {
                    if (!TextUtils.isEmpty(startTagRecommendInfo.content)) {
                        // label_content is added only when the start-tag recommendation info
                        // exists and its content is non-empty.
                        params.put("label_content", endPoi.extend_info.startTagRecommendInfo.content);
                    }
                }
            }

            Omega.trackEvent("didisix_pickupconfirm_recom_ck", params);
            // Also writes the event name and the full map to the Android info log.
            Log.i("kylp", "埋点触发：didisix_pickupconfirm_recom_ck，" + params.toString());
        }

    }

    /**
     * Exposure and click share one payload builder and differ only in event name.
     */
    public static void trackPickupConfirmGuideExposure(RpcPoi startPoi) {
        String eventName = "map_mp_pt_pickupconfirm_guide_card_sw";
        trackPickupConfirmGuide(eventName, startPoi);
    }

    public static void trackPickupConfirmGuideClick(RpcPoi startPoi) {
        String eventName = "map_mp_pt_pickupconfirm_guide_card_ck";
        trackPickupConfirmGuide(eventName, startPoi);
    }

    private static void trackPickupConfirmGuide(String eventName, RpcPoi startPoi) {
        if (startPoi != null && startPoi.isBaseInforNotEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            RpcPoiBaseInfo baseInfo = startPoi.base_info;
            if (baseInfo != null) {
                String poiId = baseInfo.poi_id;
                // A null poi_id is sent as "", so pickup_point_id is never null.
                params.put("pickup_point_id", poiId != null ? poiId : "");
            }
            Omega.trackEvent(eventName, params);
        }
    }

}
