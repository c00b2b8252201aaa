package com.didi.map.hawaii.slidingdowngrade.api;

import com.didi.map.hawaii.slidingdowngrade.model.RenderParams;
import com.didi.map.outer.model.Marker;

/**
 * Slides car markers along the positions reported for their drivers.
 */
public interface CarSlidingRender {
    /**
     * Called once per update with the marker to move and the drivers' new positions.
     */
    void render(Marker marker, RenderParams renderParams);

    void destory();
}
