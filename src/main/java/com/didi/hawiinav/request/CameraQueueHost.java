package com.didi.hawiinav.request;

import com.didi.navi.core.auto.MapAutoCameraDescriptor;

/**
 * The queue of camera frames a CameraPlayer plays.
 */
public interface CameraQueueHost {
    /**
     * Polling takes a frame off the queue; hasFrames says whether any remain.
     */
    MapAutoCameraDescriptor pollFrame();

    MapAutoCameraDescriptor pollLastFrame();

    boolean isExecuteImmediate();

    boolean hasFrames();
}
