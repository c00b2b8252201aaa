package com.didi.common.map;

/**
 * The map vendors a MapView can be built on; EMPTY_MAP is the fallback that draws nothing.
 */
public enum MapVendor {
    /**
     * The vendor that DiDiMapDelegate always reports for itself.
     */
    DIDI,
    GOOGLE,
    AMAP,
    TENCENT,
    DMAP_ONLY,
    EMPTY_MAP
}
