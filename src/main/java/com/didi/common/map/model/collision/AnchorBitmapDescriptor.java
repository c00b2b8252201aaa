/*
 * Holds a bitmap descriptor with its anchor point and size, used as one entry in a collision
 * marker's list of candidate images. Neither constructor assigns width or height, so after either
 * one they read 0; the no-argument constructor also leaves the bitmap null and both anchors at 0.
 */
package com.didi.common.map.model.collision;

import com.didi.common.map.model.BitmapDescriptor;

/**
 * 带锚点和宽高的 BitmapDescriptor
 */
public class AnchorBitmapDescriptor {

    private BitmapDescriptor bitmapDescriptor;
    private float anchorX;
    private float anchorY;
    private int width;
    private int height;

    public AnchorBitmapDescriptor() {

    }

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
