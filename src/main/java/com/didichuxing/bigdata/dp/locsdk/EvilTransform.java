package com.didichuxing.bigdata.dp.locsdk;

/**
 * The mainland China box inside which WGS-84 positions are shifted to GCJ-02.
 */
public class EvilTransform {
    public static boolean isOutOfMainLand(double lon, double lat) {
        // Strict comparisons, so points exactly on an edge count as inside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
