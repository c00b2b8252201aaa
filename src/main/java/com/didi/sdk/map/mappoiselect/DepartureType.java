package com.didi.sdk.map.mappoiselect;

/**
 * Which page the departure pin serves; DepartureLocationStore picks the address-changed action from
 * it.
 */
public enum DepartureType {
    /**
     * Pages report one of these through IDepartureParamModel.getDepartureType.
     */
    DEFAULT,
    DEPARTURE_CONFIRM,
    MINI_BUS
}
