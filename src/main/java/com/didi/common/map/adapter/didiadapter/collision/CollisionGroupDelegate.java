/*
 * Adapts a native map collision group to the common ICollisionGroupDelegate interface.
 * addCollisionOverlay converts the common option through Converter and adds it to the wrapped
 * group. It then wraps the returned native marker in a CollisionMarkerDelegate held by a common
 * CollisionMarker. remove tears down the whole native group.
 */
package com.didi.common.map.adapter.didiadapter.collision;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.common.map.model.collision.ICollisionGroupDelegate;
import com.didi.map.outer.model.CollisionGroup;

public class CollisionGroupDelegate implements ICollisionGroupDelegate {
    private CollisionGroup collisionGroup;

    public CollisionGroupDelegate(CollisionGroup collisionGroup) {
        this.collisionGroup = collisionGroup;
    }

    /**
     * A null option returns null without touching the group. Otherwise the wrapped group must be
     * non-null, because it is called here without a check. The returned CollisionMarker keeps the
     * caller's original option object alongside the delegate.
     */
    @Override
    public CollisionMarker addCollisionOverlay(CollisionMarkerOption collisionMarkerOption){
        if (collisionMarkerOption != null) {
            com.didi.map.outer.model.CollisionMarker didiCollisionMarker =
                    collisionGroup.addCollisionOverlay(Converter.convertToCollisionMarkerOption(collisionMarkerOption));
            CollisionMarkerDelegate collisionMarkerDelegate =
                    new CollisionMarkerDelegate(didiCollisionMarker);
            return new CollisionMarker(collisionMarkerDelegate, collisionMarkerOption);
        }
        return null;
    }

    @Override
    public void remove() {
        if (collisionGroup != null) {
            collisionGroup.remove();
        }
    }
}
