/*
 * Holds one pass point of an order with value equality, so instances with equal fields match in
 * sets and maps. Values enter through setters for order id, od type, point type, latitude and
 * longitude.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

import java.util.Objects;

public class DidiPassPointInfo {
    private long orderId;
    private int odType;
    private int pointType;
    private double lat; //纬度
    private double lng;   //经度
    /**
     * -1 starts the index outside the range of any zero-based index.
     */
    private int circleIndex = -1;
    private float circleRadius = 0;
    private String pointAddressName;
    private LatLng circleCenter;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOdType(int odType) {
        this.odType = odType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DidiPassPointInfo that = (DidiPassPointInfo) o;
        // Double.compare and Float.compare make NaN equal to NaN and 0.0 differ from -0.0, unlike
        // ==. This keeps equals consistent with hashCode, which boxes the same values.
        return orderId == that.orderId &&
                odType == that.odType &&
                pointType == that.pointType &&
                (Double.compare(that.lat, lat) == 0) &&
                (Double.compare(that.lng, lng) == 0) &&
                circleIndex == that.circleIndex &&
                Float.compare(that.circleRadius, circleRadius) == 0 &&
                Objects.equals(pointAddressName, that.pointAddressName) &&
                Objects.equals(circleCenter, that.circleCenter);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects give equal hashes.
        return Objects.hash(orderId, odType, pointType, lat, lng, circleIndex, circleRadius,
                pointAddressName, circleCenter);
    }

    @Override
    public String toString() {
        // circleCenter is left out of the text, so two unequal objects can print the same.
        return "DidiPassPointInfo{" +
                "orderId=" + orderId +
                ", odType=" + odType +
                ", pointType=" + pointType +
                ", lat=" + lat +
                ", lng=" + lng +
                ", circleIndex=" + circleIndex +
                ", circleRadius=" + circleRadius +
                ", pointAddressName='" + pointAddressName + '\'' +
                '}';
    }
}
