package com.didi.hawiinav.outer.navigation;

/**
 * The driver whose routes are requested, and how the current search began.
 */
public class NavDriverInfo {
    /**
     * Starts empty; setDriverId stores whatever it is given, null included.
     */
    private static String driverId = "";
    public static int searchMode = 0;
    public static int beginSearchType = 0;

    public static String getDriverId() {
        return driverId;
    }

    public static void setDriverId(String id) {
        driverId = id;
    }
}
