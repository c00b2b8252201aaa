package com.didi.flp.data_structure;

/**
 * The nearest projection of a network position on the planned links.
 */
public class WifiMinDistWrapper {
    /**
     * MAX_VALUE means no segment was checked, and the projection stays at 0.
     */
    public double dist = Double.MAX_VALUE;
    public double projLon;
    public double projLat;
    public boolean startPorj;
    public boolean endProj;
}
