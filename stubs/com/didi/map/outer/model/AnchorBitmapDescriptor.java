/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

public class AnchorBitmapDescriptor {
    private BitmapDescriptor bitmapDescriptor;
    private float anchorX;
    private float anchorY;
    private int width;
    private int height;
    private android.graphics.Rect padding;

    public AnchorBitmapDescriptor() {
    }

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY, int width, int height) {
        this(bitmapDescriptor, anchorX, anchorY);
        this.width = width;
        this.height = height;
    }

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY, int width, int height,
                                  android.graphics.Rect padding) {
        this(bitmapDescriptor, anchorX, anchorY, width, height);
        this.padding = padding;
    }

    public android.graphics.Rect getPadding() { return padding; }
    public BitmapDescriptor getBitmapDescriptor() { return bitmapDescriptor; }
    public float getAnchorX() { return anchorX; }
    public float getAnchorY() { return anchorY; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
