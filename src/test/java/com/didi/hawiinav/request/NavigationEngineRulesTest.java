/*
 * Checks two guard rules of the navigation core under Robolectric. A NavigationEngineWrapper
 * ignores a null route and reports navigating only once a real route is set, until stopNavi ends
 * it. A TunnelSimulator that is started without the test granting any permission must not report
 * itself started.
 */
package com.didi.hawiinav.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.hawiinav.core.engine.car.TunnelSimulator;
import com.didi.hawiinav.route.data.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationEngineRulesTest {

    @Test
    public void engineSkipsANullRouteAndNavigatesAGivenOne() {
        NavigationEngineWrapper engine = new NavigationEngineWrapper(RuntimeEnvironment.getApplication());
        // A null route must leave the wrapper idle, with no current route and no navigation
        // running.
        engine.setRoute(null);
        assertNull(engine.getCurrentRoute());
        assertFalse(engine.isNavigating());

        Route route = new Route(10, 5000);
        // Any non-null route becomes the current route as the very same object, not a copy, so
        // assertSame holds, and it switches navigation on.
        engine.setRoute(route);
        assertSame(route, engine.getCurrentRoute());
        assertTrue(engine.isNavigating());

        // stopNavi must turn navigation off again after a route was set.
        engine.stopNavi();
        assertFalse(engine.isNavigating());
    }

    @Test
    public void tunnelSimulatorNeedsLocationPermission() {
        TunnelSimulator simulator = new TunnelSimulator(RuntimeEnvironment.getApplication());
        // Nothing in this test grants a permission before start, so isStart has to stay false.
        simulator.start();
        assertFalse(simulator.isStart());
    }
}
