/*
 * Decides whether a Bluetooth-provided GPS fix should be dropped because it disagrees with a
 * separate Bluetooth location while the recent track runs straight. A process-wide singleton reads
 * its thresholds once from ApolloProxy into static fields, and a threshold of zero or less
 * switches its check off. estimate runs the cheap gates first (provider, age, filter quota), then
 * the straight-line history check, then the angle, speed and HDOP checks against bt_loc. It
 * returns true only when every enabled check passes, and each true result uses up one slot of
 * FILTER_COUNT_MAX until reset() clears the counter.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterGpsInUsingBtLocEstimator {
    /**
     * Number of fixes filtered since the last reset; once it reaches FILTER_COUNT_MAX, estimate
     * stops filtering.
     */
    private int mFilterGpsIndex = 0;
    private static int FILTER_COUNT_MAX;
    private static double FILTER_ANGLE_MAX;
    private static double FILTER_SPEED_MAX;
    private static double FILTER_HDOP_MAX;
    /**
     * These keep their defaults when the configuration is null; the angle and count can be
     * overridden, but the time gap never is.
     */
    private static double LOC_LINE_ANGLE_CHANGED_MAX = 9;
    private static double LOC_LINE_COUNT = 3;
    private static long LOC_LINE_TIME_CONTINUES_TIME_GAP_MAX = 2000;

    private FilterGpsInUsingBtLocEstimator() {
        // Config order is count, speed, HDOP, line angle change, line count, filter angle. A null
        // array sets FILTER_COUNT_MAX to 0, which disables filtering, and leaves the other
        // thresholds at their defaults.
        int[] fliterConfigure = ApolloProxy.getInstance().getFilterGpsUsingBtLocConfigure();
        if(fliterConfigure == null) {
            FILTER_COUNT_MAX = 0;
        } else {
            FILTER_COUNT_MAX = fliterConfigure[0];
            FILTER_SPEED_MAX = fliterConfigure[1];
            FILTER_HDOP_MAX = fliterConfigure[2];
            LOC_LINE_ANGLE_CHANGED_MAX = fliterConfigure[3];
            LOC_LINE_COUNT = fliterConfigure[4];
            FILTER_ANGLE_MAX = fliterConfigure[5];
        }
        StringUtils.force2Bamai("flpsdk_filter_gps_using_bt_loc:" + "FILTER_COUNT_MAX = " + FILTER_COUNT_MAX + " FILTER_SPEED_MAX = " + FILTER_SPEED_MAX
                + " FILTER_HDOP_MAX = " + FILTER_HDOP_MAX + " LOC_LINE_ANGLE_CHANGED_MAX = " + LOC_LINE_ANGLE_CHANGED_MAX + " LOC_LINE_COUNT = "
                + LOC_LINE_COUNT + " FILTER_ANGLE_MAX = " + FILTER_ANGLE_MAX + " ");
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, and the static thresholds are assigned only in
         * the constructor, so they are loaded once per process.
         */
        private static FilterGpsInUsingBtLocEstimator INSTANCE = new FilterGpsInUsingBtLocEstimator();
    }

    public static FilterGpsInUsingBtLocEstimator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true when gps_loc should be filtered; an hdop of 0 or less turns off the HDOP check
     * for this call.
     */
    public boolean estimate(ArrayList<FLPLocation> locations, FLPLocation gps_loc, Location bt_loc, double hdop) {
        if(gps_loc == null) {
            return false;
        }
        if(!gps_loc.getProvider().equals("bluetooth-gps") && !gps_loc.getProvider().equals("bluetooth-flp")) {
            return false;
        }
        long currentTime = SystemClock.elapsedRealtime();
        double angleDiff = -1;
        // Age of the fix on the elapsed-realtime clock; a fix older than 1300 ms is never
        // filtered.
        long timeGap = currentTime - gps_loc.getElapsedRealtime();
        if(timeGap > 1300) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter timegap = " + timeGap);
            return false;
        }
        // The quota is checked before anything else, so after FILTER_COUNT_MAX true results every
        // call returns false until reset().
        if(FILTER_COUNT_MAX != 0 && mFilterGpsIndex < FILTER_COUNT_MAX) {
            // With every check disabled there is nothing to base a decision on, so the fix is
            // kept.
            if(LOC_LINE_COUNT <= 0 && FILTER_ANGLE_MAX <= 0 && FILTER_SPEED_MAX <= 0 && FILTER_HDOP_MAX <= 0) {
                return false;
            }
            if (LOC_LINE_COUNT > 0 && locations.size() < LOC_LINE_COUNT) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] :not filter  history location count  = " + locations.size());
                return false;
            }
            //history
            for (int i = locations.size() - 1; i > locations.size() - LOC_LINE_COUNT; i--) {
                FLPLocation next = locations.get(i);
                FLPLocation prev = locations.get(i - 1);
                double nextLineDirection = next.getLineDirection();
                double prevLineDirection = prev.getLineDirection();
                if (nextLineDirection < 0 || prevLineDirection < 0) {
                    StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter history location not sure line");
                    return false;
                }
                if (LOC_LINE_ANGLE_CHANGED_MAX > 0 && (CoordinateUtils.getAbsDiffAngle(nextLineDirection, prevLineDirection) > LOC_LINE_ANGLE_CHANGED_MAX)) {
                    StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter history location not line");
                    return false;
                }
                if (next.getElapsedRealtime() - prev.getElapsedRealtime() > LOC_LINE_TIME_CONTINUES_TIME_GAP_MAX) {
                    StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter history location time not continues");
                    return false;
                }
            }

            double gps_lon = gps_loc.getLongitude();
            double gps_lat = gps_loc.getLatitude();
            // The direction from the GPS fix to bt_loc must differ from the fix's own line
            // direction by at least FILTER_ANGLE_MAX. When this check is off, angleDiff stays -1
            // in the log and the analytics event.
            if(FILTER_ANGLE_MAX > 0) {
                double angle = CoordinateUtils.computeLocAngle(gps_lon, gps_lat, bt_loc.getLongitude(), bt_loc.getLatitude());
                if (gps_loc.getLineDirection() < 0) {
                    StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter last location line direction <0");
                    return false;
                }
                angleDiff = CoordinateUtils.getAbsDiffAngle(angle, gps_loc.getLineDirection());
                if (angleDiff < FILTER_ANGLE_MAX) {
                    StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter angleDiff = "+angleDiff);
                    return false;
                }
            }
            double distance = CoordinateUtils.calcdistance(gps_lon, gps_lat, bt_loc.getLongitude(), bt_loc.getLatitude());
            // Implied speed from the fix age: a distance of 30 (in calcdistance units) over 500 ms
            // gives 60 per second. Filtering needs a speed at or above FILTER_SPEED_MAX, and a
            // timeGap of 0 gives an infinite speed.
            double speed = distance / (timeGap / 1000.0);
            if (FILTER_SPEED_MAX > 0 && speed < FILTER_SPEED_MAX) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter speed = "+speed);
                return false;
            }
            // A positive hdop below FILTER_HDOP_MAX keeps the fix.
            if (FILTER_HDOP_MAX > 0 && hdop > 0 && hdop < FILTER_HDOP_MAX) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter hdop = "+hdop);
                return false;
            }
            StringUtils.force2Bamai("filter gps:gps_lon =" + bt_loc.getLongitude() + " gps_lat =" + bt_loc.getLatitude() + " speed = " + speed
                    + " index = " + mFilterGpsIndex + " timeGap = " + timeGap + " angleDiff = " + angleDiff + " hdop = " + hdop + " ");
            // The reported index is the value before the increment, so the first filtered fix
            // reports 0.
            trackFilterGpsInfo(speed, mFilterGpsIndex, timeGap, angleDiff, hdop);//track 滤除的gps更多信息
            mFilterGpsIndex++;
            return true;
        } else {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter mFilterGpsIndex = " + mFilterGpsIndex);
        }
        return false;
    }

    /**
     * All values are sent as strings under a single event name.
     */
    private void trackFilterGpsInfo(double speed, int filter_index, long time_gap, double angle_diff, double hdop) {
        Map<String, Object> params = new HashMap<>();
        params.put("angle_diff", String.valueOf(angle_diff));
        params.put("filter_index", String.valueOf(filter_index));
        params.put("hdop", String.valueOf(hdop));
        params.put("speed", String.valueOf(speed));
        params.put("time_gap", String.valueOf(time_gap));
        Omega.trackEvent("tech_locsdk_filter_gps_using_bt_loc", params);
    }

    /**
     * Clears the quota so that filtering can happen again.
     */
    public void reset() {
        if(mFilterGpsIndex != 0) {
            mFilterGpsIndex = 0;
        }
    }
}
