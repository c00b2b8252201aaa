package com.didi.flp.data_structure;

import java.util.List;

/**
 * A network position with its projection on the nearest planned link.
 */
public class QualityNL {
    public double lon;
    public double lat;
    public double projLon;
    public double projLat;
    public boolean startProj;
    public boolean endProj;
    /**
     * MAX_VALUE until a planned link is measured. The projection fields stay 0 until then.
     */
    public double minDistPlanLinks = Double.MAX_VALUE;

    public QualityNL(NetLocation nl) {
        this.lon = nl.getLon();
        this.lat = nl.getLat();
    }
}
