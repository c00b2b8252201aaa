package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a network location request (JSON): scanned wifis, the cells, and the GPS/system
 * fixes that go along.
 */
public class LocationServiceRequest {
    /**
     * Ordinal of ValidFlagEnum; stays invalid until the requester sets it from what it collected.
     */
    public int valid_flag = ValidFlagEnum.invalid.ordinal();
    public List<LocDataDef.LocWifiInfo> wifis = new ArrayList<>();
    public cell_info_t cell = new cell_info_t();
    /** GPS fix sent along (GCJ-02 when gps_coord_type is 1). */
    public ExtraLocation gps;
    public int gps_coord_type;
    /** Previous GPS fix. */
    public ExtraLocation history_gps;
    /** System network-provider fix. */
    public ExtraLocation os_nlp;
    public int coordinate_type = 1;
    public String app_id = "";
    public String uid = "";
    public String phone = "";
    public String product_id = "";
    /**
     * Device clock at construction, not network time.
     */
    public long timestamp = System.currentTimeMillis();
    /** 1 network-union request, 0 other. */
    public int request_type;

    public static class ExtraLocation {
        public double lon;
        public double lat;
        public float accuracy;
        public float speed;
        public float bearing;
        public double altitude;
        public long timestamp;
        public String provider;
    }

    /**
     * Field names are the JSON keys, so renaming a public field changes the request; null fixes
     * are left out, as Gson omits nulls by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
