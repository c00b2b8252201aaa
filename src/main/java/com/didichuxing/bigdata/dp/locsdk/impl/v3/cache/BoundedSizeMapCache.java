package com.didichuxing.bigdata.dp.locsdk.impl.v3.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in insertion order that drops its eldest entry beyond a maximum size.
 */
public class BoundedSizeMapCache<K, V> extends LinkedHashMap<K, V> {
    private final int mMaxSize;

    public BoundedSizeMapCache(int maxSize) {
        // With accessOrder false, get() does not refresh an entry, so the eldest entry is the
        // oldest insert, not the least recently used.
        super(16, 0.75f, false);
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each put. Putting an existing key again does not move it.
        return size() > mMaxSize;
    }
}
