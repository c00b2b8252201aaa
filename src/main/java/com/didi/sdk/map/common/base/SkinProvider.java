/*
 * Maps a poiConfirmMode string to colours and resource ids for the pin, its bubble tag, the fence
 * and the recommended points. Only an exact match of the departure mode picks the departure
 * palette; null and every other string get the other one. Every method is static, and the colour
 * arrays are built afresh on each call.
 */
package com.didi.sdk.map.common.base;

import android.graphics.Color;
import android.text.TextUtils;

import com.didi.sdk.map.common.R;

/**
 * Colours, icons and texts of the pin, its bubble, the fence and the recommended points for each
 * poiConfirmMode: the departure pages draw in green, every other mode in blue.
 */
public class SkinProvider {
    private static final String MODE_DEPARTURE = "departure";

    /**
     * TextUtils.equals accepts null, so a null mode counts as not departure and does not throw.
     */
    private static boolean isDeparture(String poiConfirmMode) {
        return TextUtils.equals(MODE_DEPARTURE, poiConfirmMode);
    }

    public static int getPinStickColor(String poiConfirmMode) {
        return isDeparture(poiConfirmMode) ? Color.parseColor("#FF1DB954") : Color.parseColor("#FF3D7EFF");
    }

    public static int[] getPinBigCircleColors(String poiConfirmMode) {
        return isDeparture(poiConfirmMode)
                ? new int[]{Color.parseColor("#FF3CD37A"), Color.parseColor("#FF1DB954")}
                : new int[]{Color.parseColor("#FF6FA0FF"), Color.parseColor("#FF3D7EFF")};
    }

    /**
     * The bubble tag reuses the two-stop gradient of the big circle, so both always change
     * together.
     */
    public static int[] getPinBubbleTagColors(String poiConfirmMode) {
        return getPinBigCircleColors(poiConfirmMode);
    }

    /**
     * Returns the same string resource for every mode; the argument is not read.
     */
    public static int getPinLoadingBubbleText(String poiConfirmMode) {
        return R.string.sdkmap_pin_loading_text;
    }

    public static int getDefaultFenceColor(String poiConfirmMode) {
        // The fence fill uses the pin hue at a low alpha (1A) so the map shows through. The fence
        // stroke reuses the opaque pin colour.
        return isDeparture(poiConfirmMode) ? Color.parseColor("#1A1DB954") : Color.parseColor("#1A3D7EFF");
    }

    public static int getDefaultFenceStrokeColor(String poiConfirmMode) {
        return getPinStickColor(poiConfirmMode);
    }

    public static int getRecommendPoiIcon(String poiConfirmMode) {
        return isDeparture(poiConfirmMode) ? R.drawable.sdkmap_recommend_poi_departure : R.drawable.sdkmap_recommend_poi_destination;
    }

    public static int getRecommendPoiNameColor(String poiConfirmMode) {
        return isDeparture(poiConfirmMode) ? Color.parseColor("#FF1DB954") : Color.parseColor("#FF3D7EFF");
    }
}
