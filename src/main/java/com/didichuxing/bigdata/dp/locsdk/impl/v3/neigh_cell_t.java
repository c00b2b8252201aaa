package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * A neighbouring cell of a network location request.
 */
public class neigh_cell_t {
    /**
     * All fields are int, unlike the long ids of cell_info_t.
     */
    public int lac;
    public int cid;
    public int rssi;
    public int type;
    public int pci;
    public int earfcn;
    public int rsrp;
    public int rsrq;
}
