/*
 * Reads remote Apollo toggles that tune departure-point selection on the map: zoom-level bounds
 * and defaults, the snap rate after drags, and several on/off switches. Each getter fetches a
 * toggle by key. Most check allow() and, when it is true, read a named experiment parameter,
 * passing the hardcoded default (14, 17, 18 or 0.05) as the parameter's fallback. The boolean
 * switches return allow() directly. Two methods read a parameter without checking allow(). No
 * state is kept between calls; every call queries Apollo again.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class DepartureApollo {

    /**
     * Returns allow() directly; no experiment parameter is read, the same as the other one-line
     * switches below.
     */
    public static boolean isFixModifyThreeKnockAgainstTwo() {
        return Apollo.getToggle("mappoiselect_square_three_knock_against_two").allow();
    }

    /**
     * Starts from 14 and replaces it only when the toggle is allowed. getParam gets that same 14
     * as its fallback, so an allowed toggle that lacks "min_level" still yields 14.
     */
    public static float getMinLevelVal() {
        float minLevelVal = 14.0f;
        IToggle toggle = Apollo.getToggle("map_firstpage_android_viewlevel_toplimit");
        if (toggle.allow()) {
            minLevelVal = toggle.getExperiment().getParam("min_level", Float.valueOf(minLevelVal)).floatValue();
        }
        return minLevelVal;
    }

    /**
     * Only "homepage", "homepage_v8" and "pickupconfirm" consult a toggle; any other page returns
     * 14. For example, "homepage" with isWidget true and the homepage toggle allowed reads
     * "min_maplevel_widget", while "homepage_v8" ignores isWidget and always reads "min_level".
     */
    public static float getMinLevelValVersion(String pageName, boolean isWidget) {
        float minLevelVal = 14.0f;
        // Calling equals on the literal means a null pageName simply falls through to the default
        // instead of throwing.
        if ("homepage".equals(pageName) || "homepage_v8".equals(pageName)) {
            IToggle toggle = Apollo.getToggle("map_homepage_bestview_maplevel_android");
            if (toggle.allow()) {
                String paramName = "min_level";
                if ("homepage_v8".equals(pageName)) {
                    minLevelVal = toggle.getExperiment().getParam(paramName, Float.valueOf(minLevelVal)).floatValue();
                } else {
                    if (isWidget) {
                        paramName = "min_maplevel_widget";
                    }
                    minLevelVal = toggle.getExperiment().getParam(paramName, Float.valueOf(minLevelVal)).floatValue();
                }
            }
        } else if ("pickupconfirm".equals(pageName)) {
            IToggle toggle = Apollo.getToggle("map_confirmstart_bestview_maplevel_android");
            if (toggle.allow()) {
                minLevelVal = toggle.getExperiment().getParam("min_level", Float.valueOf(minLevelVal)).floatValue();
            }
        }
        return minLevelVal;
    }

    /**
     * Reads "normal_maplevel" from the same toggle key that getMinLevelValVersion uses for
     * "pickupconfirm", and falls back to 18.
     */
    public static float getDefaultLevelValVersion() {
        float defaultLevelVal = 18.0f;
        IToggle toggle = Apollo.getToggle("map_confirmstart_bestview_maplevel_android");
        if (toggle.allow()) {
            defaultLevelVal = toggle.getExperiment().getParam("normal_maplevel", Float.valueOf(defaultLevelVal)).floatValue();
        }
        return defaultLevelVal;
    }

    /**
     * isForOverride wins: when it is true, isWidget is ignored and "normal_maplevel" is read;
     * otherwise a widget reads "normal_maplevel_widget". Every path falls back to 17 when the
     * toggle is off or the parameter is absent.
     */
    public static float getAnyCarMainPageMapDefaultLevel(boolean isWidget, boolean isForOverride) {
        float defaultLevelVal = 17.0f;
        IToggle toggle = Apollo.getToggle("map_homepage_bestview_maplevel_android");
        if (toggle.allow()) {
            String paramName = "normal_maplevel";
            if (isForOverride) {
                defaultLevelVal = toggle.getExperiment().getParam(paramName, Float.valueOf(defaultLevelVal)).floatValue();
            } else {
                if (isWidget) {
                    paramName = "normal_maplevel_widget";
                }
                defaultLevelVal = toggle.getExperiment().getParam(paramName, Float.valueOf(defaultLevelVal)).floatValue();
            }
        }
        return defaultLevelVal;
    }

    public static boolean roamRecommendTitleFoldStrategy() {
        return Apollo.getToggle("roam_mapPickUpTitle_foldStrategy").allow();
    }

    public static boolean isEnableDistanceAdsorbAfterPoi() {
        return Apollo.getToggle("android_enable_distance_adsorb_after_poi").allow();
    }

    /**
     * Maps the drag count to a rate: 0 reads "max_range", 1 reads "middle_range", and 2 or more
     * reads "min_range". A disabled toggle or a negative count returns 0.05. Parameters are
     * fetched as strings and parsed, so an absent one falls back to "0.05", and a non-numeric one
     * throws NumberFormatException.
     */
    public static float getAdosorbRate(int mapDragTimes) {
        IToggle enableDepartureRecommendation = Apollo.getToggle("drag_map_5-1-0");
        if (!enableDepartureRecommendation.allow()) {
            return 0.05f;
        }
        if (mapDragTimes == 0) {
            return Float.parseFloat(enableDepartureRecommendation.getExperiment().getParam("max_range", String.valueOf(0.05f)));
        }
        if (mapDragTimes == 1) {
            return Float.parseFloat(enableDepartureRecommendation.getExperiment().getParam("middle_range", String.valueOf(0.05f)));
        }
        if (mapDragTimes > 1) {
            return Float.parseFloat(enableDepartureRecommendation.getExperiment().getParam("min_range", String.valueOf(0.05f)));
        }
        return 0.05f;
    }

    /**
     * Reads the experiment parameter without checking allow() and is true only when
     * "remove_fence_before_request" equals 1; the fallback 0 gives false.
     */
    public static boolean isRemoveFenceBeforeRequest() {
        return Apollo.getToggle("map_bug_fix_reset_control").getExperiment().getParam("remove_fence_before_request", Integer.valueOf(0)).intValue() == 1;
    }

    /**
     * Same pattern as isRemoveFenceBeforeRequest on the same toggle, keyed by
     * "remove_rego_replace".
     */
    public static boolean isRemoveGeoReplace() {
        return Apollo.getToggle("map_bug_fix_reset_control").getExperiment().getParam("remove_rego_replace", Integer.valueOf(0)).intValue() == 1;
    }

    public static boolean isMoveRgeoPosition() {
        return Apollo.getToggle("map_disable_fix_startbiz_move_map_to_rgeo").allow();
    }

    public static boolean isUseDepartureRequestQueue() {
        return Apollo.getToggle("map_departure_request_queue").allow();
    }
}
