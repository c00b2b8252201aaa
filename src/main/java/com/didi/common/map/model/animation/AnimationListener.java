package com.didi.common.map.model.animation;

public interface AnimationListener {

    void onAnimationStart();

    void onAnimationEnd();
}
