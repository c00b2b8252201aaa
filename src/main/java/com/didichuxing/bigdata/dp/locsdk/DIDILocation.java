/*
 * Holds one location as it is handed to listeners, built from an Android system fix, a network
 * server result or another DIDILocation. Both system-fix factories go through fromLocation, which
 * switches to GCJ-02 only when GCJ-02 was asked for and the point lies inside the mainland box of
 * EvilTransform; otherwise it keeps WGS-84 and records that in coordinateType. cloneFrom copies
 * every field, and cloneDriftFrom builds on it to add a random offset. toLocation turns an
 * instance back into an Android Location, and toJson (also used by toString) renders it for logs.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

import java.util.Locale;
import java.util.Random;

/**
 * One location handed to {@link DIDILocationListener}: position (GCJ-02 unless the coordinate
 * type is WGS-84), accuracy, speed, bearing, times, provider ("gps", "didi_wifi", "didi_cell",
 * "nlp_network") and the source it came from (SOURCE_*), plus an extras Bundle.
 */
public class DIDILocation {

    /**
     * Values of coordinateType; a new instance starts as GCJ02, and fromLocation sets WGS84
     * whenever no transform was applied.
     */
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    /**
     * DIDILocBusinessHelper matches the provider against SOURCE_GPS, and loadFromSystemLoc sets
     * provider "gps" for GPS fixes, so the two strings must stay equal.
     */
    public static final String SOURCE_GPS = "gps";
    public static final String SOURCE_NLP_WIFI = "didi_wifi";
    public static final String SOURCE_NLP_CELL = "didi_cell";
    public static final String SOURCE_OS_NLP = "nlp_network";
    public static final String SOURCE_GOOGLE_FLP = "google_flp";
    public static final String SOURCE_FLP_GPS = "didi_flp_gps";
    public static final String SOURCE_FLP_FLP = "didi_flp_flp";
    public static final String SOURCE_FLP_VDR = "didi_flp_vdr";
    public static final String SOURCE_FLP_INERTIAL = "didi_flp_inertial";

    public static final String EXTRA_KEY_FLP_VDR_CONFIDENCE_4USE =
            "com.didichuxing.bigdata.dp.locsdk.DIDILocation.EXTRA_KEY_FLP_VDR_CONFIDENCE_4USE";

    private double longitude;
    private double latitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    /**
     * time is the fix's own timestamp (Location.getTime or the server timestamp); elapsedRealtime
     * is in ms since boot (toLocation multiplies it by 1000000 to get ns); localTime is the wall
     * time the fix arrived.
     */
    private long time;
    private long elapsedRealtime;
    private long localTime;
    private String provider = "";
    private String source = "";
    private int coordinateType = COORDINATE_TYPE_GCJ02;
    private boolean isBeiDouGps;
    /** 0 for a usable fix, else the error number it stands for. */
    private int error;
    /**
     * Never null: it is created here, and cloneFrom gives each clone its own Bundle; getExtra
     * returns this live Bundle, so callers can change it.
     */
    private Bundle extra = new Bundle();

    /**
     * Stamps both times with "now"; every factory below overwrites localTime, and all of them
     * except cloneDriftFrom's plain copy path set elapsedRealtime from the source.
     */
    public DIDILocation() {
        localTime = System.currentTimeMillis();
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * A system fix (WGS-84) as a DIDILocation in the given coordinate type; inside mainland China
     * GCJ-02 is computed by {@link GCJ02Transform}.
     */
    public static DIDILocation loadFromSystemLoc(OSLocationWrapper wrapper, ETraceSource traceSource, int coordinateType) {
        // A missing wrapper or missing Location yields null rather than an empty location.
        if (wrapper == null || wrapper.getLocation() == null) {
            return null;
        }
        DIDILocation loc = fromLocation(wrapper.getLocation(), coordinateType);
        // Uses the arrival time kept by the wrapper, not the time this object was built.
        loc.localTime = wrapper.getLocalTime();
        // Only gps and nlp trace sources rename the provider; any other source keeps the provider
        // that fromLocation copied from the Location.
        if (traceSource == ETraceSource.gps) {
            loc.provider = "gps";
            loc.source = SOURCE_GPS;
        } else if (traceSource == ETraceSource.nlp) {
            loc.provider = "nlp_network";
            loc.source = SOURCE_OS_NLP;
        }
        return loc;
    }

    /**
     * A system Location (WGS-84) as a DIDILocation of the given provider and coordinate type.
     */
    public static DIDILocation convert2DidiLocation(Location location, String provider, int coordinateType, long localTime) {
        if (location == null) {
            return null;
        }
        DIDILocation loc = fromLocation(location, coordinateType);
        // The given provider replaces both provider and source, overriding what fromLocation
        // copied.
        loc.provider = provider;
        loc.source = provider;
        loc.localTime = localTime;
        return loc;
    }

    /**
     * Caller must pass a non-null Location; both public factories check for null first.
     */
    private static DIDILocation fromLocation(Location location, int coordinateType) {
        DIDILocation loc = new DIDILocation();
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        // Starts as WGS-84 and switches only when the transform really runs, so a caller that
        // asked for GCJ-02 must read getCoordinateType to know what it got.
        loc.coordinateType = COORDINATE_TYPE_WGS84;
        // Example: Beijing (116.4, 39.9) lies inside the box and is shifted; Paris (2.35, 48.85)
        // has lon < 72.004, is out of the mainland and keeps WGS-84 values.
        if (coordinateType == COORDINATE_TYPE_GCJ02 && !EvilTransform.isOutOfMainLand(lon, lat)) {
            // Index 0 of the result is longitude and index 1 is latitude; altitude is passed in
            // but still copied unchanged from the Location below.
            double[] gcj = GCJ02Transform.transform(lon, lat, location.getAltitude());
            lon = gcj[0];
            lat = gcj[1];
            loc.coordinateType = COORDINATE_TYPE_GCJ02;
        }
        loc.longitude = lon;
        loc.latitude = lat;
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();
        // Takes the fix's own elapsed time through Utils instead of the constructor's "now".
        loc.elapsedRealtime = Utils.getSystemLocationElapsedRealtime(location);
        // A null provider becomes "" so provider and source are never null here.
        loc.provider = location.getProvider() == null ? "" : location.getProvider();
        loc.source = loc.provider;
        // Merges the system extras into this instance's own Bundle.
        if (location.getExtras() != null) {
            loc.extra.putAll(location.getExtras());
        }
        return loc;
    }

    /**
     * A server (network) result.
     */
    public static DIDILocation loadFromLocData(LocData locData, Bundle extra) {
        if (locData == null) {
            return null;
        }
        // Altitude is not carried by LocData and stays 0; the coordinate type comes from the
        // server result, not from a transform.
        DIDILocation loc = new DIDILocation();
        loc.longitude = locData.lonlat.longitude;
        loc.latitude = locData.lonlat.latitude;
        // LocData holds accuracy as an int; it is widened to float here.
        loc.accuracy = locData.accuracy;
        loc.speed = locData.speed;
        loc.bearing = locData.bearing;
        loc.time = locData.timestamp;
        loc.localTime = locData.localTime;
        loc.elapsedRealtime = locData.elapsedRealtime;
        loc.source = locData.source;
        loc.provider = locData.provider;
        loc.coordinateType = locData.coordinateType;
        if (extra != null) {
            loc.extra.putAll(extra);
        }
        return loc;
    }

    public static DIDILocation cloneFrom(DIDILocation other) {
        if (other == null) {
            return null;
        }
        DIDILocation loc = new DIDILocation();
        loc.longitude = other.longitude;
        loc.latitude = other.latitude;
        loc.altitude = other.altitude;
        loc.accuracy = other.accuracy;
        loc.bearing = other.bearing;
        loc.speed = other.speed;
        loc.time = other.time;
        loc.elapsedRealtime = other.elapsedRealtime;
        loc.localTime = other.localTime;
        loc.provider = other.provider;
        loc.source = other.source;
        loc.coordinateType = other.coordinateType;
        loc.isBeiDouGps = other.isBeiDouGps;
        loc.error = other.error;
        // A new Bundle holds the same entries, so putting or removing keys on the clone leaves the
        // original's extras untouched.
        loc.extra = new Bundle(other.extra);
        return loc;
    }

    /**
     * A clone moved by a random offset within the fix's accuracy (location drift for testing).
     */
    public static DIDILocation cloneDriftFrom(DIDILocation other) {
        DIDILocation loc = cloneFrom(other);
        if (loc == null) {
            return null;
        }
        // Distance is uniform in [0, max(accuracy, 1)) m, so even accuracy 0 drifts up to 1 m; the
        // angle is uniform over the full circle.
        Random random = new Random();
        double meters = random.nextDouble() * Math.max(loc.accuracy, 1f);
        double angle = random.nextDouble() * 2 * Math.PI;
        // One degree of latitude is about 111320 m; one degree of longitude shrinks by
        // cos(latitude). Example: accuracy 20, random 0.5 gives 10 m; angle 0 adds 10 / 111320 ≈
        // 0.0000898° to latitude and nothing to longitude.
        loc.latitude += meters * Math.cos(angle) / 111320.0;
        loc.longitude += meters * Math.sin(angle) / (111320.0 * Math.cos(Math.toRadians(loc.latitude)));
        return loc;
    }

    /**
     * Metres between two locations.
     */
    public static double distanceBetween(DIDILocation a, DIDILocation b) {
        // Both arguments must be non-null; the coordinates are passed as they stand, in
        // longitude-then-latitude order.
        return GCJ02Transform.calcdistance(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude());
    }

    /**
     * A position that can be used: not (0,0) and within the coordinate ranges.
     */
    public boolean isEffective() {
        // Example: (0, 0) fails, (116.4, 39.9) passes, latitude 95 fails; the error field is not
        // looked at.
        return !(longitude == 0 && latitude == 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    public Location toLocation() {
        // The Location gets this instance's coordinates as they are, so a GCJ-02 instance yields a
        // Location holding GCJ-02 values.
        Location location = new Location(provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(time);
        location.setElapsedRealtimeNanos(elapsedRealtime * 1000000L);
        // The Location gets a copy of the extras, not the live Bundle.
        location.setExtras(new Bundle(extra));
        return location;
    }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getAltitude() { return altitude; }

    public void setAltitude(double altitude) { this.altitude = altitude; }

    public float getAccuracy() { return accuracy; }

    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }

    public float getBearing() { return bearing; }

    public void setBearing(float bearing) { this.bearing = bearing; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public long getElapsedRealtime() { return elapsedRealtime; }

    public void setElapsedRealtime(long elapsedRealtime) { this.elapsedRealtime = elapsedRealtime; }

    public long getLocalTime() { return localTime; }

    public void setLocalTime(long localTime) { this.localTime = localTime; }

    public String getProvider() { return provider; }

    public void setProvider(String provider) { this.provider = provider; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public int getCoordinateType() { return coordinateType; }

    public void setCoordinateType(int coordinateType) { this.coordinateType = coordinateType; }

    public boolean isBeiDouGps() { return isBeiDouGps; }

    public void setIsBeiDouGps(boolean isBeiDouGps) { this.isBeiDouGps = isBeiDouGps; }

    public Bundle getExtra() { return extra; }

    public int getError() { return error; }

    public void setError(int error) { this.error = error; }

    public String toJson() {
        // Locale.ENGLISH keeps '.' as the decimal mark whatever the device locale; altitude and
        // localTime are left out of the output.
        return String.format(Locale.ENGLISH,
                "{\"lon\":%.6f,\"lat\":%.6f,\"acc\":%.1f,\"spd\":%.1f,\"dir\":%.1f,\"time\":%d,\"provider\":\"%s\",\"source\":\"%s\",\"coord\":%d}",
                longitude, latitude, accuracy, speed, bearing, time, provider, source, coordinateType);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
