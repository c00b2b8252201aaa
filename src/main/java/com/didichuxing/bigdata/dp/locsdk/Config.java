package com.didichuxing.bigdata.dp.locsdk;

/**
 * Process-wide settings of the location SDK, set through {@link DIDILocationManager}.
 */
public class Config {

    /** Which permissions must be granted before locating. */
    public enum LocatePermissonStrategy {
        LOCATE_INGORE_PERMISSION,
        LOCATE_IF_APP_PERMISSON_ALLOWED,
        LOCATE_IF_SYSTEM_PERMISSON_ALLOWED,
        LOCATE_IF_ALL_PERMISSION_ALLOWED
    }

    /** Sources the GPS/FLP side listens to. */
    public enum LocateMode {
        HIGH_ACCURACY,
        SAVE_POWER,
        GPS_ONLY
    }

    /** Whether the network-union location may be used at all (remote switch; on by default). */
    public static final boolean APOLLO_ALLOW_USE_NLP_UNION_LOC = true;

    /**
     * By default, locating waits until every permission is granted.
     */
    public static volatile LocatePermissonStrategy sPermissionStrategy = LocatePermissonStrategy.LOCATE_IF_ALL_PERMISSION_ALLOWED;

    /**
     * Starts at NORMAL, 3000 ms.
     */
    public static volatile long sLocListenMinInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    /** The navigation listener of startNavLocate: it gets every direct fix. */
    public static volatile DIDILocationListener mNaviLocListener;

    private static volatile LocateMode sLocateMode = LocateMode.HIGH_ACCURACY;

    private static volatile boolean sUseFlp = false;

    public static LocateMode getFinalLocateMode() {
        return sLocateMode;
    }

    public static void setLocateMode(LocateMode locateMode) {
        // A null mode is ignored, so the previous mode stays.
        if (locateMode != null) {
            sLocateMode = locateMode;
        }
    }

    public static boolean getUseFlp() {
        return sUseFlp;
    }

    public static void setUseFlp(boolean useFlp) {
        sUseFlp = useFlp;
    }

    /**
     * Navigation state means only that a nav listener is set. Clearing mNaviLocListener ends it.
     */
    public static boolean isNaviState() {
        return mNaviLocListener != null;
    }
}
