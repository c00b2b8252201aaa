package com.bralavan.dimina.bridge.plugin.map

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * Bitmaps the map plugin hands to the map by key (callout images of collision markers).
 */
object MapResourceHelper {
    private const val PREFIX = "dimina_map_res://"
    /**
     * A concurrent map, so plugin code on any thread can put and get. Null bitmaps are skipped,
     * since this map takes no null values.
     */
    private val bitmaps = ConcurrentHashMap<String, Bitmap>()

    fun createSpecialKey(id: String): String = PREFIX + id

    fun putBitmap(key: String, bitmap: Bitmap?) {
        if (bitmap != null) {
            bitmaps[key] = bitmap
        }
    }

    fun getBitmap(key: String): Bitmap? = bitmaps[key]

    fun removeBitmap(key: String) {
        bitmaps.remove(key)
    }

    /**
     * Drops every bitmap; nothing else evicts them.
     */
    fun clear() {
        bitmaps.clear()
    }
}
