/*
 * Groups collision markers through a delegate.
 */
package com.didi.common.map.model.collision;

public class CollisionGroup {

    private ICollisionGroupDelegate collisionGroupDelegate;

    public CollisionGroup(ICollisionGroupDelegate collisionGroupDelegate) {
        this.collisionGroupDelegate = collisionGroupDelegate;
    }

    /**
     * addCollisionMarker
     */
    public CollisionMarker addCollisionOverlay(CollisionMarkerOption collisionOption) {
        // Returns null instead of throwing when no delegate was supplied.
        return collisionGroupDelegate != null ? collisionGroupDelegate.addCollisionOverlay(collisionOption) : null;
    }

    /**
     * removeCollisionGroup
     */
    public void remove() {
        // Without a delegate, removal does nothing.
        if (collisionGroupDelegate != null) {
            collisionGroupDelegate.remove();
        }
    }
}
