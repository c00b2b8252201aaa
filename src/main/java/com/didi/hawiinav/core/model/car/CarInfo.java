package com.didi.hawiinav.core.model.car;

/**
 * Car details attached to a route summary.
 */
public class CarInfo {
    /**
     * Starts as an empty string, so it is not null unless a caller assigns null.
     */
    public String plateNumber = "";
}
