package com.didi.hawiinav.outer.navigation;

import com.didi.hawiinav.core.engine.car.NaviLostDetector;

/**
 * Told when the navigation finds the car off its route.
 */
public interface OnNavigationLostListener {
    /**
     * Called with the lost info of each off-route finding.
     */
    void onOffRoute(NaviLostDetector.LostInfo lostInfo);
}
