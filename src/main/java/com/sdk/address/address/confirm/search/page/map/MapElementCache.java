/*
 * Caches lists of map elements, each with an arbitrary data object, under string tags. The cache
 * is backed by a ConcurrentHashMap. Null tags are ignored everywhere, which also keeps the map
 * from rejecting null keys. Empty element lists are never stored.
 */
package com.sdk.address.address.confirm.search.page.map;

import com.didi.common.map.internal.IMapElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapElementCache {

    private Map<String, MapElementInfo> mMapElements;
    
    public MapElementCache() {
        mMapElements = new ConcurrentHashMap<>();
    }
    
    public MapElementInfo get(String tag) {
        if (tag != null) {
            return mMapElements.get(tag);
        }
        return null;
    }

    /**
     * Gives null both for an unknown tag and for an entry with no elements, so callers need only a
     * null check.
     */
    public List<IMapElement> getAllElements(String tag) {
        if (tag != null) {
            final MapElementInfo mapElementInfo = mMapElements.get(tag);
            if (mapElementInfo != null && mapElementInfo.elements != null && !mapElementInfo.elements.isEmpty()) {
                return mapElementInfo.elements;
            }
        }
        return null;
    }
    
    /**
     * A shallow snapshot: the returned map is new, but the MapElementInfo objects in it are the
     * cached ones.
     */
    public Map<String, MapElementInfo> getAll() {
        return new HashMap<>(mMapElements);
    }

    /**
     * A null or empty list is dropped silently and leaves any existing entry under the tag
     * unchanged. A non-empty list replaces the entry.
     */
    public void put(String tag, List<IMapElement> elements, Object data) {
        if(tag != null && elements != null && !elements.isEmpty()) {
            mMapElements.put(tag, new MapElementInfo(elements, data));
        }
    }
    
    public void remove(String tag) {
        if(tag != null) {
            mMapElements.remove(tag);
        }
    }

    public void clear() {
        mMapElements.clear();
    }
}
