package com.didi.hawiinav.request;

import com.didi.map.outer.model.LatLng;

/**
 * A position and heading a marker is animated to.
 */
public class MarkerPosition {
    public LatLng point;
    /**
     * The heading the marker turns to, interpolated by AngleEvaluator in MarkerAnimator.
     */
    public float angle;
}
