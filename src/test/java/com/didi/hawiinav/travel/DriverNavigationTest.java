/*
 * Exercises driver-side navigation through the NavCreater factories. The first test has
 * DriverController plan a route against a MockWebServer at NavUrls.DidiRouteUrl; EngineReplies
 * maps that server's reply body to route 123, and the controller then navigates and attaches a
 * location fix to it. The other tests check that calculateRoute refuses without a destination, and
 * that an INaviWrapper navigates a plan parsed by the passenger controller. idleUntil pumps the
 * main looper until a callback result has arrived, and tearDown clears the server and the engine's
 * registered bodies.
 */
package com.didi.hawiinav.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.hawiinav.request.EngineReplies;
import com.didi.hawiinav.swig.swig_hawiinav_didi;
import com.didi.map.constant.NavUrls;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.DriverController;
import com.didi.map.travel.PassengerRoute;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import order_route_api_proto.OrderRouteApi;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DriverNavigationTest {
    private MockWebServer server;
    /**
     * Result codes from onFinishToSearch, in arrival order.
     */
    private final List<String> searchResults = new ArrayList<>();
    /**
     * Attach results recorded by the proxy callback from onUpdateMapView.
     */
    private final List<NavigationAttachResult> attaches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        NavUrls.DidiRouteUrl = server.url("/navi/v1/route").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        swig_hawiinav_didi.Nav_ClearPbData();
    }

    private static NavigationGpsDescriptor fix(double lat, double lng) {
        // Only the position, provider and source are set, and every other descriptor field keeps
        // its default.
        NavigationGpsDescriptor gps = new NavigationGpsDescriptor();
        gps.latitude = lat;
        gps.longitude = lng;
        gps.provider = "gps";
        gps.source = "gps";
        return gps;
    }

    /** Records onUpdateMapView; the other callbacks are not looked at here. */
    private NavigationCallback recordingCallback() {
        // A dynamic proxy implements every NavigationCallback method at once. Only onUpdateMapView
        // is recorded, with its second argument taken as the attach result, and every call returns
        // null.
        return (NavigationCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NavigationCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUpdateMapView")) {
                        attaches.add((NavigationAttachResult) args[1]);
                    }
                    return null;
                });
    }

    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep, about 5 s, and stops as soon as the
        // condition holds; it never fails by itself.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void driverNavigation() throws Exception {
        // The body is a real serialized DriverOrderRouteRes with ret 1. EngineReplies then
        // registers the one-route parse for these exact bytes, so the controller gets route 123
        // from the server's reply.
        byte[] reply = OrderRouteApi.DriverOrderRouteRes.newBuilder().setRet(1).build().toByteArray();
        EngineReplies.putOneRoute(reply);
        server.enqueue(new MockResponse().setBody(new Buffer().write(reply)));

        DriverController controller = NavCreater.getDriverController(RuntimeEnvironment.getApplication());
        controller.setNaviCallback(recordingCallback());
        controller.setSearchRouteCallbck(new SearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NavigationPlanDescriptor> routes, String resultCode) {
                searchResults.add(resultCode);
            }
        });
        // The controller takes its request parameters from doParamGet, which hands back this one
        // object each time.
        final DriverRouteParamReq req = new DriverRouteParamReq();
        req.source = 5;
        req.driverId = "42";
        req.ticket = "tk";
        controller.setRouteDownloader(new OnNavigationDataDownloaderJson() {
            @Override
            public void onRouteGet(byte[] bytes) {
            }

            @Override
            public DriverRouteParamReq doParamGet() {
                return req;
            }
        });
        // Start and destination match the endpoints of the route that EngineReplies builds.
        controller.setStartPosition(fix(39.90, 116.40));
        controller.setDestinationPosition(new LatLng(39.95, 116.45));

        // True means a search was started. Its result arrives later through the search callback,
        // which is why the test waits on searchResults.
        assertTrue(controller.calculateRoute());
        idleUntil(() -> !searchResults.isEmpty());

        // The recorded path shows that the request went to the redirected DidiRouteUrl.
        assertTrue(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath().startsWith("/navi/v1/route"));
        assertEquals("123", controller.getCurrentRoute().getRouteId());

        controller.startNavi();
        // The fix at (39.91, 116.41) lies between the route's endpoints. The attach result must
        // name route 123 and keep the fix's latitude within 1e-9.
        controller.onLocationChanged(fix(39.91, 116.41), 8, "");
        idleUntil(() -> !attaches.isEmpty());
        assertEquals("123", attaches.get(0).routeId);
        assertEquals(39.91, attaches.get(0).attached.latitude, 1e-9);
    }

    @Test
    public void noDestinationDoesNotCalculate() {
        DriverController controller = NavCreater.getDriverController(RuntimeEnvironment.getApplication());
        // No start position and no destination are set, so calculateRoute has to return false.
        assertFalse(controller.calculateRoute());
    }

    @Test
    public void naviWrapperNavigatesTheGivenRoute() {
        byte[] routeData = {9, 9};
        // The bytes {9, 9} are registered, parsed by the passenger controller, and then given to a
        // separate INaviWrapper.
        EngineReplies.putOneRoute(routeData);
        NavigationPlanDescriptor plan = NavCreater.getPassengerController(RuntimeEnvironment.getApplication())
                .parseRouteData(new PassengerRoute(routeData));
        INaviWrapper wrapper = NavCreater.getNaviWrapper(RuntimeEnvironment.getApplication());

        wrapper.startNavi(plan);

        assertEquals("123", wrapper.getCurrentRoute().getRouteId());
        // 600 is the eta that EngineReplies sets on the route, and getRemainingTime(0) must return
        // it.
        assertEquals(600, wrapper.getRemainingTime(0));
    }
}
