/*
 * Stores and reads boolean flags in MMKV's default instance through one shared object; get returns
 * the stored value boxed, or def when the key is absent.
 */
package com.didi.dimina.container.bridge.storage;

import com.tencent.mmkv.MMKV;

/**
 * The container's own key-value store.
 */
public class MMKVUtil {
    private static final MMKVUtil sInstance = new MMKVUtil();

    public static MMKVUtil getInstance() {
        return sInstance;
    }

    public void save(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public Object get(String key, boolean def) {
        return MMKV.defaultMMKV().decodeBool(key, def);
    }
}
