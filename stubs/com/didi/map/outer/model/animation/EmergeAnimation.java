/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model.animation;

import com.didi.map.outer.model.LatLng;

public class EmergeAnimation extends Animation {
    public final LatLng startPoint;

    public EmergeAnimation(LatLng startPoint) {
        this.startPoint = startPoint;
    }
}
