package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

/**
 * Texture identified only by a color value; it has no bitmap.
 */
class CustomTexture extends Texture {

    private final int colorValue;

    public CustomTexture(int color) {
        this.colorValue = color;
    }

    public String getBitmapKey() {
        // Key is derived from the color alone, so equal colors share one key.
        return Resources.generateCustomColorKey(colorValue);
    }

    public Bitmap getBitmap() {
        // There is no bitmap; callers must handle null here and a row count of zero.
        return null;
    }

    public int getRowCount() {
        return 0;
    }
}
