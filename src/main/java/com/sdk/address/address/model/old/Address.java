/*
 * Holds one address as public fields with two getters. Because it is Serializable, it can be put
 * into a Bundle or Intent extra, so every field added here must itself be serializable, as int[]
 * and String are.
 */
package com.sdk.address.address.model.old;

import java.io.Serializable;

/**
 * Old-style address bean that the departure results carry (filled by DepartureAddressConverter).
 */
public class Address implements Serializable {

    public String uid;
    public String displayName;
    public String address;
    public String fullName;
    /**
     * latitude and longitude are primitive doubles, so an address whose coordinates were never set
     * reads as 0.0 rather than null.
     */
    public double latitude;
    public double longitude;
    public String srcTag;
    public int cotype;
    public double weight;
    public int cityId;
    public String cityName;
    public String language;
    public int isRecommendTag;
    public int[] geofence;
    public String searchId;
    public String airportStr;
    public String category;
    public String categoryCode;
    public String rawtag;

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }
}
