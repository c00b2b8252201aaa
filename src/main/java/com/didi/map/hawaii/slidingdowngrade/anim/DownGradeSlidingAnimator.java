/*
 * Puts a car marker at each slide step at once and copies each placed position and heading into
 * the bound MarkerInfo. bind sets that info and places an optional first step, and
 * insertAnimParamsCollection applies a list of steps in order. After destroy, every later call
 * leaves the marker where it is.
 */
package com.didi.map.hawaii.slidingdowngrade.anim;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

import java.util.List;

/**
 * The downgraded slide: the marker is put straight at each step's position (no frames in
 * between), turning with the heading when the step asks for it.
 */
public class DownGradeSlidingAnimator implements ISlidingAnimator {
    private final DidiMap map;
    private final Marker marker;
    private MarkerInfo info;
    /**
     * Once true, updatePosition returns at its guard, so bind and insertAnimParamsCollection no
     * longer move the marker either.
     */
    private boolean destroyed;

    public DownGradeSlidingAnimator(DidiMap map, Marker marker) {
        this.map = map;
        this.marker = marker;
    }

    @Override
    public void bind(MarkerInfo info, SlidingMeta start) {
        this.info = info;
        if (start != null) {
            updatePosition(start, false);
        }
    }

    @Override
    public void insertAnimParamsCollection(List<SlidingMeta> metas) {
        if (metas == null) {
            return;
        }
        // Every step is applied in turn with no pause, so after the loop the marker sits at the
        // last step that had a coordinate; three steps leave it on the third.
        for (SlidingMeta meta : metas) {
            updatePosition(meta, true);
        }
    }

    @Override
    public void updatePosition(SlidingMeta meta, boolean animate) {
        if (destroyed || marker == null || meta == null || meta.coordinate == null) {
            return;
        }
        LatLng position = new LatLng(meta.coordinate.getLat(), meta.coordinate.getLng());
        marker.setPosition(position);
        if (meta.isRotate) {
            marker.setRotateAngle(meta.angle);
        }
        if (info != null) {
            info.latLng = position;
            // The info keeps the step's angle only for a rotating step and 0 otherwise.
            info.angle = meta.isRotate ? meta.angle : 0f;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
