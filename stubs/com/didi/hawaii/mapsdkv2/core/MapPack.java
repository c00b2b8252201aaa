/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

/** Textures packed with the engine. */
public final class MapPack {
    public static final Texture POLYLINE_RAINBOW_TEXTURE = Texture.mappack("color_texture_flat", 8, 8);

    private MapPack() {
    }
}
