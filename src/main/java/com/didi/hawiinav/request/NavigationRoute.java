package com.didi.hawiinav.request;

import com.didi.hawiinav.outer.navigation.NavigationCallback2;
import com.didi.map.outer.map.DidiMap;

/**
 * Base of the controllers that draw on the navigated route; they reach the map through the
 * navigation's callback.
 */
public abstract class NavigationRoute {
    protected final NavigationCallback2 callback;

    protected NavigationRoute(NavigationCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Null when there is no callback or the callback has no map; check before drawing.
     */
    public DidiMap getDidiMap() {
        return callback == null ? null : callback.getDidiMap();
    }
}
