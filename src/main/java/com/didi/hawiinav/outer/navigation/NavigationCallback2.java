package com.didi.hawiinav.outer.navigation;

import com.didi.map.outer.map.DidiMap;

/**
 * What the route bubble controllers need of their navigation: the map they draw on.
 */
public interface NavigationCallback2 {
    /**
     * The map every route bubble of the controller is added to.
     */
    DidiMap getDidiMap();
}
