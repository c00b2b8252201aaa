/*
 * Decides whether an on-screen pixel distance counts as near by dividing it by the window width
 * and comparing that fraction with a threshold set per city.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;

import com.didi.sdk.util.WindowUtil;

public class SensingUtil {
    /**
     * @param pix          像素距离
     * @param cityId:      城市id
     * @param context      上下文
     * @param  sensingType 联想类型
     *
     * @return true or false
     */
    public static boolean isNear(double pix, int cityId,
                                 Context context, String sensingType) {
        if (context == null) {
            return false;
        }
        // A null context or a negative distance is never near.
        if (pix < 0) {
            return false;
        }
        if ("sync_departure_sensing_type".equals(sensingType)) {
            // Example: 54 px on a window 1080 px wide gives 0.05, which is near when the city's
            // rate is at least 0.05. Departure sensing has its own rate, and every other type
            // shares the nearest rate.
            if (pix / WindowUtil.getWindowWidth(context) <= CommonPoiSelectApollo.get510AdosorbRate(cityId)) {
                return true;
            }
        } else if ("destination_sensing_type".equals(sensingType)) {
            if (pix / WindowUtil.getWindowWidth(context) <= CommonPoiSelectUtil.getNearestRate(cityId)) {
                return true;
            }
        } else {
            if (pix / WindowUtil.getWindowWidth(context) <= CommonPoiSelectUtil.getNearestRate(cityId)) {
                return true;
            }
        }

        return false;
    }
}
