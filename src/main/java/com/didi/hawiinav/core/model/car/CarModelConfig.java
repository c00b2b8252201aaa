package com.didi.hawiinav.core.model.car;

import com.didi.hawiinav.common.utils.CoordUtils;
import com.didi.hawiinav.swig.RGGeoPoint_t;
import com.didi.hawiinav.swig.RGGeoPoint_tArray;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * Versions the route requests announce, and readers of the engine's wide strings and point arrays.
 */
public class CarModelConfig {
    public static int ngVersion = 1;
    public static String protocolVersion = "2";

    /**
     * A wide string of at most maxLen code points, ending at the first 0; null gives "".
     */
    public static String wcharToString(int[] chars, int maxLen) {
        if (chars == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Stops at whichever comes first: the array end, maxLen, or a 0 entry. For example,
        // {65,66,0,67} with maxLen 10 gives two code points, and with maxLen 1 gives one.
        for (int i = 0; i < chars.length && i < maxLen && chars[i] != 0; i++) {
            // appendCodePoint throws IllegalArgumentException for a negative value or one above
            // 0x10FFFF.
            sb.appendCodePoint(chars[i]);
        }
        return sb.toString();
    }

    public static String wcharArrayToString(int[] chars, int maxLen) {
        return wcharToString(chars, maxLen);
    }

    /**
     * Adds the first count points of the array to out.
     */
    public static void fillLatLngs(RGGeoPoint_tArray array, int count, List<LatLng> out) {
        // count must not exceed the array's length; nothing here checks it.
        for (int i = 0; i < count; i++) {
            RGGeoPoint_t p = array.getitem(i);
            // toLatLng takes longitude first, then latitude.
            out.add(CoordUtils.toLatLng(p.getLng(), p.getLat()));
        }
    }
}
