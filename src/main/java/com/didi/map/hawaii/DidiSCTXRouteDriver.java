package com.didi.map.hawaii;

/**
 * The driver side of the shared route; DriverNavType names the navigation the driver uses.
 */
public class DidiSCTXRouteDriver {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    public enum DriverNavType {
        AMAP_NATIVE,
        AMAP_THIRD,
        BAIDU_THIRD,
        SOSO_NATIVE,
        SOSO_THIRD,
        DIDI_NATIVE
    }
}
