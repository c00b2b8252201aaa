/*
 * Holds one fusion output with all-final fields: position, motion, a source code, dead-reckoning
 * and elevation readings, statistics fields and a fusion status, all set once in the constructor
 * and read through getters. The newest GPS fix is passed as separate numbers and rebuilt as an
 * Android Location. fromGps builds an instance straight from a GPS Location with fixed defaults.
 */
package com.didi.flp.v2.entity;

import android.location.Location;
import android.location.LocationManager;

/**
 * A result of the fusion (GPS, dead reckoning or network) before it becomes an FLPLocation, with
 * the dead-reckoning state and the newest GPS fix for statistics.
 */
public class InternalLocation {
    private final double longitude;
    private final double latitude;
    private final double altitude;
    /**
     * The fused result's time; the GPS fix's own time goes only into newestGpsPos4Statistics.
     */
    private final long timestamp;
    private final long elapsedRealtime;
    private final float accuracy;
    private final float bearing;
    private final float speed;
    /** 1 GPS/VDR, 4/5/7 network, 6 inertial, 11/12 Bluetooth */
    private final int source;
    private final int locStatus;
    private final float vdrBearing;
    private final float vdrBearingConfidence;
    private final int staticStatus;
    private final float vdrAngleDiff;
    private final int vdrRecallState;
    private final int vdrSource4Statistics;
    private final int isElevated;
    private final float eleConfidence;
    private final float relativeAltitude;
    private final float vdrAngleDiffThree;
    private final int flpSource4Statistics;
    private final int sceneSource4Statistics;
    private final int vdrAllSceneConfidence4Use;
    /**
     * Built in the constructor from separate values, so it never refers to a Location the caller
     * holds.
     */
    private final Location newestGpsPos4Statistics;
    private final int fusionStatus;

    /**
     * Arguments map one-to-one onto the fields in declaration order up to
     * vdrAllSceneConfidence4Use. The next seven describe the newest GPS fix, and fusionStatus
     * comes last. Nothing is range-checked.
     */
    public InternalLocation(double longitude, double latitude, double altitude, long timestamp, long elapsedRealtime,
                            float accuracy, float bearing, float speed, int source, int locStatus,
                            float vdrBearing, float vdrBearingConfidence, int staticStatus, float vdrAngleDiff,
                            int vdrRecallState, int vdrSource4Statistics, int isElevated, float eleConfidence,
                            float relativeAltitude, float vdrAngleDiffThree, int flpSource4Statistics,
                            int sceneSource4Statistics, int vdrAllSceneConfidence4Use, long gpsTimestamp,
                            double gpsLongitude, double gpsLatitude, double gpsAltitude, float gpsSpeed,
                            float gpsBearing, float gpsAccuracy, int fusionStatus) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        // elapsedRealtime is stored only here; it is not copied into the rebuilt GPS Location.
        this.elapsedRealtime = elapsedRealtime;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.source = source;
        this.locStatus = locStatus;
        this.vdrBearing = vdrBearing;
        this.vdrBearingConfidence = vdrBearingConfidence;
        this.staticStatus = staticStatus;
        this.vdrAngleDiff = vdrAngleDiff;
        this.vdrRecallState = vdrRecallState;
        this.vdrSource4Statistics = vdrSource4Statistics;
        this.isElevated = isElevated;
        this.eleConfidence = eleConfidence;
        this.relativeAltitude = relativeAltitude;
        this.vdrAngleDiffThree = vdrAngleDiffThree;
        this.flpSource4Statistics = flpSource4Statistics;
        this.sceneSource4Statistics = sceneSource4Statistics;
        this.vdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
        // The rebuilt fix is always tagged with the GPS provider, whatever source produced the
        // result. Only time, position, altitude, speed, bearing and accuracy are set on it.
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setTime(gpsTimestamp);
        gps.setLongitude(gpsLongitude);
        gps.setLatitude(gpsLatitude);
        gps.setAltitude(gpsAltitude);
        gps.setSpeed(gpsSpeed);
        gps.setBearing(gpsBearing);
        gps.setAccuracy(gpsAccuracy);
        this.newestGpsPos4Statistics = gps;
        this.fusionStatus = fusionStatus;
    }

    /** A GPS fix passed through unchanged. */
    public static InternalLocation fromGps(Location gps, long elapsedRealtime) {
        // The one Location fills both the fused and the newest-GPS values. The fixed values are
        // source 1, locStatus 0, vdrSource4Statistics 0, flpSource4Statistics 1, scene and
        // all-scene statistics 0, vdrAngleDiffThree 361 and fusionStatus -1. vdrBearing, its
        // confidence, staticStatus, vdrAngleDiff, vdrRecallState, isElevated, eleConfidence and
        // relativeAltitude are each -1.
        return new InternalLocation(gps.getLongitude(), gps.getLatitude(), gps.getAltitude(), gps.getTime(),
                elapsedRealtime, gps.getAccuracy(), gps.getBearing(), gps.getSpeed(), 1, 0,
                -1, -1, -1, -1, -1, 0, -1, -1, -1, 361.0F, 1, 0, 0,
                gps.getTime(), gps.getLongitude(), gps.getLatitude(), gps.getAltitude(), gps.getSpeed(),
                gps.getBearing(), gps.getAccuracy(), -1);
    }

    public double getLongitude() { return longitude; }

    public double getLatitude() { return latitude; }

    public double getAltitude() { return altitude; }

    public long getTimestamp() { return timestamp; }

    public long getElapsedRealtime() { return elapsedRealtime; }

    public float getAccuracy() { return accuracy; }

    public float getBearing() { return bearing; }

    public float getSpeed() { return speed; }

    /**
     * The codes are as listed on the field; fromGps always sets 1.
     */
    public int getSource() { return source; }

    public int getLocStatus() { return locStatus; }

    public float getVdrBearing() { return vdrBearing; }

    public float getVdrBearingConfidence() { return vdrBearingConfidence; }

    public int getStaticStatus() { return staticStatus; }

    public float getVdrAngleDiff() { return vdrAngleDiff; }

    public int getVdrRecallState() { return vdrRecallState; }

    public int getVdrSource4Statistics() { return vdrSource4Statistics; }

    public int getIsElevated() { return isElevated; }

    public float getEleConfidence() { return eleConfidence; }

    public float getRelativeAltitude() { return relativeAltitude; }

    public float getVdrAngleDiffThree() { return vdrAngleDiffThree; }

    public int getFlpSource4Statistics() { return flpSource4Statistics; }

    public int getSceneSource4Statistics() { return sceneSource4Statistics; }

    public int getVdrAllSceneConfidence4Use() { return vdrAllSceneConfidence4Use; }

    /**
     * Returns the held Location itself, and Location has setters, so changes made through it show
     * in later calls.
     */
    public Location getNewestGpsPos4Statistics() { return newestGpsPos4Statistics; }

    public int getFusionStatus() { return fusionStatus; }
}
