/*
 * Builds tracking events for drawn parking areas and sends them through Omega by way of logTrack.
 * Both public methods read the same config fields. The poi id comes from parkLineParam.address,
 * the user position from the last location fix via MapElementDrawUtils, and a numeric scene code
 * from getEntranceId. A null config or a null nested field only leaves those keys out. The first
 * method also records search id, line type and order id, while the V6 variant records a map kind
 * flag instead.
 */
package com.didi.map.element.draw.track;

import com.didi.common.map.model.LatLng;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.element.draw.utils.MapElementDrawUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class MapElementDrawTrack {

    public static void trackDrawParkingArea(String entranceId,String searchId, MapElementDrawInputConfig config, String lineType){
        Map<String, Object> map = new HashMap<>();
        map.put("search_id",searchId);
        map.put("line_type",lineType);
        map.put("sence",getEntranceId(entranceId));
        if(config != null){
            map.put("order_id",config.orderId);
            if(config.parkLineParam != null){
                if(config.parkLineParam.address != null){
                    map.put("poi_id",config.parkLineParam.address.poi_id);
                }
            }
            if(config.mContext != null) {
                // The user_lat and user_lng keys are added only when a last fix exists, since
                // getLastLocationLatLng returns null otherwise.
                LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(config.mContext);
                if (latLng != null) {
                    map.put("user_lat", latLng.latitude);
                    map.put("user_lng", latLng.longitude);
                }
            }
            map.put("order_id",config.orderId);
        }
        logTrack("map_vio_link_sw",map);
    }

    /**
     * Turns a page name into the scene code sent as "sence": "homepage" and "homepage_v8" both
     * give 1, and any unlisted name keeps -1. A null entranceId throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    public static int getEntranceId(String entranceId) {
        int evalu = -1;
        switch (entranceId) {
            case "homepage":
            case "homepage_v8":
                evalu = 1;
                break;
            case "wait_rsp_page":
                evalu = 2;
                break;
            case "passenger_share_track_page":
                evalu = 3;
                break;
            case "departure_confirm_page":
                evalu = 4;
                break;
        }
        return evalu;
    }
    private static void logTrack(String eventId, Map<String, Object> map){
        Omega.trackEvent(eventId, map);
    }
    /**
     * Sends "map_six_five_vio_link_sw". The scene code is added even when config is null, so that
     * event always carries "sence".
     */
    public static void trackDrawParkingAreaV6(String entranceId, String searchId,MapElementDrawInputConfig config){
        Map<String, Object> map = new HashMap<>();
        if(config != null){
            if(config.parkLineParam != null){
                if(config.parkLineParam.address != null){
                    map.put("poi_id",config.parkLineParam.address.poi_id);
                }
            }
            if(config.mContext != null) {
                LatLng latLng = MapElementDrawUtils.getLastLocationLatLng(config.mContext);
                if (latLng != null) {
                    map.put("user_lat", latLng.latitude);
                    map.put("user_lng", latLng.longitude);
                }
            }
            // isV6XMin true gives "1" and false gives "2", both sent as strings.
            map.put("map_kind",config.isV6XMin ? "1" : "2");
        }
        map.put("sence",getEntranceId(entranceId));

        logTrack("map_six_five_vio_link_sw",map);

    }


}
