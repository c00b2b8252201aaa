// Stand-in for Glide's BitmapPool (an AAR Maven cannot use): the stand-in pools no bitmaps.
package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * Empty here; Glide's pool has get, getDirty, put and clearMemory.
 */
public interface BitmapPool {
}
