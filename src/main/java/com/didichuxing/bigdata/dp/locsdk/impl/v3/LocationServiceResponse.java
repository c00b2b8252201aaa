package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the network location server (JSON): ret_code 0 and the positions, best first.
 */
public class LocationServiceResponse {
    /**
     * -1 until a reply sets it, so a reply without ret_code never reads as success (0).
     */
    public int ret_code = -1;
    public String ret_msg = "";
    public long timestamp;
    /** 0 WGS-84, 1 GCJ-02 */
    public int coordinate_type = 1;
    public List<location_info_t> locations = new ArrayList<>();

    public int getCoordinateType() {
        return coordinate_type;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
