package com.didi.common.map.model.animation;

import com.didi.common.map.model.LatLng;

/**
 * Start point stays null unless assigned elsewhere.
 */
public class EmergeAnimation extends Animation {

    private LatLng mStartPoint;

    /**
     * get start point.
     *
     * @return start point.
     */
    public LatLng getStartPoint() {
        return mStartPoint;
    }

}
