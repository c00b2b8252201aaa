package com.didi.flp.v2.scene_loc_fusion;

/**
 * One GPS fix in the no-fusion check: its travel direction, GPS bearing and the dead-reckoning
 * turn.
 */
public class NoFusionInfo {
    /** seconds */
    private long ts;
    /**
     * Unlike NetLocation, these two default to 0 here, not -1. Only vdrAngleChange starts at 361.
     */
    private float locDirection;
    private float gpsBearing;
    private float vdrAngleChange = 361;

    public long getTs() { return ts; }

    public void setTs(long ts) { this.ts = ts; }

    public float getLocDirection() { return locDirection; }

    public void setLocDirection(float locDirection) { this.locDirection = locDirection; }

    public float getGpsBearing() { return gpsBearing; }

    public void setGpsBearing(float gpsBearing) { this.gpsBearing = gpsBearing; }

    public float getVdrAngleChange() { return vdrAngleChange; }

    public void setVdrAngleChange(float vdrAngleChange) { this.vdrAngleChange = vdrAngleChange; }
}
