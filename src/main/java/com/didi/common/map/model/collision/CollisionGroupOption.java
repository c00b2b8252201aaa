/*
 * Option holder for a collision group; only the screen padding is readable.
 */
package com.didi.common.map.model.collision;

import android.graphics.Rect;

public class CollisionGroupOption {

    private Rect screenPadding;
    private float collisionThreshold = -1;

    public Rect getScreenPadding() {
        return screenPadding;
    }
}
