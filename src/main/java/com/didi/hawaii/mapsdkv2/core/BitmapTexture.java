/*
 * Wraps a bitmap as a texture, asking Resources for its mapping key once at construction so the
 * key stays fixed.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

/**
 * Texture backed by a bitmap.
 */
class BitmapTexture extends Texture {

    private final Bitmap bitmap;
    private final String key;

    BitmapTexture(final Resources res, final Bitmap bitmap) {
        this.bitmap = bitmap;
        this.key = res.generateMappingKey(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getBitmapKey() {
        return key;
    }

    /**
     * Rows are counted as the bitmap's pixel height.
     */
    public int getRowCount() {
        return bitmap.getHeight();
    }

    @Override
    public String toString() {
        return "[bitmap:" + bitmap + ']';
    }

}
