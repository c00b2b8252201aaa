package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * A previous system network-provider fix sent with a request (history).
 */
public class sys_nlp_t {
    /**
     * dt stays 0 until it is set.
     */
    public double lon;
    public double lat;
    public float spd;
    public float dir;
    public float acy;
    public long ts;
    /** age in seconds */
    public long dt;
}
