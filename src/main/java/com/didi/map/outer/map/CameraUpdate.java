/*
 * Wraps one CamerParameter object, and its package-private constructor lets only same-package code
 * create instances.
 */
package com.didi.map.outer.map;

import com.didi.map.alpha.maps.internal.CamerParameter;

public final class CameraUpdate {
    private final CamerParameter params;

    CameraUpdate(CamerParameter params) {
        this.params = params;
    }

    public CamerParameter getParams() {
        return this.params;
    }
}
