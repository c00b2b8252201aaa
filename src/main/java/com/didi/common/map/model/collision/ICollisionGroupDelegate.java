/*
 * Delegate that adds collision markers to a group and removes it.
 */
package com.didi.common.map.model.collision;

public interface ICollisionGroupDelegate {
    CollisionMarker addCollisionOverlay(CollisionMarkerOption option);

    void remove();
}
