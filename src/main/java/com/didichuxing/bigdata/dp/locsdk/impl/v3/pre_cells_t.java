package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * A previously detected cell sent with a request (history).
 */
public class pre_cells_t {
    public long mcc;
    public long mnc_sid;
    /**
     * lac_nid and cellid_bsid are int here but long in cell_info_t. Copying a value wider than int
     * loses its high bits.
     */
    public int lac_nid;
    public int cellid_bsid;
    public long cid5g;
    public int type;
    public int rssi;
    public int earfcn;
    public int rsrp;
    public int rsrq;
    public int pci;
    public int rssnr;
    public int csiRsrp;
    public int csiRsrq;
    public int csiSinr;
    public long timeDiff;
    /** age in seconds */
    public long dt;
}
