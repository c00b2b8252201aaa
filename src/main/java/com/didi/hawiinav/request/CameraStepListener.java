package com.didi.hawiinav.request;

import com.didi.navi.core.auto.MapAutoCameraDescriptor;

/**
 * Told of each camera frame played: a step along the queue, or a jump straight to a frame.
 */
public interface CameraStepListener {
    /**
     * Called for each frame stepped through; onJump is used instead when playback goes straight to
     * one frame.
     */
    void onStep(MapAutoCameraDescriptor param);

    void onJump(MapAutoCameraDescriptor param);
}
