package com.didi.map.constant;

import android.graphics.Color;

import com.didi.map.outer.map.DidiMap;

/** The map's drawing parameters the navigation sets. */
public final class MapParamConstant {

    /** Traffic colours of the light (day) navigation theme: smooth, slow, jammed, heavily jammed. */
    public static final int[] LIGHT_NAV_TRAFFIC_COLORS = {
            Color.parseColor("#2CC36B"), Color.parseColor("#FFC20E"),
            Color.parseColor("#F5464E"), Color.parseColor("#B8161E")
    };

    private MapParamConstant() {
    }

    public static void setLightNavTrafficColor(DidiMap map) {
        if (map != null) {
            // A null map is ignored. The shared static array is passed as it is, so a change to
            // its entries reaches every later call.
            map.setTrafficColor(LIGHT_NAV_TRAFFIC_COLORS);
        }
    }
}
