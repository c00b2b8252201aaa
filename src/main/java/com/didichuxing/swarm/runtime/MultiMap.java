/*
 * Map from a key to a list of values, with every method synchronized on the instance. Values keep
 * insertion order and may repeat. A key exists only while it has at least one value, so size
 * counts keys, not values.
 */
package com.didichuxing.swarm.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个键对应多个值的映射。
 */
public class MultiMap<K, V> {

    private final Map<K, List<V>> mMap;

    public MultiMap() {
        mMap = new HashMap<>();
    }

    public MultiMap(int initialCapacity) {
        mMap = new HashMap<>(initialCapacity);
    }

    public synchronized void put(K key, V value) {
        List<V> list = mMap.get(key);
        if (list == null) {
            list = new ArrayList<>(1);
            mMap.put(key, list);
        }
        list.add(value);
    }

    /** @return 该键的全部值（只读），没有时为空表 */
    public synchronized List<V> get(K key) {
        List<V> list = mMap.get(key);
        // The list is copied before it is wrapped, so later puts or removes do not show up in a
        // list already returned.
        return list == null ? Collections.<V>emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    public synchronized boolean remove(K key, V value) {
        List<V> list = mMap.get(key);
        if (list == null || !list.remove(value)) {
            return false;
        }
        if (list.isEmpty()) {
            mMap.remove(key);
        }
        return true;
    }

    public synchronized int size() {
        return mMap.size();
    }
}
