/*
 * Tracks one collision-marker bubble on a map and the collision group it is placed in. Subclasses
 * store the marker they add in curMarker, clearBubble removes it, and getCollisionGroup creates a
 * group using the default collision engine on first use unless one was set beforehand.
 */
package com.didi.map.base.newbubble;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;

/**
 * <p>
 * 泡泡基础manager基类
 */
@Keep
public abstract class BaseBubbleManager {

    protected final Context context;

    protected final DidiMap didiMap;

    protected CollisionGroup collisionGroup;

    /**
     * Holds the bubble currently on the map, or null once cleared; a marker that is hidden but not
     * removed still counts as existing.
     */
    protected CollisionMarker curMarker;

    public BaseBubbleManager(Context context, DidiMap didiMap) {
        this.context = context;
        this.didiMap = didiMap;
    }

    public void clearBubble() {
        if (curMarker != null) {
            curMarker.remove();
            curMarker = null;
        }
    }

    public boolean isBubbleExist() {
        return curMarker != null;
    }

    /**
     * A group set here replaces any lazily created one; passing null makes the next
     * getCollisionGroup call create a fresh group.
     */
    public void setCollisionGroup(CollisionGroup collisionGroup) {
        this.collisionGroup = collisionGroup;
    }

    public CollisionGroup getCollisionGroup() {
        if (collisionGroup == null) {
            CollisionGroupOption collisionGroupOption = new CollisionGroupOption();
            collisionGroupOption.setUseDefaultCollisionEngine(true);
            collisionGroup = didiMap.addCollisionGroup(collisionGroupOption);
        }
        return collisionGroup;
    }
}
