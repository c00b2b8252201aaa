package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import java.util.ArrayList;
import java.util.List;

/**
 * The serving cell of a network location request, with its neighbours.
 */
public class cell_info_t {
    public long mcc;
    public long mnc_sid;
    public long lac_nid;
    public long cellid_bsid;
    public long cellid_5g;
    public int rssi;
    public int type;
    public List<neigh_cell_t> neighcells = new ArrayList<>();

    public boolean isValid() {
        // Valid with a serving cell id (cellid_bsid or cellid_5g) or at least one neighbour. mcc
        // and mnc alone are not enough.
        return cellid_bsid != 0 || cellid_5g != 0 || !neighcells.isEmpty();
    }
}
