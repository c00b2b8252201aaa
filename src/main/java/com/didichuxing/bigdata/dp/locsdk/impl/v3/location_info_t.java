package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * One position of a network location response. loc_provider is "android_" + the level-one
 * provider (didi_wifi, didi_cell, didi_lte, didi_nr, gps, nlp).
 */
public class location_info_t {
    public double lon_gcj;
    public double lat_gcj;
    public float accuracy;
    public double confidence;
    public float spd;
    public float dir;
    public int satellite_num;
    /**
     * Defaults to empty, so a reply that leaves out the field gives no null here.
     */
    public String loc_provider = "";
    /** How the server obtained it. */
    public int re_type;
}
