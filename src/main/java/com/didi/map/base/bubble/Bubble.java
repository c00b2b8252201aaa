package com.didi.map.base.bubble;

import com.didi.map.outer.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/** A bubble of the old bubble layer: where it is and, per display mode, the rect it draws. */
public class Bubble {

    /** The picture of one display mode and its anchor. */
    public static class OverlayRect {
        public BaseBubbleBitmapOpt resourcePaths;
        public float anchorX;
        public float anchorY;
    }

    /**
     * One rect per display mode; adding a rect for a mode already present replaces it.
     */
    private final Map<Integer, OverlayRect> overlayRects = new HashMap<>();
    /**
     * Null until setPosition is called.
     */
    private LatLng position;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void addOverlayRect(int bubbleMode, OverlayRect rect) {
        overlayRects.put(bubbleMode, rect);
    }

    /** The rect of this display mode, or null. */
    public OverlayRect getOverlayRect(int bubbleMode) {
        return overlayRects.get(bubbleMode);
    }
}
