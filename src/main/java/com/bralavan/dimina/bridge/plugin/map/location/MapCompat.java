/*
 * Static wrappers that skip the call when the map (or the camera update) is null, so a holder of a
 * map reference that may already be gone needs no checks of its own.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdate;

/**
 * Map calls that tolerate a map that is gone.
 */
public class MapCompat {
    public static void moveCamera(Map map, CameraUpdate update) {
        if (map != null && update != null) {
            map.moveCamera(update);
        }
    }

    public static void setPadding(Map map, int left, int top, int right, int bottom) {
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }
}
