/*
 * Holds one output of the fused provider and converts it to and from android.location.Location.
 * Static factories build it from a raw GPS fix, a Bluetooth fix or a fusion result, each setting
 * provider and source to match. toLocation turns it back into a Location for Android callers.
 * Times are kept in milliseconds: elapsedRealtime comes from the fix, and localElapsedRealtime
 * from the moment this object was made.
 */
package com.didi.flp.data_structure;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A location of the fused provider (GCJ-02): position, accuracy, bearing, the travel direction
 * between outputs (lineDirection), tunnel flag, slope and a Base64 extend string.
 */
public class FLPLocation {
    public static final String PROVIDER_FLP = "didi-flp";
    public static final String PROVIDER_GPS = "gps";
    public static final String PROVIDER_BLUETOOTH_GPS = "bluetooth-gps";

    private double longitude;
    private double latitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long timestamp;
    private long elapsedRealtime;
    /**
     * Set when the object is built, so it tells when this instance was made rather than when the
     * fix was taken.
     */
    private long localElapsedRealtime = SystemClock.elapsedRealtime();
    private String provider = PROVIDER_FLP;
    /** 1 GPS/VDR, 4/5/7 network, 6 inertial, 11/12 Bluetooth (as InternalLocation) */
    private int source = 1;
    /** 1 GCJ-02 */
    private int coordinateType = 1;
    /**
     * -1 means no travel direction has been set; only setLineDirection changes it.
     */
    private double lineDirection = -1;
    private int flpStrategyVersion = 2;
    /**
     * -1 until a fusion result supplies the tunnel flag passed to transInternalLocation2FLP.
     */
    private int tunnelFlag = -1;
    private int slopeStatus = -1;
    /**
     * Stays empty unless transInternalLocation2FLP builds the statistics string.
     */
    private String extendString = "";
    /**
     * Each object owns its own Bundle, so extras copied in never share a container with the source
     * Location.
     */
    private Bundle extras = new Bundle();

    /** A GPS fix (already GCJ-02) as it is, when the fusion is not running. */
    public static FLPLocation transOriginGPS2FLP(Location gps) {
        FLPLocation loc = fromLocation(gps);
        // Only the provider differs from fromLocation; source stays at its default of 1.
        loc.provider = PROVIDER_GPS;
        return loc;
    }

    /** A Bluetooth GPS fix as it is. */
    public static FLPLocation transBTGPS2FLP(Location gps) {
        FLPLocation loc = fromLocation(gps);
        loc.provider = PROVIDER_BLUETOOTH_GPS;
        // Source 11 marks a Bluetooth fix, one of the two codes transInternalLocation2FLP maps to
        // the Bluetooth provider.
        loc.source = 11;
        return loc;
    }

    private static FLPLocation fromLocation(Location gps) {
        FLPLocation loc = new FLPLocation();
        loc.longitude = gps.getLongitude();
        loc.latitude = gps.getLatitude();
        loc.altitude = gps.getAltitude();
        loc.accuracy = gps.getAccuracy();
        loc.bearing = gps.getBearing();
        loc.speed = gps.getSpeed();
        loc.timestamp = gps.getTime();
        // Nanoseconds become milliseconds: 123456789012 ns becomes 123456 ms, and the
        // sub-millisecond part is dropped.
        loc.elapsedRealtime = gps.getElapsedRealtimeNanos() / 1000000;
        // putAll copies the entries, so later changes to the fix's own extras do not reach this
        // object.
        if (gps.getExtras() != null) {
            loc.extras.putAll(gps.getExtras());
        }
        return loc;
    }

    /**
     * A fusion result with the tunnel and slope state and the extend string of statistics.
     */
    public static FLPLocation transInternalLocation2FLP(InternalLocation location, int slopeStatus, int tunnelFlag,
                                                        Location btGps, float hdop, DidiVDRLocation vdrLocation,
                                                        int fixSatelliteNum) {
        // A missing fusion result gives null, so callers must check the result before use.
        if (location == null) {
            return null;
        }
        // Extras are not copied from the fusion result, and lineDirection keeps its default of -1.
        FLPLocation loc = new FLPLocation();
        loc.longitude = location.getLongitude();
        loc.latitude = location.getLatitude();
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.timestamp = location.getTimestamp();
        loc.elapsedRealtime = location.getElapsedRealtime();
        loc.source = location.getSource();
        // Sources 11 and 12 are Bluetooth fixes and get the Bluetooth provider name; every other
        // source is reported as the fused provider.
        loc.provider = location.getSource() == 11 || location.getSource() == 12 ? PROVIDER_BLUETOOTH_GPS : PROVIDER_FLP;
        // Slope and tunnel state come from the caller's arguments, not from the fusion result.
        loc.slopeStatus = slopeStatus;
        loc.tunnelFlag = tunnelFlag;
        // Catching Throwable means any failure while building the statistics only empties
        // extendString; the location itself is still returned.
        try {
            loc.extendString = StringUtils.generateSimplifiedExtendString(location, slopeStatus, tunnelFlag, btGps, hdop,
                    vdrLocation, fixSatelliteNum);
        } catch (Throwable e) {
            loc.extendString = "";
        }
        return loc;
    }

    public Location toLocation() {
        // provider becomes the Location's provider string, so GPS, Bluetooth and fused outputs
        // stay distinguishable after conversion.
        Location location = new Location(provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(timestamp);
        // Milliseconds go back to nanoseconds with a long multiply: 123456 ms gives 123456000000
        // ns, so the part dropped in fromLocation is not restored.
        location.setElapsedRealtimeNanos(elapsedRealtime * 1000000L);
        // A copy of extras is handed out, so changes to the returned Location's extras leave this
        // object unchanged.
        location.setExtras(new Bundle(extras));
        return location;
    }

    public double getLongitude() { return longitude; }

    public double getLatitude() { return latitude; }

    public double getAltitude() { return altitude; }

    public float getAccuracy() { return accuracy; }

    public float getBearing() { return bearing; }

    public float getSpeed() { return speed; }

    public long getTimestamp() { return timestamp; }

    /**
     * Apart from extras, only the two times and lineDirection can change after construction;
     * position, accuracy and source are fixed by the factory that built the object.
     */
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public long getElapsedRealtime() { return elapsedRealtime; }

    public void setElapsedRealtime(long elapsedRealtime) { this.elapsedRealtime = elapsedRealtime; }

    public long getLocalElapsedRealtime() { return localElapsedRealtime; }

    public String getProvider() { return provider; }

    public int getSource() { return source; }

    public int getCoordinateType() { return coordinateType; }

    public double getLineDirection() { return lineDirection; }

    public void setLineDirection(double lineDirection) { this.lineDirection = lineDirection; }

    public int getFlpStrategyVersion() { return flpStrategyVersion; }

    public int getTunnelFlag() { return tunnelFlag; }

    public int getSlopeStatus() { return slopeStatus; }

    public String getExtendString() { return extendString; }

    /**
     * Returns the live Bundle, so changes made through it show up in later toLocation results.
     */
    public Bundle getExtras() { return extras; }

    @Override
    public String toString() {
        // Altitude, the elapsed times, slope and the extend string are left out of this text.
        return "FLPLocation{" + longitude + "," + latitude + ",acc=" + accuracy + ",dir=" + bearing + ",spd=" + speed
                + ",ts=" + timestamp + ",src=" + source + ",provider=" + provider + ",tunnel=" + tunnelFlag + "}";
    }
}
