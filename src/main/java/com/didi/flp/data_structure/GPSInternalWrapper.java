/*
 * Holds one GPS fix as the road fusion works on it: the raw position and motion from an Android
 * Location, optional dead-reckoning angles, fused positions, and per-candidate scores. The scores
 * sit in two parallel sets of maps, one keyed by road-link id (Long) and one by virtual-link id
 * (String). Callers read the position through getLongitude/getLatitude, which switch to the second
 * fused pair once fused_ is set.
 */
package com.didi.flp.data_structure;

import android.location.Location;

import com.didi.vdr.entity.DidiVDRLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * A GPS fix inside the road fusion, with its candidate links, the hidden-Markov matrices and the
 * fused position.
 */
public class GPSInternalWrapper {
    public double lon;
    public double lat;
    public float accuracy;
    public float bearing;
    public float speed;
    /** seconds */
    public long timeStamp;
    /**
     * -1 and 361 mark values not yet known, and 361 lies outside any 0-360 bearing. The
     * constructor replaces the two dead-reckoning fields only for an effective reading.
     */
    public float locDirection = -1;
    public float vdrAngle = -1;
    public float vdrAngleChange = 361;
    /** 1 when the dead-reckoning angle is known, else 0 */
    public float isVdrAngle;
    public int flpSource4Statistics = 1;

    public double fusion_lon;
    public double fusion_lat;
    public double fusion_lon_;
    public double fusion_lat_;
    public boolean fused;
    public boolean fused_;
    public boolean standalone;
    public boolean isRestrain;
    public boolean isContainMainSideRoad;
    public float retainDist = 30;

    public float dists50;
    public float dists80;
    public float verticalDist50;
    public float angleDiffs50;
    public float angleDiffs80;
    public float planCount;
    public int smoothCount;
    public int smoothCount_;

    /** road links by id */
    public Map<Long, Point2Link> point2Links = new HashMap<>();
    public Map<Long, Float> obsMatrix_ = new HashMap<>();
    public Map<Long, Map<Long, Float>> transMatrix_ = new HashMap<>();
    public Map<Long, Float> viterbi_ = new HashMap<>();
    public Long matchLink_;

    /** virtual links by id */
    public Map<String, Float> obsMatrix = new HashMap<>();
    public Map<String, Map<String, Float>> transMatrix = new HashMap<>();
    public Map<String, Float> viterbi = new HashMap<>();
    public VirtualLink matchLink;
    public VirtualLink smoothLink;

    public GPSInternalWrapper(Location gps, DidiVDRLocation vdr, long timestamp) {
        lon = gps.getLongitude();
        lat = gps.getLatitude();
        // All fused pairs start at the raw fix, so a fix that is never fused still reports its own
        // position.
        fusion_lon = lon;
        fusion_lat = lat;
        fusion_lon_ = lon;
        fusion_lat_ = lat;
        accuracy = gps.getAccuracy();
        bearing = gps.getBearing();
        speed = gps.getSpeed();
        // Integer division truncates: a time of 1500 ms becomes 1 s.
        timeStamp = timestamp / 1000L;
        if (vdr != null && vdr.isEffective()) {
            vdrAngle = vdr.vdr_bearing;
            vdrAngleChange = vdr.vdr_angle_diff;
            isVdrAngle = 1f;
        }
    }

    /**
     * Only fused_ switches the result; setting fused alone leaves this returning the raw
     * longitude.
     */
    public double getLongitude() {
        return fused_ ? fusion_lon_ : lon;
    }

    public double getLatitude() {
        return fused_ ? fusion_lat_ : lat;
    }
}
