/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

/** An image the engine would upload, known by its key. */
public abstract class Texture {
    public abstract String getBitmapKey();

    public abstract Bitmap getBitmap();

    public abstract int getRowCount();

    /** One solid colour. */
    public static Texture customBitmap(final int color) {
        return new Texture() {
            @Override public String getBitmapKey() { return Resources.generateCustomColorKey(color); }
            @Override public android.graphics.Bitmap getBitmap() { return null; }
            @Override public int getRowCount() { return 0; }
        };
    }

    /** Rows of a packed image of the engine's own assets. */
    public static Texture mappack(final String name, final int rows, final int count) {
        return new Texture() {
            @Override public String getBitmapKey() { return "mappack_" + name + "_" + count; }
            @Override public android.graphics.Bitmap getBitmap() { return null; }
            @Override public int getRowCount() { return rows; }
        };
    }
}
