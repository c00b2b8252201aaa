package com.didi.map.core.base;

/** Told when the map's whole zoom level changes. */
public interface OnMapScaleChangedListener {
    /**
     * The type tells whether the scale changed or stayed the same.
     */
    void onScaleChanged(ScaleChangedType type);
}
