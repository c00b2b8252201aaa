package com.didi.hawiinav.request;

import com.didi.map.outer.model.LatLng;

/**
 * Told each time the marker moves: the route point index it stands for, the one it heads to (-1
 * after a jump), where it is, and whether it jumped.
 */
public interface MarkerMoveListener {
    /**
     * Check jump before using targetIndex, which is -1 after a jump.
     */
    void onMarkerMove(int index, int targetIndex, LatLng center, boolean jump);
}
