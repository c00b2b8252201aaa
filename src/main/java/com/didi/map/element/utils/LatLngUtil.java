/*
 * Computes the great-circle distance between two points with the spherical law of cosines. Degrees
 * are turned into radians, the cosine of the central angle is clamped to [-1, 1] so rounding
 * cannot make acos return NaN, and the angle is then scaled by the sphere radius in metres.
 */
package com.didi.map.element.utils;

public class LatLngUtil {
    private static double DEF_PI180 = 0.01745329252;
    private static double DEF_R = 6370693.5;

    /**
     * Each point is given longitude first, then latitude; identical points give 0.
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 球面余弦公式求两点夹角的余弦
        double d = Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2) + Math.sin(ns1) * Math.sin(ns2);

        // 限制在 acos 的定义域内
        if (d > 1) {
            d = 1;
        } else if (d < -1) {
            d = -1;
        }

        distance = DEF_R * Math.acos(d);
        return distance;
    }
}
