package com.didi.vdr.entity;

import androidx.annotation.Keep;

/**
 * Map-matching result of the navigation engine fed to the fusion and dead reckoning: the planned
 * link, the fix projected on it (Mercator), the link direction and tunnel distances.
 */
@Keep
public class VDRLinkInfo {
    public long mPlanLinkID;
    /**
     * The projected coordinates are Mercator values, not degrees like the other position classes.
     */
    public double mPlanProjLon;
    public double mPLanProjLat;
    public float mPlanDirection;
    public double mTunnelDistance;
    public double mTraveledTunnelDistance;
}
