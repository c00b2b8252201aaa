/*
 * Counts accelerometer and gyroscope samples in static fields and reports received against
 * expected counts to Omega as pub_sensor_interruption_bt. Callers bump the counters through the
 * count methods; uploadAccGyroRealExceptNumber reports once per 15-minute window against fixed
 * expectations, while the DisableSensor variant reports the partial window against an expectation
 * derived from elapsed time. Both share lastOmegaUploadTime, where 0 means no window has started,
 * and both reset the counters after sending.
 */
package com.didi.vdr;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

public class SensorDataOmegaUtils {

    /**
     * Expected samples per second; the disable-sensor report multiplies it by elapsed seconds.
     */
    public static long EXCEPT_SENSOR_FREQUENCY = 100;
    /**
     * 90000 is 100 samples per second over the 900-second window.
     */
    public static int accExpectNumber = 90000;
    public static int gyroExpectNumber = 90000;
    public static int accRealNumber = 0;
    public static int gyroRealNumber = 0;
    public static long lastOmegaUploadTime = 0;

    public static void resetSensorRealNumber() {
        accRealNumber = 0;
        gyroRealNumber = 0;
    }

    public static void accRealNumberCount() {
        accRealNumber++;
    }

    public static void gyroRealNumberCount() {
        gyroRealNumber++;
    }

    public static void uploadAccGyroRealExceptNumberInDisableSensor() {
        if (lastOmegaUploadTime != 0) {
            // E.g. 60000 ms elapsed gives 100*60000/1000 = 6000 expected; under 10 ms gives 0, and
            // then nothing is sent or reset.
            long expectNum = EXCEPT_SENSOR_FREQUENCY * (System.currentTimeMillis() - lastOmegaUploadTime) / 1000;
            if (expectNum > 0) {
                // Integer division: 5400 of 6000 gives 0, and only counts at or above expectNum
                // give 1 or more.
                long accRatio = accRealNumber / expectNum;
                long gyroRatio = gyroRealNumber / expectNum;
                HashMap<String, Object> params = new HashMap<>();
                params.put("android_acc_real_expect", accRealNumber + "," + expectNum);
                params.put("android_gyro_real_expect", gyroRealNumber + "," + expectNum);
                params.put("android_acc_real_ratio_expect", String.valueOf(accRatio));
                params.put("android_gyro_real_ratio_expect", String.valueOf(gyroRatio));
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", VDRSensorTraceManager.mOrderId);
                params.put("driver_state", VDRSensorTraceManager.mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_sensor_interruption_bt", params);
                // Zeroing the timestamp makes the next periodic call open a fresh window instead
                // of reporting across the gap.
                lastOmegaUploadTime = 0;
                resetSensorRealNumber();
            }
        }
    }

    public static void uploadAccGyroRealExceptNumber(long curTime) {
        if (lastOmegaUploadTime != 0) {
            long millis = curTime - lastOmegaUploadTime;
            // 每15分钟上报一次
            if (millis >= 900000L) {
                // Integer division here too: 85000 of 90000 reports ratio 0.
                int accRatio = (int) (accRealNumber / accExpectNumber);
                int gyroRatio = (int) (gyroRealNumber / gyroExpectNumber);
                HashMap<String, Object> params = new HashMap<>();
                params.put("android_acc_real_expect", accRealNumber + "," + accExpectNumber);
                params.put("android_gyro_real_expect", gyroRealNumber + "," + gyroExpectNumber);
                params.put("android_acc_real_ratio_expect", String.valueOf(accRatio));
                params.put("android_gyro_real_ratio_expect", String.valueOf(gyroRatio));
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", VDRSensorTraceManager.mOrderId);
                params.put("driver_state", VDRSensorTraceManager.mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_sensor_interruption_bt", params);
                // The window restarts at curTime rather than at the exact 15-minute mark, so a
                // late call shifts every later window.
                lastOmegaUploadTime = curTime;
                resetSensorRealNumber();
            }
        } else {
            //如果原值为0，则初始化时间戳
            lastOmegaUploadTime = curTime;
        }

    }

    public static void uploadOmega(String eventId, HashMap<String, Object> params) {
        // Sent only when VDRApolloProxy.isEskfOmegaUpload allows it.
        if (VDRApolloProxy.isEskfOmegaUpload()) {
            Omega.trackEvent(eventId, params);
        }
    }
}
