/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

/** Names textures for the engine. */
public class Resources {
    public String generateMappingKey(Bitmap bitmap) {
        return "bitmap_" + System.identityHashCode(bitmap);
    }

    public static String generateCustomColorKey(int color) {
        return "color_" + Integer.toHexString(color);
    }
}
