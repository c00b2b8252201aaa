package com.didi.sdk.map.common.base.util;

/**
 * The z-index of each layer of the pin page's map elements: callers name a layer by its level and
 * get the map z-index above the base map's own elements.
 */
public class ZIndexUtil {
    private static final int BASE_Z_INDEX = 100;

    public static int getZIndex(int level) {
        // Level 5 gives 105; a negative level falls below 100.
        return BASE_Z_INDEX + level;
    }
}
