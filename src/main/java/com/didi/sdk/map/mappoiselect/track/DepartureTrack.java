/*
 * Builds attribute maps for departure-pin events and sends each one to Omega under a fixed event
 * name. Each public method fills a fresh HashMap and makes exactly one Omega.trackEvent call,
 * except traceDepartureMarkerPrick with a null model, which sends nothing. The shared helpers
 * poiAttrs and putLatLng add POI id and name, or latitude and longitude, only for non-null input,
 * so a missing POI or point still sends the event with those keys absent. No state is kept between
 * calls.
 */
package com.didi.sdk.map.mappoiselect.track;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The departure pin's tracking events, sent through Omega.
 */
public class DepartureTrack {

    public static void trackDeparturePoiInfo(boolean isDeparture, boolean isAbsorb, String operation,
                                             String fenceId, String searchId, RpcPoiBaseInfo baseInfo) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("is_departure", isDeparture ? 1 : 0);
        attrs.put("is_absorb", isAbsorb ? 1 : 0);
        attrs.put("operation", operation);
        attrs.put("fence_id", fenceId);
        attrs.put("search_id", searchId);
        // Without baseInfo the event still goes out, carrying only the two flags, operation, fence
        // id and search id.
        if (baseInfo != null) {
            attrs.put("poi_id", baseInfo.poi_id);
            attrs.put("lat", baseInfo.lat);
            attrs.put("lng", baseInfo.lng);
        }
        Omega.trackEvent("map_departure_poiinfo_sw", attrs);
    }

    /**
     * reason, phone and requestSrcType are put even when null; a HashMap accepts null values, so
     * the keys are present with null.
     */
    public static void trackDepartureFailReason(String reason, LatLng latLng, String phone, String requestSrcType) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("reason", reason);
        putLatLng(attrs, latLng);
        attrs.put("phone", phone);
        attrs.put("request_src_type", requestSrcType);
        Omega.trackEvent("map_departure_fail_reason", attrs);
    }

    public static void trackDepartureReplace(int replaceType, String operation, double distance) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("replace_type", replaceType);
        attrs.put("operation", operation);
        attrs.put("distance", distance);
        Omega.trackEvent("map_departure_replace", attrs);
    }

    public static void trackPoiinfoRequest(LatLng latLng) {
        Map<String, Object> attrs = new HashMap<>();
        putLatLng(attrs, latLng);
        Omega.trackEvent("map_departure_poiinfo_request", attrs);
    }

    public static void trackPoiinfoResponse(LatLng latLng, int result) {
        Map<String, Object> attrs = new HashMap<>();
        putLatLng(attrs, latLng);
        attrs.put("result", result);
        Omega.trackEvent("map_departure_poiinfo_response", attrs);
    }

    public static void traceDepartureMarkerPrick(DeparturePrickModel model) {
        // A null model sends no event at all, unlike the other methods, which send with fewer
        // keys.
        if (model == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("method", model.method);
        attrs.put("if_first", model.if_first);
        attrs.put("lat", model.lat);
        attrs.put("lng", model.lng);
        attrs.put("type", model.type);
        Omega.trackEvent("map_departure_marker_prick", attrs);
    }

    public static void trackShowRecommend(RpcPoi poi) {
        Omega.trackEvent("map_departure_recommend_sw", poiAttrs(poi));
    }

    public static void trackRecommendClick(RpcPoi poi) {
        Omega.trackEvent("map_departure_recommend_ck", poiAttrs(poi));
    }

    /**
     * Sends the same event name as trackRecommendClick, with the provider's three page ids added
     * to the POI attributes; a null provider gives exactly trackRecommendClick's event.
     */
    public static void trackRecommend60Clicked(IConfigInfoProvider provider, RpcPoi poi) {
        Map<String, Object> attrs = poiAttrs(poi);
        if (provider != null) {
            attrs.put("entrance_page_id", provider.getEntrancePageId());
            attrs.put("caller_id", provider.getCallerId());
            attrs.put("page_id", provider.getPageId());
        }
        Omega.trackEvent("map_departure_recommend_ck", attrs);
    }

    /**
     * Returns an empty but mutable map when the POI or its base_info is null, so
     * trackRecommend60Clicked can still add its page ids.
     */
    private static Map<String, Object> poiAttrs(RpcPoi poi) {
        Map<String, Object> attrs = new HashMap<>();
        if (poi != null && poi.base_info != null) {
            attrs.put("poi_id", poi.base_info.poi_id);
            attrs.put("displayname", poi.base_info.displayname);
        }
        return attrs;
    }

    /**
     * Leaves the map untouched for a null point; latitude goes under "lat" and longitude under
     * "lng".
     */
    private static void putLatLng(Map<String, Object> attrs, LatLng latLng) {
        if (latLng != null) {
            attrs.put("lat", latLng.latitude);
            attrs.put("lng", latLng.longitude);
        }
    }
}
