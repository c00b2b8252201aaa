/*
 * Compares map coordinates with a small tolerance and computes the great-circle distance between
 * two points with the spherical law of cosines. No state is shared; the two private constants feed
 * only getDistance.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.model.LatLng;

public class LatLngUtil {

    /**
     * Latitude and longitude may each differ by at most 0.00001 (a float literal widened to
     * double); a null point never matches.
     */
    public static boolean isSameLatLng(LatLng mLatlng, LatLng targetLatlng) {
        if (mLatlng == null || targetLatlng == null) {
            return false;
        }
        if (isSameLatLngValue(mLatlng.latitude, targetLatlng.latitude)
                && isSameLatLngValue(mLatlng.longitude, targetLatlng.longitude)) {
            return true;
        }
        return false;

    }

    private static boolean isSameLatLngValue(double dVal1, double dVal2) {
        if (Math.abs(dVal1 - dVal2) <= 0.00001f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Multiplies degrees into radians in getDistance.
     */
    private static double DEF_PI180 = 0.01745329252;
    private static double DEF_R = 6370693.5;

    /**
     * 通过两个经纬度坐标点计算直线距离
     *
     * @param lng1 第一个点经度
     * @param lat1 第一个点纬度
     * @param lng2 第二个点经度
     * @param lat2 第二个点纬度
     * @return 直线距离
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double cosNs1, cosNs2, cosDew;
        double arcLi;
        ew1 = lng1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lng2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        cosNs1 = Math.cos(ns1);
        cosNs2 = Math.cos(ns2);
        cosDew = Math.cos(ew1 - ew2);
        // Cosine of the central angle. Rounding can push it just outside [-1, 1], where acos would
        // return NaN, hence the clamp below.
        arcLi = (Math.sin(ns1) * Math.sin(ns2) + cosNs1 * cosNs2 * cosDew);
        if (arcLi > 1) {
            arcLi = 1.0;
        } else if (arcLi < -1) {
            arcLi = -1.0;
        }
        // Central angle in radians times DEF_R; identical points give acos(1) = 0, so the distance
        // is 0.
        return Math.acos(arcLi) * DEF_R;
    }

}
