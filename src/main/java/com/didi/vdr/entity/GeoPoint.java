package com.didi.vdr.entity;

import androidx.annotation.Keep;

/**
 * A point of a tunnel's shape handed to the native fusion (FusionLocationProvider.setTunnelGeoPoints).
 */
@Keep
public class GeoPoint {
    public double longitude;
    public double latitude;

    /**
     * The no-argument constructor leaves both fields at 0 for code that fills them afterwards.
     */
    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Longitude comes first, for example "116.3,39.9".
        return longitude + "," + latitude;
    }
}
