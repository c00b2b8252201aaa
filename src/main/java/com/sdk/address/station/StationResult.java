/*
 * Carries the airport chosen on the station screen, stored in an Intent under the key
 * EXTRA_STATION_RESULE.
 */
package com.sdk.address.station;

import com.sdk.poibase.model.station.Airport;

import java.io.Serializable;

public class StationResult implements Serializable {
    public static final String EXTRA_STATION_RESULE = "ExtraStationResult";
    public Airport airport;

    @Override
    public String toString() {
        return "StationResult{" +
                "airport=" + airport +
                '}';
    }
}
