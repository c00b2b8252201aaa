package com.didi.hawiinav.core.engine.car;

/**
 * The configuration the navigation host gives the car engine.
 */
public class CarEngineConfig {
}
