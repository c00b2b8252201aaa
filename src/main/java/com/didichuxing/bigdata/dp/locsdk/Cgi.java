package com.didichuxing.bigdata.dp.locsdk;

/**
 * One detected cell (cell global identity) with its signal. type: 1 GSM, 2 CDMA, 3 WCDMA, 4 LTE,
 * 6 NR. For CDMA, mnc_sid/lac_nid/cid_bid hold SID/NID/BID and lat/lon the base station position.
 */
public class Cgi {
    public String mcc = "";
    public String mnc_sid = "";
    public int lac_nid = 0;
    public int cid_bid = 0;
    public long cid_bid_5g = 0;
    public int sig = 0;
    public int type = 0;
    public int lat = 0;
    public int lon = 0;
    public int pci = 0;
    public int earfcn = 0;
    public int rsrp = 0;
    public int rsrq = 0;
    public int rssnr = 0;
    public int csiRsrp = 0;
    public int csiRsrq = 0;
    public int csiSinr = 0;
    /** ms between the cell's report and now. */
    public long timeDiff = 0;
    /** seconds */
    public long detectedTs = 0;
    public long signalNoChangeTs = 0;
    public boolean isSignalNoChange = false;
    public boolean isPrimaryCell = false;

    /** The same cell (type, mcc, mnc, lac, cid). */
    public boolean isSame(Cgi other) {
        // Goes through equals, so signal, position, times and flags are ignored: two reports of
        // one cell match even when sig differs.
        return equals(other);
    }

    /** The same cell with the same signal level. */
    public boolean isSignalNoChange(Cgi other) {
        return isSame(other) && sig == other.sig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cgi)) return false;
        Cgi other = (Cgi) o;
        // equals and hashCode use the same six fields, so a Cgi can be a HashMap or HashSet key.
        // String.valueOf lets a null mcc or mnc compare without throwing.
        return type == other.type && lac_nid == other.lac_nid && cid_bid == other.cid_bid
                && cid_bid_5g == other.cid_bid_5g && String.valueOf(mcc).equals(String.valueOf(other.mcc))
                && String.valueOf(mnc_sid).equals(String.valueOf(other.mnc_sid));
    }

    @Override
    public int hashCode() {
        int h = type;
        h = 31 * h + lac_nid;
        h = 31 * h + cid_bid;
        // Folds the 64-bit NR cell id into the int hash the way Long.hashCode does.
        h = 31 * h + (int) (cid_bid_5g ^ (cid_bid_5g >>> 32));
        h = 31 * h + String.valueOf(mcc).hashCode();
        h = 31 * h + String.valueOf(mnc_sid).hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Cgi{type=" + type + ", mcc=" + mcc + ", mnc=" + mnc_sid + ", lac=" + lac_nid + ", cid=" + cid_bid
                + (type == 6 ? ", nci=" + cid_bid_5g : "") + ", sig=" + sig + ", primary=" + isPrimaryCell + "}";
    }
}
