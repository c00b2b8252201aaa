/*
 * Asks the SensorManager for every sensor and keeps one text description per sensor type. If the
 * service or its list is missing, the result is an empty map, never null.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's sensors: type to "name,vendor,version,resolution,maxRange,minDelay".
 */
public class DeviceUtils {
    public static Map<Integer, String> getSensorInfo(Context context) {
        Map<Integer, String> info = new HashMap<>();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return info;
        }
        List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
        if (sensors == null) {
            return info;
        }
        for (Sensor s : sensors) {
            // Only the first sensor of each type is kept. A second sensor of the same type is
            // skipped because its type key is already in the map.
            if (s != null && !info.containsKey(s.getType())) {
                info.put(s.getType(), s.getName() + "," + s.getVendor() + "," + s.getVersion() + ","
                        + s.getResolution() + "," + s.getMaximumRange() + "," + s.getMinDelay());
            }
        }
        return info;
    }
}
