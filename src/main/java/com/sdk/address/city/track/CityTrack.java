/*
 * Reports city-screen actions as analytics events through Omega.trackEvent, each with a fixed
 * event key. The map-based events also carry the marker "type_od" = "other". Each method is a
 * static, stateless call.
 */
package com.sdk.address.city.track;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.city.RpcCity;

import java.util.HashMap;
import java.util.Map;

public class CityTrack {

    /**
     * The city name is added only when a city is given. The query decides the event key: a null or
     * empty query logs the "cityreclst" key, and any other text logs the "citysuglst" key.
     */
    public static void trackSelectCity(RpcCity city, String query) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", "other");
        if (city != null) {
            params.put("content", city.name);
        }
        if(TextUtils.isEmpty(query)) {
            logTrack("tone_p_x_adrs_cityreclst_ck", params);
        } else {
            logTrack("tone_p_x_adrs_citysuglst_ck", params);
        }
    }

    public static void trackQueryCity(String query) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", "other");
        params.put("query", query);
        logTrack("tone_p_x_adrs_cityqryinput_ck", params);
    }

    /**
     * Types 1 and 2 each log a single parameterless event, and any other value logs nothing.
     */
    public static void trackForceSelectCityFirst(int type) {
        if (type == 1) {
            Omega.trackEvent("map_sug_frompopup_city");
        }
        if (type == 2) {
            Omega.trackEvent("map_sug_topopup_city");
        }
    }


    private static void logTrack(String eventKey, Map<String, Object> map) {
        Omega.trackEvent(eventKey, map);
    }
}
