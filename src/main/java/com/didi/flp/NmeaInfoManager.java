/*
 * Keeps the latest GGA sentence from the NMEA stream, the HDOP parsed from it and the latest GPS
 * fix. These sit in volatile fields, so one thread can update them while another reads.
 * updateNmeaInfo ignores every other sentence type, and clear returns each field to its empty
 * state.
 */
package com.didi.flp;

import android.content.Context;
import android.location.Location;

/**
 * The newest NMEA sentences of the GPS chip: the last GGA and its HDOP.
 */
public class NmeaInfoManager {

    /** One NMEA sentence with the time it came. */
    public static class NmeaMessage {
        public final String message;
        public final long timestamp;

        public NmeaMessage(String message, long timestamp) {
            this.message = message;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "nmea:" + timestamp + "," + message;
        }
    }

    private final Context mContext;
    private volatile NmeaMessage mNewestGGA;
    /**
     * -1 marks that no HDOP has been read yet.
     */
    private volatile float mNewestHdop = -1;
    private volatile Location mNewestGps;

    public NmeaInfoManager(Context context) {
        mContext = context;
    }

    public void updateNmeaInfo(String message, long timestamp) {
        // Six characters is the shortest text that holds "$", the two-letter talker id and the
        // three-letter type checked below.
        if (message == null || message.length() < 6) {
            return;
        }
        // The type sits after "$" and the talker id, so offset 3 matches "$GPGGA" and "$GNGGA"
        // alike.
        if (message.startsWith("GGA", 3)) {
            mNewestGGA = new NmeaMessage(message, timestamp);
            String[] parts = message.split(",");
            // Field 8 of a GGA sentence is HDOP: in "$GPGGA,t,lat,N,lon,E,1,08,0.9,..." index 8 is
            // "0.9".
            if (parts.length > 8) {
                try {
                    // An empty or malformed HDOP field keeps the previous value, even though the
                    // GGA message itself was replaced.
                    mNewestHdop = Float.parseFloat(parts[8]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    public void updateGps(Location location) {
        mNewestGps = location;
    }

    public NmeaMessage getNewestGGAMessage() {
        return mNewestGGA;
    }

    /** HDOP of the last GGA, or -1. */
    public float getNewestHdop() {
        return mNewestHdop;
    }

    public void clear() {
        mNewestGGA = null;
        mNewestHdop = -1;
        mNewestGps = null;
    }
}
