/*
 * Pairs a list of map elements with an arbitrary data object. Both are stored by reference.
 */
package com.sdk.address.address.confirm.search.page.map;

import com.didi.common.map.internal.IMapElement;

import java.util.List;

public class MapElementInfo {
    public List<IMapElement> elements;
    public Object data;

    public MapElementInfo(List<IMapElement> elements, Object data) {
        this.elements = elements;
        this.data = data;
    }
}
