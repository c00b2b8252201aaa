/*
 * Checks that PassengerController parses route bytes registered through EngineReplies into a plan
 * and can make it current, while bytes with nothing registered give no plan; tearDown clears the
 * registrations.
 */
package com.didi.hawiinav.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.didi.hawiinav.request.EngineReplies;
import com.didi.hawiinav.swig.swig_hawiinav_didi;
import com.didi.map.travel.PassengerController;
import com.didi.map.travel.PassengerRoute;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassengerRouteTest {

    @After
    public void tearDown() {
        swig_hawiinav_didi.Nav_ClearPbData();
    }

    @Test
    public void passengerRoute() {
        byte[] routeData = {7, 7, 7};
        EngineReplies.putOneRoute(routeData);
        PassengerController controller = NavCreater.getPassengerController(RuntimeEnvironment.getApplication());

        // Parsing {7, 7, 7} yields the registered route: id "123" and the two endpoints.
        NavigationPlanDescriptor plan = controller.parseRouteData(new PassengerRoute(routeData));
        assertEquals("123", plan.getRouteId());
        assertEquals(2, plan.getRoutePoints().size());

        // After setRoute, the current id comes back as a long, 123L, matching the string id "123".
        controller.setRoute(plan, false);
        assertEquals(123L, controller.getCurrentRouteId());
    }

    @Test
    public void routeDataWithoutRoutesGivesNoPlan() {
        PassengerController controller = NavCreater.getPassengerController(RuntimeEnvironment.getApplication());
        // A single byte with no registered route must give null rather than a plan.
        assertNull(controller.parseRouteData(new PassengerRoute(new byte[]{1})));
    }
}
