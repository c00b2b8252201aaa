/*
 * Offers random sampling checks and reporters for SDK events; each reporter puts its values in a
 * new map and sends it through Omega.trackEvent under a fixed event name.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Analytics events of the location SDK (through Omega) and their sampling.
 */
public class OmegaUtils {
    /**
     * One Random is shared by both sampling checks.
     */
    private static final Random sRandom = new Random();

    /**
     * nextInt(100) is 0..99, so percent 30 passes about 30% of calls; 0 or less never passes, 100
     * or more always does.
     */
    public static boolean isSampledByPercent(int percent) {
        return sRandom.nextInt(100) < percent;
    }

    /**
     * Same scheme per thousand: permil 5 passes about 0.5% of calls.
     */
    public static boolean isSampledByPermil(int permil) {
        return sRandom.nextInt(1000) < permil;
    }

    public static void trackLocSDKFirstStartLocate(boolean permissionGranted) {
        Map<String, Object> params = new HashMap<>();
        // Booleans are sent as 1 or 0.
        params.put("permission", permissionGranted ? 1 : 0);
        Omega.trackEvent("locsdk_first_start_locate", params);
    }

    public static void trackLocSDKFirstLocateSuccess(String provider) {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf turns a null provider into the text "null".
        params.put("provider", String.valueOf(provider));
        Omega.trackEvent("locsdk_first_locate_success", params);
    }

    public static void trackReflectError(Throwable e, String where) {
        Map<String, Object> params = new HashMap<>();
        params.put("where", where);
        // The Throwable is sent as its toString text, or "null".
        params.put("error", String.valueOf(e));
        Omega.trackEvent("locsdk_reflect_error", params);
    }

    public static void trackRequestUpdateCellError(String info) {
        Map<String, Object> params = new HashMap<>();
        params.put("info", info);
        Omega.trackEvent("locsdk_request_update_cell_error", params);
    }

    public static void trackGetSimCgi(boolean success, String sim, String method) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success ? 1 : 0);
        params.put("sim", sim);
        params.put("method", method);
        Omega.trackEvent("locsdk_get_sim_cgi", params);
    }
}
