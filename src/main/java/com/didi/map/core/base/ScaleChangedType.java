package com.didi.map.core.base;

/** What changed of the map's scale. */
public enum ScaleChangedType {
    SCALE_CHANGED,
    /**
     * The scale stayed the same.
     */
    NO_CHANGED
}
