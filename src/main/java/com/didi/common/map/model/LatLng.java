/*
 * A mutable latitude/longitude pair with value equality and a readable string form.
 */
package com.didi.common.map.model;

import java.io.Serializable;

/**
 * A geographic point in degrees.
 */
public final class LatLng implements Serializable {

    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Bit patterns are compared, so NaN equals NaN and 0.0 differs from -0.0, which matches
        // hashCode below.
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        // Each double's 64 bits fold to 32 as Double.hashCode does, then combine as 31 times the
        // latitude hash plus the longitude hash, with int overflow wrapping. The fields are
        // public, so a point changed while it is a hash key will not be found again.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
