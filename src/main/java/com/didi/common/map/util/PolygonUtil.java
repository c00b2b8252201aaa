/*
 * Tests whether a point lies inside a polygon using ray casting, either on screen points or on
 * geographic points. For geographic points, each vertex and the target are first turned into
 * screen pixels through the map's projection. The list overload then hands the work to the array
 * overload.
 */
package com.didi.common.map.util;

import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonUtil {
    //判断点是否在区域内
    public static boolean contains(List<PointF> points, PointF pointF) {
        if (CollectionUtil.isEmpty(points) || pointF == null) {
            return false;
        }
        return contains(points.toArray(new PointF[points.size()]), pointF);
    }

    // 射线法：每跨越一条边就翻转一次结果
    public static boolean contains(PointF[] points, PointF pointF) {
        // Starting with the last vertex as "previous" closes the polygon, so the edge from the
        // last point back to the first is tested too.
        int previousIndex = points.length - 1;
        boolean isInside = false;
        for (int i = 0; i < points.length; i++) {
            PointF current = points[i];
            PointF previous = points[previousIndex];
            // This is true only when the edge crosses the horizontal line through the point. That
            // also guarantees previous.y != current.y, so the division below never divides by
            // zero.
            if ((current.y > pointF.y) != (previous.y > pointF.y)) {
                // Finds the x where the edge meets the point's y, and counts a crossing when the
                // point lies to the left of it. Example: for square (0,0),(10,0),(10,10),(0,10)
                // and point (5,5), the right edge gives x=10 > 5 and flips the result, the left
                // edge gives 0 and does not, so the point is inside.
                if (pointF.x < (previous.x - current.x) * (pointF.y - current.y) / (previous.y - current.y) + current.x) {
                    isInside = !isInside;
                }
            }
            previousIndex = i;
        }
        return isInside;
    }

    public static boolean contains(Map map, List<LatLng> latLngList, LatLng latLng) {
        if (CollectionUtil.isEmpty(latLngList) || latLng == null || map == null || map.getProjection() == null) {
            return false;
        }
        List<PointF> pointfList = new ArrayList<>();
        for (LatLng lat : latLngList) {
            // Null vertices are skipped, so the polygon is built from the remaining points only.
            if (lat != null) {
                pointfList.add(map.getProjection().toScreenLocation(lat));
            }
        }
        return contains(pointfList, map.getProjection().toScreenLocation(latLng));
    }
}
