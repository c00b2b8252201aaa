/*
 * Holds one position from the network location server; DIDILocation.loadFromLocData copies
 * position, accuracy, speed, bearing, times, source, provider and coordinate type from it, while
 * confidence, transprob and satelliteNum stay only here.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.util.Locale;

/**
 * A position returned by the network location server.
 */
public class LocData {
    public LocDataDef.LocLonLat lonlat;
    public int accuracy;
    public double confidence;
    /**
     * The constructor doesn't take this value, so it stays 1.0 unless set directly.
     */
    public double transprob = 1.0;
    public float speed;
    public float bearing;
    public long timestamp;
    public long localTime;
    public long elapsedRealtime;
    public String source;
    public int coordinateType;
    public String provider;
    public int satelliteNum;

    public LocData(double lon, double lat, int accuracy, double confidence, float speed, long timestamp,
                   long localTime, long elapsedRealtime, String source, int coordinateType, String provider,
                   float bearing, int satelliteNum) {
        // The constructor always sets lonlat, which loadFromLocData reads without a null check.
        this.lonlat = new LocDataDef.LocLonLat(lon, lat);
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.speed = speed;
        this.timestamp = timestamp;
        this.localTime = localTime;
        this.elapsedRealtime = elapsedRealtime;
        this.source = source;
        this.coordinateType = coordinateType;
        this.provider = provider;
        this.bearing = bearing;
        this.satelliteNum = satelliteNum;
    }

    public String toJson() {
        // Locale.ENGLISH keeps '.' as decimal mark; coordinateType, transprob and satelliteNum are
        // not printed.
        return String.format(Locale.ENGLISH,
                "{\"lon\":%.6f,\"lat\":%.6f,\"acc\":%d,\"confi\":%.2f,\"spd\":%.1f,\"dir\":%.1f,\"ts\":%d,\"source\":\"%s\",\"provider\":\"%s\"}",
                lonlat.longitude, lonlat.latitude, accuracy, confidence, speed, bearing, timestamp, source, provider);
    }
}
