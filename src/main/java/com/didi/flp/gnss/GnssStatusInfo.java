/*
 * Snapshot of one GnssStatus: per-satellite records copied at construction, the caller's
 * timestamp, and three shade fields that GnssAssistManager fills in later. Their -1 defaults make
 * shadeIdentify reject the snapshot or stop its history walk there. The nested GnssSatelliteInfo
 * stores what was read for one satellite index.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;

import java.util.ArrayList;
import java.util.List;

public class GnssStatusInfo {

    /**
     * GnssAssistManager compares this with SystemClock.elapsedRealtime, so it must come from that
     * clock.
     */
    private long elapsedRealtime;

    /**
     * getSatellites returns this list itself, so callers see and can change the live list.
     */
    private List<GnssSatelliteInfo> satellites = new ArrayList<>();

    /**
     * Stays -1 when no planned direction above 0 and at most 360 was known at update time.
     */
    private float shadeIdentifyBaseDirection = -1;

    /**
     * This and the anticlockwise average stay -1 until calculatorSatelliteSnrAvg runs for the
     * snapshot. After that, a side with no fix satellites holds 0.
     */
    private float clockwiseSnrAvg = -1;

    private float anticlockwiseSnrAvg = -1;

    /**
     * Leaves timestamp 0 and no satellites, so content must be added through the setters and
     * addSatellite.
     */
    public GnssStatusInfo() {

    }

    /**
     * Reads indices 0 to count-1 in order, so list position matches the GnssStatus index. getSvid
     * is stored as prn.
     */
    public GnssStatusInfo(GnssStatus status, long elapsedRealtime) {
        setElapsedRealtime(elapsedRealtime);
        int count = status.getSatelliteCount();
        for (int i = 0; i < count; i++) {
            float elevation = status.getElevationDegrees(i);
            float snr = status.getCn0DbHz(i);
            float azimuth = status.getAzimuthDegrees(i);
            boolean usedInFix = status.usedInFix(i);
            boolean hasAlmanac = status.hasAlmanacData(i);
            boolean hasEphemeris = status.hasEphemerisData(i);
            int prn = status.getSvid(i);
            GnssSatelliteInfo satelliteInfo = new GnssSatelliteInfo(hasAlmanac, hasEphemeris, usedInFix, prn, snr, elevation, azimuth);
            addSatellite(satelliteInfo);
        }
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public List<GnssSatelliteInfo> getSatellites() {
        return satellites;
    }

    public float getShadeIdentifyBaseDirection() {
        return shadeIdentifyBaseDirection;
    }

    public void setShadeIdentifyBaseDirection(float shadeIdentifyBaseDirection) {
        this.shadeIdentifyBaseDirection = shadeIdentifyBaseDirection;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }

    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public void addSatellite(GnssSatelliteInfo satellite) {
        satellites.add(satellite);
    }


    @Override
    public String toString() {
        return "GnssStatusInfo{" +
                "elapsedRealtime=" + elapsedRealtime +
                ", satellites=" + satellites +
                ", shadeIdentifyBaseDirection=" + shadeIdentifyBaseDirection +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }

    /**
     * Has no setters. The no-arg constructor leaves every field at its Java default, and only
     * usedInFix, snr and azimuth have getters.
     */
    public static class GnssSatelliteInfo {
        private boolean hasEphemeris;

        private boolean hasAlmanac;

        private boolean usedInFix;

        private int prn;

        // 卫星信噪比
        private float snr;

        // 卫星仰角
        private float elevation;

        // 卫星方位角
        private float azimuth;

        public GnssSatelliteInfo() {

        }

        public GnssSatelliteInfo(boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix, int prn, float snr, float elevation, float azimuth) {
            this.hasAlmanac = hasAlmanac;
            this.hasEphemeris = hasEphemeris;
            this.usedInFix = usedInFix;
            this.prn = prn;
            this.snr = snr;
            this.elevation = elevation;
            this.azimuth = azimuth;
        }

        public boolean isUsedInFix() {
            return usedInFix;
        }

        public float getSnr() {
            return snr;
        }

        public float getAzimuth() {
            return azimuth;
        }

        @Override
        public String toString() {
            return "GnssSatelliteInfo{" +
                    "hasEphemeris=" + hasEphemeris +
                    ", hasAlmanac=" + hasAlmanac +
                    ", usedInFix=" + usedInFix +
                    ", prn=" + prn +
                    ", snr=" + snr +
                    ", elevation=" + elevation +
                    ", azimuth=" + azimuth +
                    '}';
        }
    }
}
