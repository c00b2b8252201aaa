/*
 * Converts a GPS coordinate pair into an offset coordinate, preferring a native routine and
 * falling back to a pure-Java formula built from polynomials and sines. The public three-argument
 * transform first calls isUseOldTransform, which compares the time from an optional NTP source, or
 * else the system clock, against a cutoff. Past that cutoff, or on any exception there, the Java
 * formula is used directly. Otherwise the native result is scaled back to degrees and checked
 * against the Java result with calcdistance. It is replaced by the Java result when either
 * component is zero or the two are more than 30 metres apart. Shared static state is the NTP
 * source passed to init and a flag flipped on the first native call.
 */
package com.didichuxing.coordinate.transformation;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.util.Log;

import com.didi.vdr.VDRApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.jni.JniUtils;

import java.util.Calendar;

public class GCJ02Transform {

    /**
     * Passed to the native call. It starts at 0 and is set to 1 after the first conversion, so
     * only that first conversion calls native twice.
     */
    private static int flag = 0;

    /**
     * Set by init and null until then, in which case getNTPTime uses the device clock.
     */
    private static NTPTimeSyncInterface sNTPTimeSyncInterface;
    public static void init(NTPTimeSyncInterface ntpTimeSyncInterface) {
        sNTPTimeSyncInterface = ntpTimeSyncInterface;
    }

    public static long getNTPTime() {
        if (sNTPTimeSyncInterface != null) {
            return sNTPTimeSyncInterface.getNTPCurrentTimeMillis();
        }
        return System.currentTimeMillis();
    }

    /**
     * Java fallback: computes latitude and longitude deltas from series evaluated at the shifted
     * point (lon-105, lat-35). It converts them to degrees with the latitude's sine and cosine and
     * c1 to c3, then adds them to the input, returning {lon, lat}.
     */
    private static double[] transform(double wgLon, double wgLat) {
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180 * PI;
        double magic = sin(radLat);
        double SQRT_MAGIC = 1 - c1 * magic * magic;
        magic = sqrt(SQRT_MAGIC);
        dLat = (dLat * 180.0) / ((c2 / (SQRT_MAGIC * magic)) * PI);
        dLon = (dLon * 180.0) / (c3 / magic * cos(radLat) * PI);
        double mgLat = wgLat + dLat;
        double mgLon = wgLon + dLon;
        return new double[] {mgLon, mgLat};
    }

    public static double[] transform(double gpsX, double gpsY, double speed) {
        // Used only in log messages, to show which native library variant is active.
        String wgsType = "v2";
        if (VDRApolloProxy.useOLDSO()) {
            wgsType = "v1";
        }
        try {
            if (isUseOldTransform()) {
                LogHelper.getInstance().printForceLog("use old transform"  + wgsType);
                return transform(gpsX, gpsY);
            }
        } catch (Exception e) {
            LogHelper.getInstance().printForceLog("isUseOldTransform has exception , so use old transform" + wgsType);
            return transform(gpsX, gpsY);
        }
        // Degrees are scaled to ints for the native call, truncating toward zero; for example
        // 116.0 becomes 427622400, and the results are divided by the same factor. Any value
        // within plus or minus 180 fits in an int.
        int coe = (int) (gpsX * 3686400.0);
        int coa = (int) (gpsY * 3686400.0);
        int speedInt = (int) speed;
        // The first two values from TimeUtil.getWeekParams are truncated to ints and passed as
        // extra native inputs.
        int sa = (int) TimeUtil.getWeekParams()[0];
        int sb = (int) TimeUtil.getWeekParams()[1];
        try {
            // 结果为0时视为转换失败，回退到原逻辑
            int[] res = JniUtils.wgToChinaGjc(flag, coe, coa, speedInt, sa, sb);
            // On the very first call the result obtained with flag 0 is discarded and the
            // conversion is repeated with 1; later calls pass 1 directly.
            if (flag == 0) {
                flag = 1;
                res = JniUtils.wgToChinaGjc(1, coe, coa, speedInt, sa, sb);
            }
            double gcjX = res[0] / 3686400.0;
            double gcjY = res[1] / 3686400.0;
            // Even a non-zero native result is checked against the Java formula and dropped when
            // they differ by more than 30 metres.
            if (gcjX != 0 && gcjY != 0) {
                double[] oldRes = transform(gpsX, gpsY);
                if (isMoreThan30m(oldRes[0], oldRes[1], gcjX, gcjY)) {
                    LogHelper.getInstance().printForceLog("transform"  + wgsType + "  more than 30m");
                    return oldRes;
                } else {
                    return new double[]{gcjX, gcjY};
                }
            } else {
                LogHelper.getInstance().printForceLog("transform"  + wgsType + " fail: use old wg to gcj");
                return transform(gpsX, gpsY);
            }
        } catch (Exception e) {
            LogHelper.getInstance().printForceLog( Log.getStackTraceString(e));
            LogHelper.getInstance().printForceLog("transform" +  wgsType + "use old wg to gcj");
            return transform(gpsX, gpsY);
        }
    }

    /**
     * 计算两个latlon的距离
     * @param fromLon
     * @param fromLat
     * @param toLon
     * @param toLat
     * @return
     */
    public static double calcdistance(double fromLon, double fromLat, double toLon, double toLat) {
        // Flat approximation: the radius falls linearly with fromLat, from the larger value at 0
        // to the smaller one at 90; for example, fromLat 45 gives R = 6367431. The east-west
        // difference is scaled by cos(fromLat) and combined with the north-south difference by
        // Pythagoras, giving metres.
        double radLat1 = (fromLat * PI / 180f);

        // Earth's radius
        double EARTH_RADIUS_MAX = 6378137.0;
        double EARTH_RADIUS_MIN = 6356725.0;
        double R = EARTH_RADIUS_MAX + (fromLat / 90) * (EARTH_RADIUS_MIN - EARTH_RADIUS_MAX);
        double d1 = (Math.cos(radLat1) * R * (PI * fromLon / 180)
                - Math.cos(radLat1) * R * (PI * toLon / 180));
        double d2 = (R * (PI * fromLat / 180) - R * (PI * toLat / 180));

        return Math.sqrt(d1 * d1 + d2 * d2);
    }

    /**
     * Coefficients of the Java fallback formula; c18 also serves as the 30-metre threshold in
     * isMoreThan30m.
     */
    private static double c1 = 0.006693421622965943;
    private static double c2 = 6.335552717000426E6;
    private static double c3 = 6.378245E6;
    private static double c5 = -100.0;
    private static double c6 = 3.0;
    private static double c7 = 0.2;
    private static double c8 = 0.1;
    private static double c9 = 20.0;
    private static double c10 = 40.0;
    private static double c11 = 12.0;
    private static double c12 = 160.0;
    private static double c13 = 320.0;
    private static double c15 = 300.0;
    private static double c16 = 2.0;
    private static double c17 = 150.0;
    private static double c18 = 30.0;

    /**
     * 纬度转换
     * @param lat
     * @param lon
     * @return
     */
    private static double transformLat(double lat, double lon) {
        // Despite the parameter names, transform passes the shifted longitude as the first
        // argument and the shifted latitude as the second.
        double ret =
                c5 +
                        2 * lat +
                        c6 * lon +
                        c7 * lon * lon +
                        c8 * lat * lon +
                        c7 * sqrt(abs(lat)) +
                        (c9 * sin(6 * lat * PI) + c9 * sin(2 * lat * PI)) * 2 / 3;
        ret += (c9 * sin(lon * PI) + c10 * sin(lon / 3 * PI)) * 2 / 3;
        ret += (c12 * sin(lon / c11 * PI) + c13 * sin(lon * PI / 30)) * 2 / 3;
        return ret;
    }

    /**
     * 经度转化
     * @param lat
     * @param lon
     * @return
     */
    private static double transformLon(double lat, double lon) {
        double ret =
                lat + c15 + c16 * lon +
                        c8 * lat * lat +
                        c8 * lat * lon +
                        c8 * sqrt(abs(lat)) +
                        (c9 * sin(6 * lat * PI) + c9 * sin(2 * lat * PI)) * 2 / 3;
        ret += (c9 * sin(lat * PI) + c10 * sin(lat / 3 * PI)) * 2 / 3;
        ret += (c17 * sin(lat / c11 * PI) + c15 * sin(lat / c18 * PI)) * 2 / 3;
        return ret;
    }

    /**
     * 根据当前时间判断是否使用原逻辑
     * @return true：使用原逻辑；false：使用新逻辑
     */
    private static boolean isUseOldTransform(){
        // Compares NTP-corrected time against a fixed cutoff chosen by useOLDSO. Once now is after
        // that cutoff, every three-argument transform call returns the Java formula's result.
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(getNTPTime());
        Calendar time = Calendar.getInstance();
        boolean isUseOldTransform = false;
        if (VDRApolloProxy.useOLDSO()) {
            time.set(2023,4,1,0,0,0);
            if (now.after(time)){
                isUseOldTransform = true;
            }
        } else {
            time.set(2025,4,6,0,0,0);
            if (now.after(time)){
                isUseOldTransform = true;
            }
        }
        return isUseOldTransform;
    }


    private static boolean isMoreThan30m(double oldLng, double oldLat, double newLng, double newLat) {
        // The comparison is strict, so a distance of exactly 30 keeps the native result.
        return calcdistance(oldLng, oldLat, newLng, newLat) > c18;
    }



}
