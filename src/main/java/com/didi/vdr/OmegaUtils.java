/*
 * Reports SDK events to Omega, each passed through a random sample check first. The sample
 * percentage for an event id comes from VDRApolloProxy.getTrackEventSample, cast to int, and
 * isSampledByPercent turns it into a send-or-skip decision. The init-result event also carries the
 * device's sensor types, taken from DeviceUtils.getSensorInfo and split into standard types below
 * Sensor.TYPE_DEVICE_PRIVATE_BASE and vendor-private ones at or above it.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OmegaUtils {


    /**
     * One shared generator serves every sampling decision in this class.
     */
    private static final Random RANDOM = new Random();

    public static void trackVdrInitResult(Context context, int result, String msg, Throwable e) {
        Event evt = new Event("vdrsdk_init_result");
        evt.putAttr("result", result);
        if (!TextUtils.isEmpty(msg)) {
            evt.putAttr("msg", msg);
        }

        if (e != null) {
            evt.putAttr("e", e.getMessage());
        }

        // Sensor attributes are added only when a context is given; a null context still sends
        // result, msg and e.
        if (context != null) {
            Map<Integer, String> info = DeviceUtils.getSensorInfo(context);

            evt.putAttr("sensor_common", buildCommonSensorInfoString(info));
            evt.putAttr("sensor_private", buildPrivateSensorInfoString(info));
        }

        trackSampleEvent(evt);
    }


    private static boolean isSampledByPercent(int percent) {
        if (percent >= 100) {
            return true;
        } else if (percent <= 0) {
            return false;
        } else {
            // nextInt(100) yields 0 to 99, so exactly percent of the values pass: with 30, values
            // 0 through 29 send and 30 through 99 skip.
            int value = RANDOM.nextInt(100);
            return value < percent;
        }
    }

    public static boolean isSampledByPermil(int permil) {
        if (permil >= 1000) {
            return true;
        } else if (permil <= 0) {
            return false;
        } else {
            // Same scheme in thousandths: with 5, values 0 to 4 of 0 to 999 pass, about one call
            // in 200.
            int value = RANDOM.nextInt(1000);
            return value < permil;
        }
    }

    private static void trackSampleEvent(String id, Map map) {
        if (isSampledByPercent((int) VDRApolloProxy.getTrackEventSample(id))) {
            // A null map sends the bare event id with no attributes.
            if (map == null) {
                Omega.trackEvent(id);
            } else {
                Omega.trackEvent(id, map);
            }
        }
    }

    private static void trackSampleEvent(Event evt) {
        if (evt != null && isSampledByPercent((int) VDRApolloProxy.getTrackEventSample(evt.getEventId()))) {
            Omega.trackEvent(evt);
        }
    }

    public static void trackVDRInvalidPos(HashMap<String, String> map) {
        trackSampleEvent("vdrsdk_filter_invalid_loc", map);
    }


    /**
     * Lists standard sensor type numbers only, each followed by ";", in the map's iteration order;
     * keys 1, 4 and 65537 yield "1;4;". A null or empty map gives "".
     */
    private static String buildCommonSensorInfoString(Map<Integer, String> info) {
        StringBuilder builder = new StringBuilder();
        if (info != null && info.size() > 0) {
            Set<Map.Entry<Integer, String>> entrySet = info.entrySet();
            for (Map.Entry<Integer, String> entry : entrySet) {
                int type = entry.getKey();
                if (type < Sensor.TYPE_DEVICE_PRIVATE_BASE) {
                    builder.append(type)
                            .append(";");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Lists private types only, as type, comma, the map value and ";"; key 65537 with value v
     * yields "65537,v;".
     */
    private static String buildPrivateSensorInfoString(Map<Integer, String> info) {
        StringBuilder builder = new StringBuilder();
        if (info != null && info.size() > 0) {
            Set<Map.Entry<Integer, String>> entrySet = info.entrySet();
            for (Map.Entry<Integer, String> entry : entrySet) {
                int type = entry.getKey();
                String sensorInfo = entry.getValue();
                if (type >= Sensor.TYPE_DEVICE_PRIVATE_BASE) {
                    builder.append(type)
                            .append(",")
                            .append(sensorInfo)
                            .append(";");
                }
            }
        }
        return builder.toString();
    }

    public static void trackTCNLoadFileErr(Map<String, Integer> map) {
        trackSampleEvent("get_tcn_model_file_err", map);
    }
}
