/*
 * Builds analytics payloads for the address-selection screens and sends them with
 * Omega.trackEvent. Almost every method takes a PoiSelectParam and returns without sending
 * anything when it is null. Otherwise it copies entrance_page_id and caller_id from it, adds
 * fields for that event, and picks the event name and usually a page_id from addressType: 1 is the
 * pickup page and 2 the destination page, and the cancel and back methods also handle 3 for home
 * and 4 for company. For any other addressType the map is built but no event is sent.
 * trackRecDataStore takes no PoiSelectParam, and homeCompanyMoreShow sends its event for every
 * addressType. The methods keep no state of their own, so they can be called in any order.
 */
package com.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:地址选择页的埋点
 */
public class PoiSelectorAddressTrack {

    /**
     * [推荐页]-点击首页城市列表的按钮
     * @param selectParam
     * @param rpcCity
     */
    public static void trackRecSugCityCk(PoiSelectParam selectParam, RpcCity rpcCity) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // city_id and city_name are left out, not sent as null, when no city is given; the event
        // still fires.
        if (rpcCity != null) {
            params.put("city_id", rpcCity.cityId);
            params.put("city_name", rpcCity.name);
        }
        // The same rule is used throughout: 1 sends the pickup event, 2 sends the destination
        // event, and any other value sends nothing.
        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromswtcity_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_toswtcity_ck", params);
        }
    }

    /**
     * [城市列表]-点击某个城市
     * @param selectParam
     * @param displayname
     * @param query
     */
    public static void trackCityListClick(PoiSelectParam selectParam, String displayname, String query) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // display_name is put as given, so it may be null; HashMap accepts null values.
        params.put("display_name", displayname);
        // A null or empty query is sent as "", so the query key is always present.
        params.put("query", TextUtils.isEmpty(query) ? "" : query);
        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromlistcity_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_tolistcity_ck", params);
        }
    }

    /**
     * [推荐页]-点击城市搜索框
     * @param selectParam
     * @param query
     */
    public static void trackRecSugCityQuery(PoiSelectParam selectParam, String query) {
        if (selectParam == null) {
            return;
        }
        // 推荐页面
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        params.put("query", TextUtils.isEmpty(query) ? "" : query);

        // 推荐页面，城市搜索框点击埋点
        if (PoiPageId.getPageId() == 102) {
            if (selectParam.addressType == 1) {
                params.put("page_id", "indvpickup");
                Omega.trackEvent("didisix_indvpickup_fromqrycity_ck", params);
            } else if (selectParam.addressType == 2) {
                params.put("page_id", "indvdestination");
                Omega.trackEvent("didisix_destconfirm_toqrycity_ck", params);
            }
        }
    }

    /**
     * [推荐页] - 点击推荐页地址列表
     * @param selectParam
     * @param rank 第rank个
     * @param chooseTime 时间戳
     * @param poi
     */
    public static void trackRecAddressListCk(PoiSelectParam selectParam, int rank, long chooseTime, RpcPoi poi) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // POI fields are copied only when the POI has base info, while rank and choose_time are
        // always sent.
        if (poi != null && poi.isBaseInforNotEmpty()) {
            params.put("display_name", poi.base_info.displayname);
            params.put("display_address", poi.base_info.address);
            params.put("poi_id", poi.base_info.poi_id);
            params.put("poi_lat", poi.base_info.lat);
            params.put("poi_lng", poi.base_info.lng);
            params.put("srctag", poi.base_info.srctag);
        }
        params.put("rank", rank);
        params.put("choose_time", chooseTime);
        // searchid is added only when it is non-empty, unlike the suggestion-list event, which
        // copies it whenever base info exists.
        if (poi != null && !TextUtils.isEmpty(poi.searchId)) {
            params.put("searchid", poi.searchId);
        }

        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromrecomlst_ck", params);
        } else if (selectParam.addressType == 2) {
            // tag_name and is_dropoff_confirm go only into the destination event, and only the
            // first poi_tag entry's name is used.
            if (poi != null && poi.isBaseInforNotEmpty()) {
                if (!CollectionUtil.isEmpty(poi.base_info.poi_tag)) {
                    params.put("tag_name", poi.base_info.poi_tag.get(0).name);
                }
                if (poi.extend_info != null) {
                    params.put("is_dropoff_confirm", poi.extend_info.enableEnterConfirmDropOffPage);
                }
            }
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_torecomlst_ck", params);
        }
    }

    /**
     * [sug页] - 点击地址输入框
     * @param selectParam
     * @param query
     * @param searchId
     */
    public static void trackSugAddressQueryClick(PoiSelectParam selectParam, String query, String searchId) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        // searchId and query are put raw here, so null values can reach the payload, unlike the
        // other methods, which replace an empty query with "".
        params.put("searchid", searchId);
        params.put("caller_id", selectParam.callerId);
        params.put("query", query);

        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromqryinput_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_toqryinput_ck", params);
        }
    }

    /**
     * 选择地址
     */
    public static void trackSugAddressListCk(PoiSelectParam selectParam, int rank, int rankSub, long chooseTime, String query,
            RpcPoi poi) {
        if (selectParam == null) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // Here searchid comes from the POI and is put even when empty, as long as base info
        // exists.
        if (poi != null && poi.isBaseInforNotEmpty()) {
            params.put("display_name", poi.base_info.displayname);
            params.put("display_address", poi.base_info.address);
            params.put("poi_id", poi.base_info.poi_id);
            params.put("poi_lat", poi.base_info.lat);
            params.put("poi_lng", poi.base_info.lng);
            params.put("searchid", poi.searchId);
        }
        // The checks further down treat a null poi or missing base info as a non-channel POI
        // without POI fields.
        boolean hasBaseInfo = poi != null && poi.isBaseInforNotEmpty();
        // TextUtils.equals returns false for a null type, so a POI without a type counts as
        // non-channel.
        boolean isChannel = hasBaseInfo && TextUtils.equals("channel", poi.base_info.type);
        params.put("query", TextUtils.isEmpty(query) ? "" : query);
        params.put("rank", rank);
        // Channel results carry only rank. For example, rank 3 and rankSub 1 on a channel POI send
        // rank 3, click_type 1 and no rank_sub; on any other POI they send rank 3, rank_sub 1 and
        // click_type 0.
        if (!isChannel) {
            params.put("rank_sub", rankSub);
        }
        // srctag is fixed for suggestion picks, whereas the recommendation-list event copies the
        // POI's own srctag.
        params.put("srctag", "autocomplete");
        params.put("choose_time", chooseTime);

        if (hasBaseInfo) {
            if (!CollectionUtil.isEmpty(poi.base_info.poi_tag)) {
                params.put("tag_name", poi.base_info.poi_tag.get(0).name);
            }
            if (poi.extend_info != null) {
                params.put("is_dropoff_confirm", poi.extend_info.enableEnterConfirmDropOffPage);
            }
        }
        // click_type is 1 for a "channel" POI and 0 otherwise; channel_type carries the poi id
        // whenever the POI has base info.
        params.put("click_type", isChannel ? 1 : 0);
        if (hasBaseInfo) {
            params.put("channel_type",poi.base_info.poi_id);//插入频道类别入参
        }

        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromsuglst_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_tosuglst_ck", params);
        }
    }

    /**
     * 地址清除
     * @param selectParam
     * @param query
     */
    public static void trackAddressClearClick(PoiSelectParam selectParam, String query) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // The query is attached only to the pickup event; the destination clear event carries no
        // query.
        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            params.put("query", TextUtils.isEmpty(query) ? "" : query);
            Omega.trackEvent("didisix_indvpickup_fromclear_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_toclear_ck", params);
        }
    }

    /**
     * 取消按钮
     * @param selectParam
     */
    public static void trackRecSugCancelClick(PoiSelectParam selectParam) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // Cancel covers four address types. Types 3 (home) and 4 (company) share one event name
        // and differ only by page_id.
        if (selectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("didisix_indvpickup_fromcancel_ck", params);
        } else if (selectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("didisix_destconfirm_toback_ck", params);
        } else if (selectParam.addressType == 3) {
            params.put("page_id", "home");
            Omega.trackEvent("map_homecompany_setting_cancel_ck", params);
        } else if (selectParam.addressType == 4) {
            params.put("page_id", "company");
            Omega.trackEvent("map_homecompany_setting_cancel_ck", params);
        }
    }

    /**
     * 进入页面
     * @param selectParam
     */
    public static void trackRecSugPageEnter(PoiSelectParam selectParam) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // Page-enter events carry no page_id; the event name alone separates pickup from
        // destination.
        if (selectParam.addressType == 1) {
            Omega.trackEvent("didisix_indvpickup_sw", params);
        } else if (selectParam.addressType == 2) {
            Omega.trackEvent("didisix_destconfirm_sw", params);
        }
    }

    /**
     * 退出页面
     * @param selectParam
     * @param startAddress
     * @param endAddress
     */
    public static void trackRecSugPageExit(PoiSelectParam selectParam, RpcPoi startAddress, RpcPoi endAddress) {
        if (selectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("entrance_page_id", selectParam.entrancePageId);
        params.put("caller_id", selectParam.callerId);
        // Start and end coordinates are each added only when that POI has base info, so either
        // pair may be missing from the payload.
        if (startAddress != null && startAddress.isBaseInforNotEmpty()) {
            params.put("from_lat", startAddress.base_info.lat);
            params.put("from_lng", startAddress.base_info.lng);
        }
        if (endAddress != null && endAddress.isBaseInforNotEmpty()) {
            params.put("to_lat", endAddress.base_info.lat);
            params.put("to_lng", endAddress.base_info.lng);
        }
        if (selectParam.addressType == 1) {
            Omega.trackEvent("didisix_indvpickup_quit", params);
        } else if (selectParam.addressType == 2) {
            // Only the destination exit event carries selectParam.query.
            params.put("query", selectParam.query);
            Omega.trackEvent("didisix_destconfirm_quit", params);
        }
    }

    /**
     * 使用本地缓存数据的统计
     * @param cacheCityId
     * @param query
     * @param isRec
     * @param isSuccess
     * @param errorType
     */
    public static void trackRecDataStore(int cacheCityId, String query, boolean isRec, boolean isSuccess, int errorType) {
        // isRec chooses between the recommendation and suggestion events, and isSuccess chooses
        // between the success and failure events, giving four events. error_code is sent in all
        // four, including the success events.
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("cache_city_id", cacheCityId);
        params.put("error_code", errorType);
        if (isRec) {
            if (isSuccess) {
                Omega.trackEvent("tech_map_rec_use_local_cache", params);
            } else {
                Omega.trackEvent("tech_map_rec_use_local_cache_failed", params);
            }
        } else {
            // query is added only for suggestion-cache events and left out for
            // recommendation-cache events.
            params.put("query", query);
            if (isSuccess) {
                Omega.trackEvent("tech_map_sug_use_local_cache", params);
            } else {
                Omega.trackEvent("tech_map_sug_use_local_cache_failed", params);
            }
        }
    }

    /**
     * 点击返回按钮退出页面
     * @param poiSelectParam
     */
    public static void trackRecSugBackClick(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        params.put("caller_id", poiSelectParam.callerId);
        params.put("entrance_page_id", poiSelectParam.entrancePageId);

        // The address-type mapping is the same as in trackRecSugCancelClick, but with the
        // back-button event names.
        if (poiSelectParam.addressType == 1) {
            params.put("page_id", "indvpickup");
            Omega.trackEvent("map_indvpickup_back_ck", params);
        } else if (poiSelectParam.addressType == 2) {
            params.put("page_id", "indvdestination");
            Omega.trackEvent("map_destconfirm_back_ck", params);
        } else if (poiSelectParam.addressType == 3) {
            params.put("page_id", "home");
            Omega.trackEvent("map_homecompany_setting_back_ck", params);
        } else if (poiSelectParam.addressType == 4) {
            params.put("page_id", "company");
            Omega.trackEvent("map_homecompany_setting_back_ck", params);
        }
    }

    /**
     * 家/公司栏，更多弹窗的Toast埋点
     * @param poiSelectParam
     * @param searchId
     * @param contentType
     */
    public static void homeCompanyMoreShow(PoiSelectParam poiSelectParam, String searchId,
                                           int contentType) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>(12);
        // A null searchId is sent as "", so the searchid key is always present.
        if (searchId != null) {
            params.put("searchid", searchId);
        } else {
            params.put("searchid", "");
        }
        // 家编辑
        if (poiSelectParam.addressType == 3) {
            params.put("toast_type", 0);
        } else {// 公司编辑
            params.put("toast_type", 1);
        }
        // contentType is passed through unchanged as toast_content.
        params.put("toast_content", contentType);

        Omega.trackEvent("map_rec_home_company_edit_toast_sw", params);
    }

}
