/*
 * A move of a marker to one target point, tagged TRANSLATE, with the target fixed at construction.
 */
package com.didi.common.map.model.animation;

import com.didi.common.map.model.LatLng;

public class TranslateAnimation extends Animation {

    private final LatLng mTarget;

    public TranslateAnimation(LatLng target) {
        mType = AnimationType.TRANSLATE;
        mTarget = target;
    }

    public LatLng getTarget() {
        return mTarget;
    }
}
