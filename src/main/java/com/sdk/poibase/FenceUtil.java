package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Tells whether a request is about a place abroad: such requests send their coordinates as wgs84.
 */
public class FenceUtil {
    // The domestic area as a box of longitude and latitude.
    private static final double MIN_LNG = 73.66;
    private static final double MAX_LNG = 135.05;
    private static final double MIN_LAT = 3.86;
    private static final double MAX_LAT = 53.55;

    /**
     * By the selected place of the param, else by the user's place; false without either.
     */
    public static boolean isGlobalRequestByLocation(AddressParam param) {
        if (param == null) {
            return false;
        }
        // The selected place wins over the user's place even when its coordinates are 0/0, which
        // then gives false.
        RpcPoiBaseInfo info = param.targetAddress != null ? param.targetAddress : param.currentAddress;
        if (info == null) {
            return false;
        }
        return isGlobalRequestByLocation(info.lng, info.lat);
    }

    /**
     * A valid point outside the domestic box; 0/0 counts as no point.
     */
    public static boolean isGlobalRequestByLocation(double lng, double lat) {
        // Unset doubles default to 0, so an info without a position is not taken as abroad, though
        // 0/0 lies outside the box.
        if (lng == 0 && lat == 0) {
            return false;
        }
        // Bounds are inclusive: a point exactly on an edge, such as lng 73.66, counts as domestic.
        return lng < MIN_LNG || lng > MAX_LNG || lat < MIN_LAT || lat > MAX_LAT;
    }
}
