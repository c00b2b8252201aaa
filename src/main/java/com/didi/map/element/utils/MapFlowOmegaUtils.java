/*
 * Sends Omega tracking events for map flow cards and station pickers. Each method builds a fresh
 * key-value map and passes it to Omega.trackEvent under a fixed event name. The four card methods
 * assemble the same fields and differ only in that name. They take the search id, and when base
 * info exists the poi id, from the scene's departure address, and the user position from the last
 * location fix. They also add the caller's eventId under "content" and the card style. A null
 * param or nested field only drops the optional keys.
 */
package com.didi.map.element.utils;

import com.didi.common.map.model.LatLng;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.station.model.MapStationTrackEntity;
import com.didi.map.element.draw.utils.MapElementDrawUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class MapFlowOmegaUtils {

    /**
     * Reports that the station data list page was shown, as "map_function_card_sw".
     */
    public static void trackMapStationDataListPageShow(MapStationTrackEntity mapStationTrackEntity, int cardStyle){
       sendOmegaForDataListPage("map_function_card_sw", mapStationTrackEntity, cardStyle);
    }

    /**
     * time_mark is the send time in epoch milliseconds. A null entity drops the three id keys but
     * still sends the event.
     */
    private static void sendOmegaForDataListPage(String eventId, MapStationTrackEntity mapStationTrackEntity, int cardStyle){
        Map<String, Object> map = new HashMap<>();

        if(mapStationTrackEntity != null){
            map.put("search_id", mapStationTrackEntity.search_id);
            map.put("city_id", mapStationTrackEntity.city_Id);
            map.put("poi_id",mapStationTrackEntity.poi_id);
        }
        map.put("time_mark",System.currentTimeMillis());
        map.put("card_style",cardStyle);
        Omega.trackEvent(eventId, map);
    }

    public static void trackMapFlowCardShow(String eventId, int cardStyle, MapFlowSceneParam param) {
        Map<String, Object> map = new HashMap<>();

        // The whole chain is checked before getDepartureAddress is dereferenced; it is then called
        // again for each field.
        if (param != null && param.sceneInfo != null && param.sceneInfo.getDepartureAddress() != null) {
            map.put("search_id", param.sceneInfo.getDepartureAddress().searchId);

            // poi_id is read only when isBaseInforNotEmpty passes, which guards the base_info
            // access.
            if (param.sceneInfo.getDepartureAddress().isBaseInforNotEmpty()) {
                map.put("poi_id", param.sceneInfo.getDepartureAddress().base_info.poi_id);
            }
        }

        // User position is added only with a context and an existing fix; either field alone is
        // never written.
        if (param != null && param.context != null) {
            LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(param.context);

            if (latLng != null) {
                map.put("user_lat", latLng.latitude);
                map.put("user_lng", latLng.longitude);
            }
        }

        // The eventId argument is stored as a field, while the event name stays fixed as
        // "map_communicate_card_sw".
        map.put("content",eventId);
        map.put("card_style",cardStyle);

        Omega.trackEvent("map_communicate_card_sw", map);
    }
    /**
     * Same fields as the show event, sent as the confirm click "map_communicate_card_confirm_ck".
     */
    public static void trackMapFlowCardConfirm(String eventId, int cardStyle, MapFlowSceneParam param) {
        Map<String, Object> map = new HashMap<>();

        if (param != null && param.sceneInfo != null && param.sceneInfo.getDepartureAddress() != null) {
            map.put("search_id", param.sceneInfo.getDepartureAddress().searchId);

            if (param.sceneInfo.getDepartureAddress().isBaseInforNotEmpty()) {
                map.put("poi_id", param.sceneInfo.getDepartureAddress().base_info.poi_id);
            }
        }

        if (param != null && param.context != null) {
            LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(param.context);

            if (latLng != null) {
                map.put("user_lat", latLng.latitude);
                map.put("user_lng", latLng.longitude);
            }
        }
        map.put("content",eventId);
        map.put("card_style",cardStyle);

        Omega.trackEvent("map_communicate_card_confirm_ck", map);
    }

    /**
     * Same fields again, sent as the exit click "map_communicate_card_exit_ck".
     */
    public static void trackMapFlowCardLeave(String eventId, int cardStyle, MapFlowSceneParam param) {
        Map<String, Object> map = new HashMap<>();

        if (param != null && param.sceneInfo != null && param.sceneInfo.getDepartureAddress() != null) {
            map.put("search_id", param.sceneInfo.getDepartureAddress().searchId);

            if (param.sceneInfo.getDepartureAddress().isBaseInforNotEmpty()) {
                map.put("poi_id", param.sceneInfo.getDepartureAddress().base_info.poi_id);
            }
        }

        if (param != null && param.context != null) {
            LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(param.context);

            if (latLng != null) {
                map.put("user_lat", latLng.latitude);
                map.put("user_lng", latLng.longitude);
            }
        }
        map.put("content",eventId);
        map.put("card_style",cardStyle);

        Omega.trackEvent("map_communicate_card_exit_ck", map);
    }

    /**
     * Same fields, sent when the card is closed passively, as
     * "map_communicate_card_passive_close".
     */
    public static void trackMapFlowCardForcePassiveClose(String eventId, int cardStyle, MapFlowSceneParam param) {
        Map<String, Object> map = new HashMap<>();

        if (param != null && param.sceneInfo != null && param.sceneInfo.getDepartureAddress() != null) {
            map.put("search_id", param.sceneInfo.getDepartureAddress().searchId);

            if (param.sceneInfo.getDepartureAddress().isBaseInforNotEmpty()) {
                map.put("poi_id", param.sceneInfo.getDepartureAddress().base_info.poi_id);
            }
        }

        if (param != null && param.context != null) {
            LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(param.context);

            if (latLng != null) {
                map.put("user_lat", latLng.latitude);
                map.put("user_lng", latLng.longitude);
            }
        }
        map.put("content",eventId);
        map.put("card_style",cardStyle);
        Omega.trackEvent("map_communicate_card_passive_close", map);
    }

    /**
     * The three double-roller events carry only the entrance page id and the page id, and differ
     * in event name: shown, cancel and confirm.
     */
    public static void trackMapStationDoubleRollerShow(String entrancePageId, String pageId){
        Map<String,Object> map = new HashMap<>();
        map.put("entrance_page_id",entrancePageId);
        map.put("page_id",pageId);
        Omega.trackEvent("map_didisix_double_roller_sw", map);
    }

    public static void trackMapStationCancelClick(String entrancePageId, String pageId){
        Map<String,Object> map = new HashMap<>();
        map.put("entrance_page_id",entrancePageId);
        map.put("page_id",pageId);
        Omega.trackEvent("map_didisix_doubleroller_cancel_ck", map);
    }

    public static void trackMapStationConfirmClick(String entrancePageId, String pageId){
        Map<String,Object> map = new HashMap<>();
        map.put("entrance_page_id",entrancePageId);
        map.put("page_id",pageId);
        Omega.trackEvent("map_didisix_doubleroller_confirm_ck", map);
    }

}
