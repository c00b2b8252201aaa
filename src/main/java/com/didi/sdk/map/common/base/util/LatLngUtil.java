/*
 * Compares coordinates either within a fixed tolerance or exactly, and computes the distance
 * between two points with the spherical law of cosines. The tolerance applies separately to
 * latitude and longitude, so it tests a small square around a point rather than a radius.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

/**
 * LatLng参数的工具类
 */
public class LatLngUtil {
    /**
     * 判断两个 LatLng 相同的阈值，保留5位小数
     */
    private static final double DISTANCE_ZOOM = 0.00001f;

    /**
     * 判断两个坐标点在阈值内是否相同
     * @param startLatlng
     * @param endLatlng
     * @return
     */
    public static boolean isSameLatLng(LatLng startLatlng,LatLng endLatlng) {
        // A null on either side gives false. For example, latitudes 39.90000 and 39.900008 differ
        // by 0.000008, which is within the threshold, so with matching longitudes the points count
        // as the same.
        if (startLatlng == null || endLatlng == null) {
            return false;
        }
        if (!isSameLatLngValue(startLatlng.latitude, endLatlng.latitude)) {
            return false;
        }
        if (!isSameLatLngValue(startLatlng.longitude, endLatlng.longitude)) {
            return false;
        }
        return true;
    }

    /**
     * 判断两个 LatLng是否完整一致
     *
     * @param startLatlng
     * @param endLatlng
     * @return
     */
    public static boolean isCompletedSameLatLng(LatLng startLatlng, LatLng endLatlng) {
        if (startLatlng != null
                && endLatlng != null) {
            if (startLatlng.latitude == endLatlng.latitude
                    && startLatlng.longitude == endLatlng.longitude) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断两个rpcpoi是否完整一致
     *
     * @param startRpcPoi
     * @param endRpcPoi
     * @return
     */
    public static boolean isCompletedSameRpcpoi(RpcPoi startRpcPoi, RpcPoi endRpcPoi) {
        // Both RpcPoi must be non-null and pass isBaseInforNotEmpty; their coordinates must then
        // match exactly.
        if (startRpcPoi != null && startRpcPoi.isBaseInforNotEmpty()
                && endRpcPoi != null && endRpcPoi.isBaseInforNotEmpty()) {
            LatLng startLatLng = new LatLng(startRpcPoi.base_info.lat, startRpcPoi.base_info.lng);
            LatLng endLatLng = new LatLng(endRpcPoi.base_info.lat, endRpcPoi.base_info.lng);
            if (isCompletedSameLatLng(startLatLng, endLatLng)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameLatLngValue(double v1, double v2) {
        // The bound is inclusive. DISTANCE_ZOOM comes from a float literal, so the threshold is
        // the float closest to 0.00001, widened to double.
        if (Math.abs(v1 - v2) <= DISTANCE_ZOOM) {
            return true;
        }
        return false;
    }

    private static double DEF_PI180 = 0.01745329252;
    private static double DEF_R = 6370693.5;

    /**
     * 两个点之间的距离
     * @param x1 A点的经度
     * @param y1 A点的纬度
     * @param x2 B点的经度
     * @param y2 B点的纬度
     * @return 距离
     */
    public static double getDistance(double x1, double y1, double x2, double y2){
        // Degree inputs are converted to radians by multiplying with MC.
        double MC = DEF_PI180;//Math.PI/180;
        double R = DEF_R;
        double d = 0.0;
        // 球面余弦公式
        double dot = Math.sin(y1 * MC) * Math.sin(y2 * MC) + Math.cos(y1*MC) * Math.cos(y2*MC) * Math.cos(x1*MC - x2*MC);
        // Rounding can push the dot product slightly outside -1..1, where Math.acos returns NaN,
        // so it is clamped first.
        dot = dot < -1.0 ? -1.0 : dot > 1.0 ? 1.0 : dot;
        // The central angle in radians is multiplied by DEF_R. For example, two points on the
        // equator one degree of longitude apart give about 111,190 in DEF_R's units.
        d = R * (Math.acos(dot));
        return d;
    }

}
