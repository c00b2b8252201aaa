/*
 * Creates a sliding-car renderer bound to the given map, hiding the implementation class.
 */
package com.didi.map.hawaii.slidingdowngrade.api;

import com.didi.map.outer.map.DidiMap;

public class CarSlidingRenderFactory {

    public static final CarSlidingRender createRender(DidiMap didiMap) {

        return new CarSlidingRenderImpl(didiMap);
    }
}
