package com.didichuxing.coordinate.transformation;

/**
 * GPS time of the (network-synchronised) clock, as the native conversion takes it.
 */
public class TimeUtil {
    /** 1980-01-06T00:00:00Z, the GPS epoch, in Unix ms. */
    private static final long GPS_EPOCH_MILLIS = 315964800000L;
    private static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;

    /**
     * @return {GPS week number, seconds into the week}
     */
    public static double[] getWeekParams() {
        // For example, a time of 315964800000 + 1 week + 1500 ms gives {1, 1.5}. Times before the
        // GPS epoch give negative values.
        long gpsMillis = GCJ02Transform.getNTPTime() - GPS_EPOCH_MILLIS;
        long week = gpsMillis / WEEK_MILLIS;
        double seconds = (gpsMillis % WEEK_MILLIS) / 1000.0;
        return new double[]{week, seconds};
    }
}
