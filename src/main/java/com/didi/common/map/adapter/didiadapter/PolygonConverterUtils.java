/*
 * Produces points approximating a circle by calling the SDK's PolygonUtils with the center
 * converted to an SDK LatLng, then converting each resulting point back to a common LatLng.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.model.LatLng;
import com.didi.map.common.utils.PolygonUtils;

import java.util.ArrayList;
import java.util.List;

public class PolygonConverterUtils {
    public static List<LatLng> generateCirclePoints (LatLng centre, float radiusMeters){
        // A null centre, or a null list from PolygonUtils, yields an empty list rather than null,
        // so callers can iterate the result directly.
        if (centre == null) {
            return new ArrayList<>();
        }

        List<com.didi.map.outer.model.LatLng> list = PolygonUtils.generateCirclePoints(new com.didi.map.outer.model.LatLng(centre.latitude, centre.longitude), radiusMeters);

        List<LatLng> latLngList = new ArrayList<>();
        if(list != null){
            for(com.didi.map.outer.model.LatLng didiLatLng : list){
                latLngList.add(new LatLng(didiLatLng.latitude, didiLatLng.longitude));
            }
        }

        return latLngList;
    }
}
