/*
 * Wraps Apollo toggles in a lazily created singleton and static helpers, turning each switch or
 * parameter into a typed value with a built-in default. allow answers a switch and param looks up
 * one experiment parameter. Both catch any Throwable and return the default, so callers never see
 * an Apollo failure. Nothing is cached: every getter queries Apollo again on each call. The cache
 * and monitor getters skip Apollo entirely and return their class defaults.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Remote switches and parameters of the location SDK. Each value is read from its toggle's
 * experiment; when the toggle is off or the parameter is absent the default given here applies.
 */
public class ApolloProxy {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        static final ApolloProxy INSTANCE = new ApolloProxy();
    }

    public static ApolloProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ApolloProxy() {
    }

    private static boolean allow(String toggleName, boolean def) {
        try {
            IToggle toggle = Apollo.getToggle(toggleName);
            // A missing toggle gives def, but a present toggle answers with its own state. So a
            // default of true only applies when the toggle is absent or Apollo throws.
            return toggle == null ? def : toggle.allow();
        } catch (Throwable e) {
            return def;
        }
    }

    private static <T> T param(String toggleName, String key, T def) {
        try {
            IToggle toggle = Apollo.getToggle(toggleName);
            // A disabled toggle yields def even if its experiment holds the key, so switching a
            // toggle off reverts all of its parameters at once.
            if (toggle != null && toggle.allow()) {
                IExperiment experiment = toggle.getExperiment();
                if (experiment != null) {
                    T value = experiment.getParam(key, def);
                    // A null from the experiment is replaced by def, so null can only come back if
                    // def itself is null.
                    return value == null ? def : value;
                }
            }
        } catch (Throwable ignored) {
        }
        return def;
    }

    // ---- switches ----

    public boolean isTraceAp() {
        return allow("locsdk_trace_ap", false);
    }

    public boolean isAllowLocSdkToastShow() {
        return allow("locsdk_toast_show", false);
    }

    public boolean isCellRssiOptmAllowed() {
        return allow("locsdk_cell_rssi_optm", false);
    }

    public boolean nlpRequestCellInfo5G() {
        return allow("locsdk_nlp_request_cell_info_5g", true);
    }

    public static boolean refreshCellInfoSupportDoubleCard() {
        return allow("locsdk_refresh_cell_double_card", false);
    }

    public static int newRequestCellInfoTimeout() {
        return param("locsdk_new_request_cell_info", "timeout", 2000);
    }

    public static boolean newRequestCellInfoCatchException() {
        return allow("locsdk_new_request_cell_catch_exception", true);
    }

    public static boolean isGpsInterrtOmegaUpload() {
        return allow("locsdk_gps_interrupt_omega", false);
    }

    /** ms a cached cell stays valid; 0 or less turns the check off. */
    public long requestLastCellLocValidTime() {
        // The Integer default makes param read the value as an int, which is widened to long here.
        return param("locsdk_last_cell_valid_time", "time", 0).longValue();
    }

    /** Seconds the wifi/cell proxies cache a result. */
    public long getNlpWifiCellCacheTime() {
        // Read the same way as an int widened to long, defaulting to 1.
        return param("locsdk_nlp_wifi_cell_cache", "time", 1).longValue();
    }

    public int getDIDINLPStatRequestPercent() {
        return param("locsdk_nlp_stat_request", "percent", 0);
    }

    public UnionNetworkParams getUnionNetworkParams() {
        // Each field starts at its class default and is passed in as def, so a key missing from
        // the experiment keeps that default. With the toggle off, the result is 30, 1.0 and 3.
        UnionNetworkParams params = new UnionNetworkParams();
        params.xy_threshold = param("locsdk_union_network", "xy_threshold", params.xy_threshold);
        params.speed_threshold = param("locsdk_union_network", "speed_threshold", params.speed_threshold);
        params.from_system_loc_num = param("locsdk_union_network", "from_system_loc_num", params.from_system_loc_num);
        return params;
    }

    public static RestrictLatLngArea getRestrictLatLngArea() {
        RestrictLatLngArea area = new RestrictLatLngArea();
        // isAllow is the toggle's own on/off state, while the bounds come from its experiment.
        // With the toggle off, isAllow is false and the bounds stay at longitude 73 to 136 and
        // latitude 3 to 54.
        area.isAllow = allow("locsdk_restrict_latlng_area", false);
        area.min_longitude = param("locsdk_restrict_latlng_area", "min_longitude", area.min_longitude);
        area.max_longitude = param("locsdk_restrict_latlng_area", "max_longitude", area.max_longitude);
        area.min_latitude = param("locsdk_restrict_latlng_area", "min_latitude", area.min_latitude);
        area.max_latitude = param("locsdk_restrict_latlng_area", "max_latitude", area.max_latitude);
        area.omage_percent = param("locsdk_restrict_latlng_area", "omage_percent", area.omage_percent);
        return area;
    }

    public static LocsdkCacheLocParams getLocsdkCacheLocParams() {
        return new LocsdkCacheLocParams();
    }

    public static LocsdkMonitorParams getMonitorSwitchsParams() {
        return new LocsdkMonitorParams();
    }

    /**
     * Thresholds for the union network request, filled from Apollo by getUnionNetworkParams.
     */
    public static class UnionNetworkParams {
        /** m: a GPS fix this near the last union result (and slow) skips the server request. */
        public int xy_threshold = 30;
        /** m/s */
        public float speed_threshold = 1.0f;
        /** rounds served from GPS/system fixes before the server is asked. */
        public int from_system_loc_num = 3;

        @Override
        public String toString() {
            return "{xy_threshold=" + xy_threshold + ", speed_threshold=" + speed_threshold
                    + ", from_system_loc_num=" + from_system_loc_num + "}";
        }
    }

    public static class RestrictLatLngArea {
        public boolean isAllow = false;
        public double min_longitude = 73.0;
        public double max_longitude = 136.0;
        public double min_latitude = 3.0;
        public double max_latitude = 54.0;
        public int omage_percent = 0;
    }

    public static class LocsdkCacheLocParams {
        public int req_nlp_pre_nlp_count = 1;
        public int req_nlp_pre_gps_count = 1;
        public int req_nlp_pre_sys_nlp_count = 1;
        public int req_nlp_cell_precells_count = 1;
        public int req_union_nlp_pre_nlp_count = 3;
        public int req_union_nlp_pre_gps_count = 3;
        public int req_union_nlp_pre_sys_nlp_count = 3;
        public int req_union_nlp_cell_precells_count = 3;
        public int req_union_nlp_loc_history = 5;
        public boolean save_to_local = false;
    }

    public static class LocsdkMonitorParams {
        public int loc_drift_nlp_percent = 0;
        public int loc_drift_nlp_max_speed_ms = 50;
        public int loc_drift_nlp_min_gap_time = 10;
        public int loc_drift_nlp_min_gap_dis = 1000;
        public int loc_drift_nlp_max_speed_ms_ngps = 80;
        public int loc_drift_nlp_min_gap_time_ngps = 10;
        public int loc_drift_nlp_min_gap_dis_ngps = 2000;
    }
}
