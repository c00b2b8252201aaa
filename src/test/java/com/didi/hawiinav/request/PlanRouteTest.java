/*
 * Runs FirstRouteRequester end to end against a local MockWebServer that the self-drive URL is
 * pointed at. EngineReplies registers each reply body with the native engine, so parsing that body
 * gives a known route: id 123 with two points. The listener collects results on the main looper,
 * and waitForResult pumps that looper until the first result arrives. The tests check what the
 * request carries, a successful parse, code 90000 after a double cancel, and code 90001 when the
 * network fails. tearDown resets the server, the engine's registered bodies and the Apollo
 * toggles, so no test sees another test's state.
 */
package com.didi.hawiinav.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.hawiinav.swig.swig_hawiinav_didi;
import com.didi.hawiinav.v2.pb.navi_api_proto.MapNaviReq;
import com.didi.hawiinav.v2.pb.navi_api_proto.NaviScene;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.map.constant.NavUrls;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;
import com.didichuxing.apollo.sdk.Apollo;
import com.squareup.wire.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PlanRouteTest {
    private MockWebServer server;
    /**
     * Every onFinishToSearch wrapper is added here in arrival order, and tests read index 0.
     */
    private final List<SearchRouteResultWrapper> results = new ArrayList<>();
    /**
     * Counts onBeginToSearch calls, so one execute should give exactly 1.
     */
    private int begins;

    private final INaviWrapper.OnNavigationPlanListener listener = new INaviWrapper.OnNavigationPlanListener() {
        @Override
        public void onFinishToSearch(SearchRouteResultWrapper wrapper) {
            results.add(wrapper);
        }

        // Retry failures are not recorded, and no test asserts on them.
        @Override
        public void onRetryFail() {
        }

        @Override
        public void onBeginToSearch() {
            begins++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // NavUrls.DidiSelfDriveUrl is a static field, so every test points it again at its own
        // fresh server.
        NavUrls.DidiSelfDriveUrl = server.url("/navi/v1/selfdrive").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Drops the bodies that EngineReplies registered, so a later test cannot parse an earlier
        // reply.
        swig_hawiinav_didi.Nav_ClearPbData();
        // Clears toggles such as the retry switch set in networkFailureReportsCode90001.
        Apollo.clearToggles();
    }

    private FirstRouteRequester requester(NaviPoi... passPoints) {
        // Of these driver values, only the first one, "tk", is checked, where it comes back as
        // userInfo.ticket in the request.
        DriverParams driver = new DriverParams("tk", "13800000000", "42", "6.0", "1", 260, 9006, "d1", "2");
        RequestConfig config = new RequestConfig();
        config.setStartPoi(new NaviPoi(new LatLng(39.90, 116.40), "s", "Start"));
        config.setEndPoi(new NaviPoi(new LatLng(39.95, 116.45), "e", "End"));
        // Pass points are set only when the caller gives some, so requester() with no arguments
        // configures none.
        if (passPoints.length > 0) {
            config.setPassPoints(Arrays.asList(passPoints));
        }
        return new FirstRouteRequester(driver, config, listener);
    }

    private void waitForResult() throws InterruptedException {
        // Polls at most 200 times with a 20 ms sleep, about 4 s, and runs the posted main-looper
        // tasks each round. It does not fail on a timeout itself; the later results.get(0) throws
        // instead.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void planRoute() throws Exception {
        // These three bytes are what the server returns, and EngineReplies registers the one-route
        // parse for them.
        byte[] reply = {1, 2, 3};
        EngineReplies.putOneRoute(reply);
        server.enqueue(new MockResponse().setBody(new Buffer().write(reply)));

        requester().execute();
        waitForResult();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Decodes the recorded body as a protobuf MapNaviReq with Wire, so the test can check the
        // fields that were sent.
        MapNaviReq req = new Wire().parseFrom(request.getBody().readByteArray(), MapNaviReq.class);
        assertEquals(NaviScene.Selfnavi, req.routeInfo.naviScene);
        // The latitude is a float, so 39.90 is compared with a 1e-4 tolerance.
        assertEquals(39.90f, req.routeInfo.startPoint.lat, 1e-4);
        assertEquals("End", req.routeInfo.endPoint.name);
        assertEquals("tk", req.userInfo.ticket);

        assertEquals(1, begins);
        SearchRouteResultWrapper result = results.get(0);
        // A successful plan is reported as "0" in the error message. The id "123" and the two
        // points are what EngineReplies.putOneRoute set.
        assertEquals("0", result.getErrMessage());
        NavigationPlanDescriptor route = result.getRoutes().get(0);
        assertEquals("123", route.getRouteId());
        assertEquals(2, route.getRoutePoints().size());
    }

    @Test
    public void routeWithMorePassPointsThanRequestedIsDelivered() throws Exception {
        byte[] reply = {4, 5, 6};
        // The reply carries three passing points while the request names only one, and the route
        // must still arrive with code 0.
        EngineReplies.putOneRoute(reply, 3);
        server.enqueue(new MockResponse().setBody(new Buffer().write(reply)));

        requester(new NaviPoi(new LatLng(39.92, 116.42), "p", "Pass")).execute();
        waitForResult();

        assertEquals("0", results.get(0).getErrMessage());
        assertEquals("123", results.get(0).getRoutes().get(0).getRouteId());
    }

    @Test
    public void cancelTwiceIsHarmless() throws Exception {
        FirstRouteRequester requester = requester();
        // Cancelling before execute, and doing it twice, must still give exactly one report.
        requester.cancel();
        requester.cancel();
        // The cancel result is delivered through the main looper, so it is pumped once before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("90000", results.get(0).getErrMessage());
        assertNull(results.get(0).getRoutes());
    }

    @Test
    public void networkFailureReportsCode90001() throws Exception {
        // The retry-disabled toggle is set before the server goes down, so the failed request's
        // outcome can reach the listener within waitForResult's polling.
        Apollo.putToggle("map_navi_request_retry_disabled", true, null);
        // With the server shut down, the connection to the configured URL fails, and the failure
        // must surface as "90001" with null routes.
        server.shutdown();

        requester().execute();
        waitForResult();

        assertEquals("90001", results.get(0).getErrMessage());
        assertTrue(results.get(0).getRoutes() == null);
    }
}
