/*
 * Static helpers that turn address-page user actions and request results into analytics events.
 * Each public method checks its inputs, fills a fresh key-to-value map and hands it, with a fixed
 * event name, to logTrack, which forwards it to Omega.trackEvent. Most methods pick the event name
 * from AddressParam.addressType (1 origin side, 2 destination side) or from whether a query string
 * is empty. getTypeOD turns addressType into the type_od label. No state is kept between calls.
 */
package com.sdk.address.address;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.HashMap;
import java.util.Map;

public class AddressTrack {

    /**
     * 点击家地址
     */
    public static void trackHomeClick(AddressParam param, RpcCommonPoi commonPoi) {
        // A null param ends the call without logging anything.
        if (param == null) {
            return;
        }
        // commonPoi is read field by field with no null check, so callers must pass a non-null
        // POI.
        Map<String, Object> paramMap = getCommonBasicParameterMap(commonPoi);
        // Only addressType 1 (origin) and 2 (destination) send an event. Any other value builds
        // the map and then logs nothing.
        switch (param.addressType) {
            case 1:
                logTrack("tone_p_x_adrs_fromhmaddr_ck", paramMap);
                break;
            case 2:
                logTrack("tone_p_x_adrs_tohmaddr_ck", paramMap);
                break;
        }
    }

    /**
     * 构造公共的基本参数Map
     */
    private static HashMap<String, Object> getCommonBasicParameterMap(RpcCommonPoi commonPoi) {
        // Copies the POI's id, display name, address and coordinates as they are. The
        // current-location coordinates in other methods are passed through String.valueOf instead.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("uid", commonPoi.poi_id);
        paramMap.put("content", commonPoi.displayName);
        paramMap.put("address", commonPoi.address);
        paramMap.put("poi_lng", commonPoi.longitude);
        paramMap.put("poi_lat", commonPoi.latitude);
        return paramMap;
    }

    /**
     * 点击公司地址
     */
    public static void trackCompanyClick(AddressParam param, RpcCommonPoi commonPoi) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = getCommonBasicParameterMap(commonPoi);
        switch (param.addressType) {
            case 1:
                logTrack("tone_p_x_adrs_fromwkaddr_ck", paramMap);
                break;
            case 2:
                logTrack("tone_p_x_adrs_towkaddr_ck", paramMap);
                break;
        }
    }

    /**
     * 点击公司地址
     */
    public static void trackCompanyClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("product_id", param.productid);
        // entrance stays -1 for types other than 1 and 2, so this event is sent for every non-null
        // param. For example, addressType 2 gives entrance 1.
        int entrance = -1;
        switch (param.addressType) {
            case 1:
                entrance = 0;
                break;
            case 2:
                entrance = 1;
                break;
        }
        paramMap.put("entrance", entrance);
        logTrack("map_pt_sug_favoritepoi_ck", paramMap);
    }

    /**
     * 点击了取消
     */
    public static void trackCancelClick(AddressParam param, String query) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("productid", param.productid);
        switch (param.addressType) {
            case 1:
                // TextUtils.isEmpty is true for null or "", so a missing query logs the adrs
                // cancel event and any text logs the sug cancel event.
                if (TextUtils.isEmpty(query)) {
                    logTrack("tone_p_x_adrs_fromaddrcancl_ck", paramMap);
                } else {
                    logTrack("tone_p_x_sug_fromaddrcancl_ck", paramMap);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(query)) {
                    logTrack("tone_p_x_adrs_toaddrcancl_ck", paramMap);
                } else {
                    logTrack("tone_p_x_sug_toaddrcancl_ck", paramMap);
                }
                break;
        }
    }

    /**
     * 点击了地址item
     */
    public static void trackAddressClick(AddressParam param, RpcPoiBaseInfo poiBaseInfo, String query,
                                         String rank, String subRank, RpcRecSug.TrackParameterForChild trackParameterForChild) {
        // Both param and poiBaseInfo must be non-null, or nothing is logged.
        if (param == null || poiBaseInfo == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("productid", param.productid);
        paramMap.put("content", poiBaseInfo.displayname);
        paramMap.put("rank", rank);
        paramMap.put("rank_sub", subRank);
        paramMap.put("uid", poiBaseInfo.poi_id);
        paramMap.put("address", poiBaseInfo.address);
        paramMap.put("poi_lng", poiBaseInfo.lng);
        paramMap.put("poi_lat", poiBaseInfo.lat);
        // The current-location coordinates are added only when present, and are stringified first.
        if (param.currentAddress != null) {
            paramMap.put("lng", String.valueOf(param.currentAddress.lng));
            paramMap.put("lat", String.valueOf(param.currentAddress.lat));
        }
        paramMap.put("srctag", poiBaseInfo.srctag);
        // The search id and search name are included only when the caller passes tracking data for
        // the child item.
        if (trackParameterForChild != null) {
            paramMap.put("searchid", trackParameterForChild.search_id);
            paramMap.put("searchname", trackParameterForChild.search_name);
        }
        switch (param.addressType) {
            case 1:
                if (TextUtils.isEmpty(query)) {
                    logTrack("tone_p_x_adrs_fromrecomlst_ck", paramMap);
                } else {
                    // The query key is added only on the suggestion path, because the
                    // recommendation path has no query to report.
                    paramMap.put("query", query);
                    logTrack("tone_p_x_sug_fromsuglst_ck", paramMap);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(query)) {
                    logTrack("tone_p_x_adrs_torecomlst_ck", paramMap);
                } else {
                    paramMap.put("query", query);
                    // tag_name is sent only for destination suggestion clicks, and only when the
                    // tag list is non-empty and its first tag has a non-empty name.
                    if (!CollectionUtil.isEmpty(poiBaseInfo.poi_tag) && !TextUtils.isEmpty(poiBaseInfo.poi_tag.get(0).name)) {
                        paramMap.put("tag_name", poiBaseInfo.poi_tag.get(0).name);
                    }
                    logTrack("tone_p_x_sug_tosuglst_ck", paramMap);
                }
                break;
        }
    }

    /**
     * 推荐请求埋点
     */
    public static void trackRecommendRequest(AddressParam param, RpcRecSug rpcRecSug, String respTime) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // rpcRecSug is dereferenced without a check, so it must be non-null even though param is
        // guarded.
        paramMap.put("searchid", rpcRecSug.search_id);
        paramMap.put("searchname", rpcRecSug.search_name);
        if (param.currentAddress != null) {
            paramMap.put("lng", String.valueOf(param.currentAddress.lng));
            paramMap.put("lat", String.valueOf(param.currentAddress.lat));
        }
        // respTime is passed through as given. This method does no timing itself.
        paramMap.put("resp_time", respTime);
        switch (param.addressType) {
            case 1:
                logTrack("tone_p_x_adrs_fromrecominput_ck", paramMap);
                break;
            case 2:
                logTrack("tone_p_x_adrs_torecominput_ck", paramMap);
                break;
        }
    }

    /**
     * 检索请求埋点
     */
    public static void trackSuggestRequest(AddressParam param, RpcRecSug rpcRecSug, String query, String respTime) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("productid", param.productid);
        paramMap.put("query", query);
        paramMap.put("searchid", rpcRecSug.search_id);
        paramMap.put("searchname", rpcRecSug.search_name);
        if (param.currentAddress != null) {
            paramMap.put("lng", String.valueOf(param.currentAddress.lng));
            paramMap.put("lat", String.valueOf(param.currentAddress.lat));
        }
        paramMap.put("resp_time", respTime);
        switch (param.addressType) {
            case 1:
                logTrack("tone_p_x_adrs_fromqryinput_ck", paramMap);
                break;
            case 2:
                logTrack("tone_p_x_adrs_toqryinput_ck", paramMap);
                break;
        }
    }

    /**
     * 清除地址时埋点
     */
    public static void trackAddressClear(AddressParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // Unlike the click methods, the event name is fixed and the side is carried in type_od.
        // For example, addressType 3 gives "home".
        paramMap.put("type_od", getTypeOD(param.addressType));
        logTrack("tone_p_x_adrs_toclearquery_ck", paramMap);
    }

    /**
     * 点击了切换城市
     */
    public static void trackCityClick(AddressParam param, String query) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type_od", getTypeOD(param.addressType));
        // "rec" when the query is null or empty, otherwise "sug".
        paramMap.put("type_page", TextUtils.isEmpty(query) ? "rec" : "sug");
        logTrack("tone_p_x_adrs_swtcity_ck", paramMap);
    }

    /**
     * Overload for use without an AddressParam. type_od is fixed to "first_page", and since
     * TextUtils.isEmpty("") is true, type_page is always "rec".
     */
    public static void trackCityClick() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type_od", "first_page");
        paramMap.put("type_page", TextUtils.isEmpty("") ? "rec" : "sug");
        logTrack("tone_p_x_adrs_swtcity_ck", paramMap);
    }

    /**
     * 错误埋点
     */
    public static void trackError(AddressParam param, boolean isSuggest, ErrorType errorType) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type_od", getTypeOD(param.addressType));
        // toString on an enum gives its constant name, so network_abnormal is sent as
        // "network_abnormal". errorType must be non-null.
        paramMap.put("type_error", errorType.toString());
        // isSuggest alone chooses between the suggestion and recommendation error events.
        logTrack(isSuggest ? "tone_p_sug_error" : "tone_p_rec_error", paramMap);
    }

    /**
     * 输入终点地址页面埋点
     */
    public static void trackAddrssListPage(AddressParam param, boolean isSwitch) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // The query is sent only on the quit event. The switch event carries an empty map.
        if (!isSwitch) {
            paramMap.put("query", param.query);
        }
        logTrack(isSwitch ? "pas_destination_sw" : "pas_destination_quit", paramMap);
    }

    /**
     * 选择城市
     */
    public static void trackSelectCity(AddressParam param, RpcCity city, String query, String cityQuery) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("productid", param.productid);
        paramMap.put("type_od", getTypeOD(param.addressType));
        paramMap.put("type_page", TextUtils.isEmpty(query) ? "rec" : "sug");
        // City details are optional. Without a city, only the product, side and page keys are
        // sent.
        if (city != null) {
            paramMap.put("content", city.name);
            paramMap.put("city_id", city.cityId);
        }
        // cityQuery chooses both the event (city recommendation list or city suggestion list) and
        // whether the query key is added.
        if (TextUtils.isEmpty(cityQuery)) {
            logTrack("tone_p_x_adrs_cityreclst_ck", paramMap);
        } else {
            paramMap.put("query", cityQuery);
            logTrack("tone_p_x_adrs_citysuglst_ck", paramMap);
        }
    }

    /**
     * 查询城市
     */
    public static void trackQueryCity(AddressParam param, String query, String cityQuery) {
        if (param == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type_od", getTypeOD(param.addressType));
        paramMap.put("type_page", TextUtils.isEmpty(query) ? "rec" : "sug");
        // cityQuery is sent as it is, which may be null or empty.
        paramMap.put("query", cityQuery);
        logTrack("tone_p_x_adrs_cityqryinput_ck", paramMap);
    }


    /**
     * 地址页点击上报显示
     */
    public static void trackReportButtonShow(String passengerId, String searchId, int entranceType) {
        // Nulls are replaced with "" so the passenger_id and search_id keys always carry a string.
        // The same normalisation appears in the next two methods.
        if (passengerId == null) {
            passengerId = "";
        }
        if (searchId == null) {
            searchId = "";
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("passenger_id", passengerId);
        paramMap.put("search_id", searchId);
        paramMap.put("entrance_type", entranceType);
        logTrack("map_poi_report_entrance_sw", paramMap);
    }

    /**
     * 地址页点击上报
     */
    public static void trackReportButtonClick(String passengerId, String searchId, int entranceType) {
        if (passengerId == null) {
            passengerId = "";
        }
        if (searchId == null) {
            searchId = "";
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("passenger_id", passengerId);
        paramMap.put("search_id", searchId);
        paramMap.put("entrance_type", entranceType);
        logTrack("map_poi_report_entrance_ck", paramMap);
    }


    /**
     * 地址页点击上报 弹框内按钮点击
     */
    public static void trackReportDialogClick(String passengerId, String searchId, int click) {
        if (passengerId == null) {
            passengerId = "";
        }
        if (searchId == null) {
            searchId = "";
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("passenger_id", passengerId);
        paramMap.put("search_id", searchId);
        // The click code is forwarded unchanged under click_type. Its meaning is defined by the
        // caller.
        paramMap.put("click_type", click);
        logTrack("map_poi_report_pop_ck", paramMap);
    }


    /**
     * 上报下选中的poi id
     */
    public static void trackReportChooseReportPoi(String poiId) {
        Map<String, Object> paramMap = new HashMap<>();
        // poiId is not checked, so a null id is sent as a null value.
        paramMap.put("poi_id", poiId);
        logTrack("choose_report_poi", paramMap);
    }

    private static void logTrack(String key) {
        // Sends the event with a null map, meaning no parameters.
        logTrack(key, null);
    }

    private static void logTrack(String key, Map<String, Object> paramMap) {
        // Every event in this class goes through here, so this is the single place where delivery
        // to Omega happens.
        Omega.trackEvent(key, paramMap);
    }

    /**
     * Constant names are sent verbatim as type_error values, so renaming a constant changes the
     * reported data.
     */
    public enum ErrorType {
        no_result,
        network_abnormal,
        service_abnormal
    }

    // -----------------小巴-----------------------

    public static void trackMiniBusConfirmShow(String sw_type) {
        // The minibus methods pass caller values through without checks or defaults.
        Map<String, Object> map = new HashMap<>();
        map.put("sw_type", sw_type);
        logTrack("wyc_lcar_pas_addr_sw", map);
    }

    public static void trackMiniBusAddressInfo(String sw_type, int station_scene) {
        Map<String, Object> map = new HashMap<>();
        map.put("sw_type", sw_type);
        map.put("station_scene", station_scene);
        logTrack("wyc_lcar_pas_addr_info_sw", map);
    }

    public static void trackMiniBusConfirmClick(String sw_type) {
        Map<String, Object> map = new HashMap<>();
        map.put("sw_type", sw_type);
        logTrack("wyc_lcar_pas_addr_ck", map);
    }

    public static void trackMiniBusStationShow() {
        Map<String, Object> map = new HashMap<>();
        // Uses the one-argument overload, so this event is sent with no parameters.
        logTrack("wyc_lcar_pas_fixaddr_sw");
    }

    public static void trackMiniBusStationClick(String ckOp) {
        Map<String, Object> map = new HashMap<>();
        map.put("ck_op", ckOp);
        logTrack("wyc_lcar_pas_fixaddr_ck", map);
    }

    /**
     * Maps 1 to "origin", 2 to "dest", 3 to "home" and 4 to "company". Any other value, such as 0,
     * gives "first_page", so the initial "" is never returned.
     */
    private static String getTypeOD(int addressType) {
        String typeOD = "";

        switch (addressType) {
            case 3:
                typeOD = "home";
                break;
            case 4:
                typeOD = "company";
                break;
            case 1:
                typeOD = "origin";
                break;
            case 2:
                typeOD = "dest";
                break;
            default:
                typeOD = "first_page";
                break;
        }
        return typeOD;
    }

}
