package com.didichuxing.bigdata.dp.locsdk.impl.v3.geo;

import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

/**
 * A reverse-geocoded address with the position it was asked for and when it arrived.
 */
public class AddressWrapper {
    private final double longitude;
    private final double latitude;
    private final ReverseGeoResult reverseAddress;
    private final long reverseTime;

    /**
     * Longitude comes before latitude here, so callers must keep that order.
     */
    public AddressWrapper(double longitude, double latitude, ReverseGeoResult reverseAddress) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.reverseAddress = reverseAddress;
        // The time of construction, that is when the result was wrapped, not when it was asked
        // for.
        this.reverseTime = System.currentTimeMillis();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public ReverseGeoResult getReverseAddress() {
        return reverseAddress;
    }

    public long getReverseTime() {
        return reverseTime;
    }
}
