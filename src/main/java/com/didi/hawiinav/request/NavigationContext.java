/*
 * Supplies readiness state, a location provider and car engine configuration.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.core.engine.car.CarEngineConfig;

public interface NavigationContext {
    boolean isReady();
    LocationProvider getEnvironment();
    CarEngineConfig getCarEngine();
}
