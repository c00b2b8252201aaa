/*
 * Tests SearchController's destination pin against a loopback place server that returns canned
 * endinfo replies. The listener appends each callback's name to calls and keeps the last address,
 * so tests wait on a call name and then check order-independent facts. The cases are a normal
 * lookup, a drag that supersedes a slow first reply, an HTTP 500, an empty result and a null
 * point. setUp starts the server before building the map and controller, and tearDown stops both.
 */
package com.didi.sdk.map.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

import com.didi.sdk.map.PlaceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Jobs 1 and 2: the search destination pin looks up the address of the point it stands on, as
 * MapSearchPoiPage drives it through SearchPin. The place server is a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchControllerTest {
    /**
     * The point used by most tests; it matches the coordinates in the first canned reply.
     */
    private static final LatLng TIAN_AN_MEN = new LatLng(39.9087, 116.3975);
    private MockWebServer server;
    private Map map;
    private SearchController controller;
    /**
     * Copy-on-write because callbacks may append from another thread while awaitCall reads the
     * list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the test thread sees the value the callback wrote.
     */
    private volatile CommonAddressResult lastResult;

    private final OnCommonAddressChangeListener listener = new OnCommonAddressChangeListener() {
        @Override public void onStartDragging() { calls.add("drag"); }
        @Override public void onLoading(LatLng latLng, String coordinateType) { calls.add("loading"); }
        @Override public void onCommonAddressChanged(CommonAddressResult r) { lastResult = r; calls.add("address"); }
        @Override public void onFetchAddressFailed(LatLng latLng, String operation) { calls.add("failed"); }
        @Override public void onCityChanged(CommonAddressResult r) { calls.add("city"); }
    };

    /**
     * Builds an endinfo reply with one reverse-geocode entry whose poi_id and displayname are both
     * name; endinfo("Old", 39.9087, 116.3975) gives displayname "Old" at those coordinates.
     */
    private static String endinfo(String name, double lat, double lng) {
        return "{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1,\"city\":\"Beijing\",\"lang\":\"\","
                + "\"rec_end_points\":[],\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"" + name + "\",\"displayname\":\"" + name
                + "\",\"lat\":" + lat + ",\"lng\":" + lng + ",\"city_id\":1,\"city_name\":\"Beijing\"}}]}";
    }

    @Before
    public void setUp() throws Exception {
        server = PlaceServer.start();
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        map = mapView.getMap();
        // 260, "acc" and the mode string are fixed test values passed straight through.
        CommonSelectorParamConfig config = new CommonSelectorParamConfig.Builder(
                RuntimeEnvironment.getApplication(), map, 260, "acc", "destination_confirm_mode").build();
        controller = new SearchController(config);
        // Registered before any test moves the pin, so no callback is missed.
        controller.addDestinationAddressChangedListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        controller.stop();
        server.shutdown();
    }

    /**
     * Polls for up to 800 × 25 ms = 20 s, idling the main looper each round, and returns quietly
     * on timeout so the test's own assertions report what is missing.
     */
    private void awaitCall(String call) throws InterruptedException {
        for (int i = 0; i < 800 && !calls.contains(call); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchDestinationPin() throws Exception {
        server.enqueue(new MockResponse().setBody(endinfo("Tian'anmen", 39.9087, 116.3975)));

        controller.setOperation("default");
        // Also expects a loading callback before the address, which is checked below.
        controller.changeDestinationLocation(TIAN_AN_MEN, "default", new Padding(), true, true, 17f);
        awaitCall("address");

        assertNotNull(controller.getHpCommonPoiMarker());
        assertTrue(calls.contains("loading"));
        assertEquals("Tian'anmen", lastResult.getAddress().base_info.displayname);
        // Waits up to 5 s and returns null if nothing was received, which would make the next line
        // throw.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/mapapi/endinfo", request.getRequestUrl().encodedPath());
    }

    @Test
    public void pinDrag() throws Exception {
        // The first reply's body is held back 1 s so it is still pending when the camera moves;
        // the second reply is sent at once.
        server.enqueue(new MockResponse().setBody(endinfo("Old", 39.9087, 116.3975)).setBodyDelay(1, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody(endinfo("New", 39.9200, 116.4100)));
        controller.setOperation("drag_map");
        controller.changeDestinationLocation(TIAN_AN_MEN, "drag_map", new Padding(), true, false, 17f);
        // Lets the posted lookup start, and takeRequest then waits until the server has the first
        // request, so the drag surely happens mid-flight.
        shadowOf(Looper.getMainLooper()).idle();
        server.takeRequest(10, TimeUnit.SECONDS);

        // The user drags on before the first answer arrives: that answer is stale.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9200, 116.4100)));
        // Waits for the first address, expected to be the one for the new point.
        awaitCall("address");
        // 1200 ms outlasts the 1 s delay, so the stale Old reply has arrived and been handled
        // before the check.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();

        // The late Old reply must not replace the New address.
        assertEquals("New", lastResult.getAddress().base_info.displayname);
        // One request for the first point and one for the dragged point.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aFailedFetchIsReported() throws Exception {
        // Server error status with no body.
        server.enqueue(new MockResponse().setResponseCode(500));

        controller.setOperation("default");
        controller.changeDestinationLocation(TIAN_AN_MEN, "default", new Padding(), true, true, 17f);
        awaitCall("failed");

        assertTrue(calls.contains("failed"));
        // A failure must not report any address.
        assertNull(lastResult);
    }

    @Test
    public void aResultWithoutAnyAddressIsReportedAsFailed() throws Exception {
        // errno 0 with an empty rgeo_result list must count as a failure, not a success.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1,\"rgeo_result\":[]}"));

        controller.setOperation("default");
        controller.changeDestinationLocation(TIAN_AN_MEN, "default", new Padding(), true, true, 17f);
        awaitCall("failed");

        assertTrue(calls.contains("failed"));
        assertNull(lastResult);
    }

    @Test
    public void aNullPointIsIgnored() throws Exception {
        // A null point is passed with a non-default operation; nothing should happen.
        controller.changeDestinationLocation(null, "rec_tab_head", new Padding(), true, true, 17f);
        // One idle runs anything posted, so that an empty log proves no callback was queued.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
        assertEquals(0, server.getRequestCount());
        assertNull(controller.getHpCommonPoiMarker());
    }
}
