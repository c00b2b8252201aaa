/*
 * Describes a latitude/longitude rectangle by its south-west and north-east corners, and builds
 * one from points. The builder keeps the lowest and highest latitudes, plus a longitude arc
 * running eastward from a west edge to an east edge. That arc may cross ±180. Each new point
 * outside the arc extends whichever edge is nearer, measured with modulo-360 angle helpers.
 */
package com.didi.common.map.model;

import com.didi.common.map.DiDiMapTraceLog;

import java.math.BigDecimal;

public final class LatLngBounds {

    /**
     * The south-west corner of the bounds.
     */
    public final LatLng southwest;

    /**
     * The north-east corner of the bounds.
     */
    public final LatLng northeast;

    /**
     * Creates bounds with a set of coordinate.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Start at the opposite infinities so the first included point sets both the minimum and
         * the maximum.
         */
        private double minLatitude = Double.POSITIVE_INFINITY;
        private double maxLatitude = Double.NEGATIVE_INFINITY;
        /**
         * NaN marks that no point has been included yet; build() without any include passes these
         * NaNs and the infinite latitudes straight to LatLng.
         */
        private double westLongitude = Double.NaN;
        private double eastLongitude = Double.NaN;

        public Builder include(LatLng point) {
            minLatitude = Math.min(minLatitude, point.latitude);
            maxLatitude = Math.max(maxLatitude, point.latitude);
            double longitude = point.longitude;

            if (Double.isNaN(westLongitude)) {
                westLongitude = longitude;
                eastLongitude = longitude;
            } else if (!content(longitude)) {
                // 更靠近   则扩大
                if (betweenLat(westLongitude, longitude) < betweenLong(eastLongitude, longitude)) {
                    westLongitude = longitude;
                } else {
                    eastLongitude = longitude;
                }
            }

            return this;
        }

        /**
         * 判断经度是否在指定的范围内
         */
        private boolean content(double longitude) {
            double west = westLongitude;
            double east = eastLongitude;
            // When west > east the arc crosses the ±180 meridian, so a longitude is inside if it
            // lies on either side of that line.
            return west <= east
                    ? west <= longitude && longitude <= east
                    : west <= longitude || longitude <= east;
        }

        /**
         * 构建范围, 位置的起点为 southwest 位置的头点为 northeast
         */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(
                    minLatitude, westLongitude),
                    new LatLng(maxLatitude, eastLongitude)
            );
        }
    }

    /**
     * 计算d1到d2的顺时针旋转夹角(角度)
     */
    private static double contentAbove(double d1,double d2){
        double ret = 0;
        try {
            // Builds from the decimal strings of the doubles. A NaN or infinite input makes the
            // BigDecimal constructor throw, which is logged below, and the method returns 0.
            BigDecimal source = new BigDecimal(Double.toString(d1));
            BigDecimal target = new BigDecimal(Double.toString(d2));
            BigDecimal far = new BigDecimal(Double.toString(360d));


            BigDecimal sub = source.subtract(target).add(far);
            // The remainder is taken after adding 360, so for longitudes within [-180, 180] the
            // sum is in [0, 720] and the result falls in [0, 360).
            BigDecimal near = sub.divideAndRemainder(far)[1];
            ret = near.doubleValue();
        } catch (Exception e) {
            DiDiMapTraceLog.i("LatLngBounds", "contentAbove exception d1: " + d1 + " d2: " + d2);
        }
        return ret;
    }

    /**
     * 计算d2到d1的逆时针旋转夹角(角度)
     */
    private static double contentBelow(double d1,double d2){
        double ret = 0;
        try {
            BigDecimal source = new BigDecimal(Double.toString(d1));
            BigDecimal target = new BigDecimal(Double.toString(d2));
            BigDecimal far = new BigDecimal(Double.toString(360d));

            // Mirror of contentAbove with the operands swapped, giving (d2 - d1 + 360) mod 360.
            BigDecimal sub = target.subtract(source).add(far);
            BigDecimal near = sub.divideAndRemainder(far)[1];

            ret = near.doubleValue();
        } catch (Exception e) {
            DiDiMapTraceLog.i("LatLngBounds", "contentBelow exception d1: " + d1 + " d2: " + d2);
        }
        return ret;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (!(object instanceof LatLngBounds)) {
            return false;
        }

        LatLngBounds b = (LatLngBounds) object;

        // Equal only when both corners are equal by LatLng.equals.
        return southwest.equals(b.southwest) && northeast.equals(b.northeast);
    }

    /**
     * 经度之间旋转, 比较前者后者应该的大小
     * @param west 前者
     * @param east 后者
     */
    static double betweenLat(double west, double east) {
        return contentAbove(west, east);
    }

    /**
     * 经度之间旋转, 比较前者后者应该的大小
     * @param east 前者
     * @param west 后者
     */
    static double betweenLong(double east, double west) {
        return contentBelow(east, west);
    }


}
