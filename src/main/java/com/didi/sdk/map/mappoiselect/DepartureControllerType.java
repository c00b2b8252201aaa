package com.didi.sdk.map.mappoiselect;

/**
 * Which departure pin controller produced an address: V5 (DepartureController), V6
 * (DepartureController60), V8, or the minibus controller.
 */
public enum DepartureControllerType {
    DEPARTURE_V5,
    /**
     * Reported by DepartureController60; DepartureAddress carries the value on to its listeners.
     */
    DEPARTURE_V6,
    DEPARTURE_V8,
    DEPARTURE_MINIBUS
}
