package com.didi.common.map.model.animation;

public interface AnimationListener {

    /**
     * The only method an implementer has to write.
     */
    void onAnimationStart();

    /** Most listeners only want the end; those that do not need it keep this empty body. */
    default void onAnimationEnd() {
    }
}
