/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public boolean addAnimation(Animation animation) {
        return animation != null && animations.add(animation);
    }

    public List<Animation> getAnimations() { return animations; }
    public boolean isShareInterpolator() { return shareInterpolator; }
}
