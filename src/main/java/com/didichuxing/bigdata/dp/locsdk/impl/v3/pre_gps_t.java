package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * A previous GPS fix sent with a request (history).
 */
public class pre_gps_t {
    /**
     * dt stays 0 until it is set.
     */
    public double lon;
    public double lat;
    public float acy;
    public float dir;
    public float spd;
    public int sat_num;
    public long ts;
    /** age in seconds */
    public long dt;
}
