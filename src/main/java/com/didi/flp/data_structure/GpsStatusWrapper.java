package com.didi.flp.data_structure;

/**
 * Satellite status of the old GpsStatus API (kept per fusion run; GnssStatusWrapper holds the
 * GnssStatus data).
 */
public class GpsStatusWrapper {
    /**
     * Plain holder. Every count is zero until the caller fills it.
     */
    public int satelliteNum;
    public int fixSatelliteNum;
    public long timestamp;
}
