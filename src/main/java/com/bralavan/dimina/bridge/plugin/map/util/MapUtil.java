/*
 * Builds camera updates that frame map markers, adjusts padding for the visible map area, and
 * handles marker ids that carry a collision suffix. createBoundsRectCameraUpdate is the main entry
 * point. With a center, it mirrors the markers' bounds about that point using getSymmetry, min and
 * max, so the center lands in the middle of the view. Without a center, it zooms to a single
 * marker at a fixed level, or it adds a spherical centroid from calculateCenter to the list and
 * frames every point. reCalculatePadding adds a 20dp margin inside the caller's padding and uses a
 * smaller one when the map is too small. The id helpers share one suffix string from
 * getCollisionMarkerIdSuffix.
 */
package com.bralavan.dimina.bridge.plugin.map.util;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Padding;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PixUtil;

import java.util.List;

public class MapUtil {

    /**
     * Reflects latlng through center, so center is the midpoint of the input and the result; for
     * example, point (12, 25) about center (10, 20) gives (8, 15).
     */
    public static LatLng getSymmetry(LatLng latlng, LatLng center) {
        double lat = 2 * center.latitude - latlng.latitude;
        double lng = 2 * center.longitude - latlng.longitude;
        return new LatLng(lat, lng);
    }

    /**
     * Returns the smallest argument, starting from the first; a call with no arguments throws
     * ArrayIndexOutOfBoundsException because val[0] is read first.
     */
    public static double min(double... val) {
        double min = val[0];
        for (double d : val) {
            double value = d;
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Returns the largest argument, mirroring min, and fails the same way when called with no
     * arguments.
     */
    public static double max(double... val) {
        double max = val[0];
        for (double d : val) {
            double value = d;
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 根据中心点、标点和缩放级别生成最佳视野的 CameraUpdate
     *
     * @param mapView 地图
     * @param center  传入一个中间点，将通过中间点求出对称点
     * @param points  需要包含在视野内的标点
     * @param padding 控件内边距
     * @return 无可用参数时返回 null
     */
    public static CameraUpdate createBoundsRectCameraUpdate(Map mapView, LatLng center, List<LatLng> points, Padding padding, float defaultLevel) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // With a center and at least one marker, the markers' bounds are built, both corners are
        // mirrored about center, and the extremes of all four points are taken. This gives bounds
        // centered on center that still hold every marker. For example, bounds (0,0)-(2,4) with
        // center (1,1) mirror to (2,2) and (0,-2), giving (0,-2)-(2,4), whose midpoint is (1,1).
        if (center != null && points != null && !points.isEmpty()) {
            for (int i = 0; i < points.size(); i++) {
                builder.include(points.get(i));
            }
            LatLngBounds bounds = builder.build();
            LatLng southwest = bounds.southwest;
            LatLng northeast = bounds.northeast;
            // 中点的对称点，只计算最小、最大点单值，组成的另外两个值
            LatLng symmetrySouthwest = getSymmetry(southwest, center);
            LatLng symmetryNortheast = getSymmetry(northeast, center);
            double minLat = min(southwest.latitude, symmetrySouthwest.latitude, northeast.latitude, symmetryNortheast.latitude);
            double minLng = min(southwest.longitude, symmetrySouthwest.longitude, northeast.longitude, symmetryNortheast.longitude);
            double maxLat = max(southwest.latitude, symmetrySouthwest.latitude, northeast.latitude, symmetryNortheast.latitude);
            double maxLng = max(southwest.longitude, symmetrySouthwest.longitude, northeast.longitude, symmetryNortheast.longitude);
            southwest = new LatLng(minLat, minLng);
            northeast = new LatLng(maxLat, maxLng);
            bounds = new LatLngBounds(southwest, northeast);
            // Padding values are passed in left, right, top, bottom order, so padding must not be
            // null on this path.
            return CameraUpdateFactory.newLatLngBoundsRect(bounds, padding.left, padding.right, padding.top, padding.bottom);
        }

        // 只有一个标点，直接显示
        if (center == null && points != null && points.size() == 1) {
            // Zooms to the single marker at defaultLevel without checking that the level is
            // positive, unlike the center-only case below.
            return CameraUpdateFactory.newLatLngZoom(points.get(0), defaultLevel);
        }
        // Markers reach this point only when center is null and there are two or more of them,
        // because every other marker case has already returned.
        if (points != null && !points.isEmpty()) {
            LogUtil.iRelease("最佳视野", "createBoundsRectCameraUpdate(), padding:" + padding);
            LatLng centerLatLng = calculateCenter(points);
            // The centroid is appended to the caller's list, so that list must support add and
            // holds one extra point after the call; the centroid is then framed together with the
            // markers.
            points.add(centerLatLng);
            LogUtil.iRelease("最佳视野", "createBoundsRectCameraUpdate(), centerLatLng:" + centerLatLng
                    + ", includes:" + points + ", zoomLevel:" + defaultLevel);
            return CameraUpdateFactory.newLatLngBoundsRect(points, padding.left, padding.right, padding.top, padding.bottom);
        } else {
            // With no markers: a center and a positive level zoom to the center, a positive level
            // alone zooms in place, and otherwise the method returns null, which callers must
            // handle.
            if (center != null && defaultLevel > 0.0f) {
                return CameraUpdateFactory.newLatLngZoom(center, defaultLevel);
            }
            if (defaultLevel > 0.0f) {
                return CameraUpdateFactory.zoomTo(defaultLevel);
            }
        }
        return null;
    }

    /**
     * 在内边距基础上保留 20dp 的边缘
     *
     * @param padding 原始内边距
     * @return 重新计算后的内边距
     */
    public static Padding reCalculatePadding(Context context, Map mapView, Padding padding) {
        // 边缘保留距离
        int dimen = PixUtil.dip2px(context, 20);
        // 保证标点可视内容的长宽
        int dp = PixUtil.dip2px(context, 20f);
        Padding dmPadding = new Padding(padding);
        int mapHeight = mapView.getHeight();
        int mapWidth = mapView.getWidth();
        int top = dmPadding.top;
        int bottom = dmPadding.bottom;
        int left = dmPadding.left;
        int right = dmPadding.right;
        // w is the height left after top and bottom padding, and h is the width left after left
        // and right padding.
        int w = mapHeight - (top + bottom);
        int h = mapWidth - (left + right);
        if (w <= dp) {//设置了内边距后,可视区域不足
            dmPadding.top = top + (dp - w) / 2;
            dmPadding.bottom = bottom - (w + dp);
        } else if ((w - dimen * 2) <= dp) {
            int i = dimen - (dimen * 2 + dp - w) / 2;
            dmPadding.top = top + i;
            dmPadding.bottom = bottom + i;
        } else {
            // With enough room, the full 20dp margin is added on each side.
            dmPadding.top = top + dimen;
            dmPadding.bottom = bottom + dimen;
        }
        if (h <= dp) {
            int i = (dp - h) / 2;
            dmPadding.left = left - i;
            dmPadding.right = right - i;
        } else if ((h - dimen * 2) <= dp) {
            // The width follows the same smaller-margin rule as the height above.
            int i = dimen - (dimen * 2 + dp - h) / 2;
            dmPadding.left = left + i;
            dmPadding.right = right + i;
        } else {
            dmPadding.left = left + dimen;
            dmPadding.right = right + dimen;
        }
        return dmPadding;
    }

    /**
     * 去掉标点 id 上的冲突后缀
     *
     * @param targetId markerID
     * @return if contains, delete collision id, return origin id
     */
    public static String getIdDeleteSuffix(String targetId) {
        // Cuts the id at the first occurrence of the collision suffix, dropping the suffix and
        // anything after it; ids without the suffix are returned unchanged.
        int index = targetId.indexOf(getCollisionMarkerIdSuffix());
        if (index >= 0) {
            return targetId.substring(0, index);
        }
        return targetId;
    }

    public static boolean isObtainMarkerSuffix(String markerId) {
        return markerId.indexOf(getCollisionMarkerIdSuffix()) >= 0;
    }

    public static String getCollisionMarkerIdSuffix() {
        return "-suffix-dfjka";
    }


    /**
     * Averages the markers as unit vectors on the sphere and converts the mean back to degrees,
     * which keeps the result correct across the ±180° meridian. For example, (0, 179) and (0,
     * -179) give longitude 180 rather than 0, and (0, 0) with (0, 90) gives (0, 45). It is called
     * here only with two or more points, so size is never zero.
     */
    private static  LatLng calculateCenter(List<LatLng> points) {
        double x = 0, y = 0, z = 0;
        int size = points.size();

        for (LatLng point : points) {
            double lat = point.latitude * Math.PI / 180;
            double lon = point.longitude * Math.PI / 180;

            double x1 = Math.cos(lat) * Math.cos(lon);
            double y1 = Math.cos(lat) * Math.sin(lon);
            double z1 = Math.sin(lat);

            x += x1;
            y += y1;
            z += z1;
        }

        x /= size;
        y /= size;
        z /= size;

        // atan2 recovers the longitude from the mean vector's x and y, and the latitude from z
        // against the vector's horizontal length, so the mean vector does not need unit length.
        double centerLon = Math.atan2(y, x);
        double centerLat = Math.atan2(z, Math.sqrt(x * x + y * y));

        return new LatLng((centerLat * 180 / Math.PI), (centerLon * 180 / Math.PI));
    }
}
