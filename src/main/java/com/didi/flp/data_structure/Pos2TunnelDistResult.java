package com.didi.flp.data_structure;

/**
 * Distance (m) of a fix to the current tunnel, and whether it lies outside it.
 */
public class Pos2TunnelDistResult {
    /**
     * Both values are fixed at construction and cannot change.
     */
    private final double dist;
    private final boolean outTunnel;

    public Pos2TunnelDistResult(double dist, boolean outTunnel) {
        this.dist = dist;
        this.outTunnel = outTunnel;
    }

    public double getDist() {
        return dist;
    }

    public boolean isOutTunnel() {
        return outTunnel;
    }
}
