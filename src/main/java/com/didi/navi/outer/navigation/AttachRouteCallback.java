package com.didi.navi.outer.navigation;

/**
 * Told where the car is attached on the passenger's route.
 */
public interface AttachRouteCallback {
    /**
     * Check result.isValidAttach before using its position or index.
     */
    void onRouteAttach(NavigationAttachResult result);
}
