/*
 * Static counters for GNSS reporting: an event name, a last upload time, an expected count of 900
 * (15 × 60), a 15-minute sample window in milliseconds, and a real count that resetGnssRealNumber
 * sets back to zero.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

public class GnssDataOmegaUtils {
    /**
     * 上传Gnss卫星信息接口
     */
    public final static String OG_GNSS_INTERRUPTION = "pub_sensor_interruption_bt";

    public static long lastOmegaUploadTime = 0L;

    public static int gnssExpectNumber = 15 * 60;

    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;

    public static int gnssRealNumber = 0;


    public static void resetGnssRealNumber(){
        gnssRealNumber = 0;
    }
}
