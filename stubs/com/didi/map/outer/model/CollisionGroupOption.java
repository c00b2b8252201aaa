/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.graphics.Rect;

public class CollisionGroupOption {
    private Rect screenPadding;
    private float collisionThreshold = -1;

    public CollisionGroupOption setScreenPadding(Rect padding) { screenPadding = padding; return this; }
    public Rect getScreenPadding() { return screenPadding; }
    public CollisionGroupOption setCollisionThreshold(float t) { collisionThreshold = t; return this; }
    public float getCollisionThreshold() { return collisionThreshold; }

    private boolean useDefaultCollisionEngine;

    public CollisionGroupOption setUseDefaultCollisionEngine(boolean v) { useDefaultCollisionEngine = v; return this; }
    public boolean isUseDefaultCollisionEngine() { return useDefaultCollisionEngine; }
}
