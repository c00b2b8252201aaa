package com.didi.navi.core.auto;

import com.didi.map.outer.model.animation.Animation;

/**
 * Carries out camera frames: checks a frame, applies it (telling listener when done), and reports
 * where things stand now as a frame.
 */
public interface OnMapAutoCameraExecutor {
    void checkParam(MapAutoCameraDescriptor camera);

    void executeAction(MapAutoCameraDescriptor camera, Animation.AnimationListener listener);

    /**
     * Gives the present state in the same form as a frame, so it can be set beside one.
     */
    MapAutoCameraDescriptor getContextParam();
}
