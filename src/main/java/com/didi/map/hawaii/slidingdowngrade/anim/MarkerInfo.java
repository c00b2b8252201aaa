package com.didi.map.hawaii.slidingdowngrade.anim;

import com.didi.map.outer.model.LatLng;

/**
 * The car marker an animator moves: its tag, position and heading.
 */
public class MarkerInfo {
    public String id;
    /**
     * DownGradeSlidingAnimator writes the last applied position and heading here after each step.
     */
    public LatLng latLng;
    public float angle;
}
