/*
 * Holds one fix as plain public fields, mostly primitives. setLocation overwrites this object
 * field by field from another fix, and toString prints a short summary.
 */
package com.didi.map.location;

/** A location fix as the navigation engine takes it; status 2 is a valid fix. */
public class LocationResult {

    public int status;
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float accuracyRevised;
    public float direction;
    public float speed;
    public long timestamp;
    public long localTime;
    public float flpBearing;
    public float flpConfidence;
    public int flpVdrConfidence;
    public int flpStatus;
    public double orgLng;
    public double orgLat;
    public float orgAcc;
    public float orgDir;
    public int satellitesNum;
    /** 1: fused with dead reckoning, 2: inertial only, else GPS. */
    public int gpsSource;

    /** Copies every field of the other fix into this one. */
    public void setLocation(LocationResult other) {
        // A null source leaves this fix as it was.
        if (other == null) {
            return;
        }
        // All fields are primitives, so after the copy the two objects are separate, and later
        // changes to the source do not show here.
        status = other.status;
        latitude = other.latitude;
        longitude = other.longitude;
        altitude = other.altitude;
        accuracy = other.accuracy;
        accuracyRevised = other.accuracyRevised;
        direction = other.direction;
        speed = other.speed;
        timestamp = other.timestamp;
        localTime = other.localTime;
        flpBearing = other.flpBearing;
        flpConfidence = other.flpConfidence;
        flpVdrConfidence = other.flpVdrConfidence;
        flpStatus = other.flpStatus;
        orgLng = other.orgLng;
        orgLat = other.orgLat;
        orgAcc = other.orgAcc;
        orgDir = other.orgDir;
        satellitesNum = other.satellitesNum;
        gpsSource = other.gpsSource;
    }

    @Override
    public String toString() {
        // Only status, position, accuracy, direction, speed and timestamp are printed. For
        // example, status 2 at 1.5,2.5 with accuracy 5.0 starts "LocationResult{status=2, 1.5,2.5,
        // acc=5.0". Altitude, the flp and org fields, satellites and source are left out.
        return "LocationResult{status=" + status + ", " + latitude + "," + longitude + ", acc=" + accuracy
                + ", dir=" + direction + ", speed=" + speed + ", time=" + timestamp + "}";
    }
}
