/*
 * Holds the latest GnssStatus and its timestamp. Each set reduces the status to three figures: the
 * summed Cn0 of all satellites, the same sum over satellites used in the fix, and the count of
 * those fix satellites. sameGnssStatus lets callers skip a repeated timestamp, and valid tells
 * whether the stored status is at most 5 seconds old.
 */
package com.didi.flp.data_structure;

import android.location.GnssStatus;
import android.os.SystemClock;

public class GnssStatusWrapper {

    private GnssStatus gnssStatus = null;

    private long mElapsedRealtime;

    /**
     * This figure and the two signal levels below stay -1 until the first setGnssStatus call.
     */
    private int mFixSatelliteNum = -1;

    private float mGpsSignalLevel = -1;

    private float mFixGpsSignalLevel = -1;

    public void setGnssStatus(GnssStatus gnssStatus, long elapsedRealTime) {
        mElapsedRealtime = elapsedRealTime;
        this.gnssStatus = gnssStatus;
        parserGnssStatus(gnssStatus);
    }
    
    /**
     * The levels are sums, not averages. For example, Cn0 values 30, 40 and 20, with only the
     * first two used in the fix, give 90, 70 and a fix count of 2.
     */
    private void parserGnssStatus(GnssStatus status) {
        mGpsSignalLevel = 0;
        mFixGpsSignalLevel = 0;
        mFixSatelliteNum = 0;
        int count = status.getSatelliteCount();
        for (int i = 0; i < count; i++) {
            mGpsSignalLevel += status.getCn0DbHz(i);
            if(status.usedInFix(i)){
                mFixSatelliteNum++;
                mFixGpsSignalLevel += status.getCn0DbHz(i);
            }
        }
    }

    public boolean sameGnssStatus(long elapsedRealTime) {
        return mElapsedRealtime == elapsedRealTime;
    }

    public boolean valid() {
        // The stored time must come from SystemClock.elapsedRealtime for this 5000 ms age test to
        // make sense.
        return SystemClock.elapsedRealtime() - mElapsedRealtime <= 5000L;
    }

    public int getFixSatelliteNum() {
        return mFixSatelliteNum;
    }

    public float getGpsSignalLevel() {
        return mGpsSignalLevel;
    }

    public float getFixGpsSignalLevel() {
        return mFixGpsSignalLevel;
    }

    @Override
    public String toString() {
        return "GpsStatusWrapper{" +
                "fixSatelliteNum=" + mFixSatelliteNum +
                ", gpsSignalLevel=" + mGpsSignalLevel +
                '}';
    }
}
