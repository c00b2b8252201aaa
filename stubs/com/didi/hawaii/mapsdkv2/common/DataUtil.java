/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.common;

import com.didi.map.outer.model.LatLng;

import java.util.List;

public final class DataUtil {
    private DataUtil() {
    }

    /** Points as the engine takes them: lat, lng pairs in one array. */
    public static double[] latLng2array(List<LatLng> points) {
        if (points == null) {
            return new double[0];
        }
        double[] out = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            out[2 * i] = points.get(i).latitude;
            out[2 * i + 1] = points.get(i).longitude;
        }
        return out;
    }
}
