/*
 * Builds a DepartureController60 for the departure confirm type on a sized map and moves the
 * departure to a point, against a loopback place server with one canned startinfo reply. It polls
 * until the departure address callback fires. It then checks the request path, the controller's
 * marker, the reported name and that markers were drawn on the vendor map. setUp clears the shared
 * DepartureLocationStore singleton so state left by other tests in the same run does not leak in.
 */
package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.Marker;
import com.didi.sdk.map.PlaceServer;
import com.didi.sdk.map.mappoiselect.fence.FenceControllerTest;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The departure confirm page's pin (DeparturePin.init(true, ...) builds a DepartureController60):
 * it looks up the start information of the point, reports the departure address and draws the
 * recommended points. The place server is a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureController60Test {
    private MockWebServer server;
    private DepartureController60 controller;

    @Before
    public void setUp() throws Exception {
        server = PlaceServer.start();
        // The store is a process-wide singleton, so it is cleared before each test.
        DepartureLocationStore.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // The controller is created inside the test, so tearDown relies on it having been
        // assigned.
        controller.stop();
        server.shutdown();
    }

    @Test
    public void departurePin() throws Exception {
        // One reverse-geocode result named North Gate and one recommended start point close to it.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s3\",\"lang\":\"\",\"city_id\":1,\"city\":\"Beijing\","
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"North Gate\",\"lat\":39.9087,\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\"}}],"
                + "\"rec_start_points\":[{\"base_info\":{\"poi_id\":\"r1\",\"displayname\":\"Pick-up 1\",\"lat\":39.9088,\"lng\":116.3976,\"city_id\":1,\"city_name\":\"Beijing\"}}]}"));
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        // The shared param helper is used with the DEPARTURE_CONFIRM type instead of its default.
        controller = new DepartureController60(FenceControllerTest.param(RuntimeEnvironment.getApplication(),
                mapView.getMap(), DepartureType.DEPARTURE_CONFIRM));
        // Written by the callback and read by the polling loop on the test thread.
        final AtomicReference<DepartureAddress> address = new AtomicReference<>();
        controller.addDepartureAddressChangedListener(new DepartureController.OnDepartureAddressChangedListener() {
            @Override public void onStartDragging() { }
            @Override public void onDepartureLoading(LatLng latLng, String coordinateType) { }
            @Override public void onDepartureAddressChanged(DepartureAddress a) { address.set(a); }
            @Override public void onFetchAddressFailed(LatLng latLng) { }
            @Override public void onDepartureCityChanged(DepartureAddress a) { }
        });

        // The point matches the canned result and is given in gcj02 coordinates.
        controller.changeDepartureLocation(new LatLng(39.9087, 116.3975), "gcj02", new Padding(), false, false, true, 18f);
        // Polls for up to 400 × 25 ms = 10 s, idling the main looper each round.
        for (int i = 0; i < 400 && address.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two more seconds of looper time let marker drawing posted after the callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // The request was already received, so takeRequest returns at once; the 5 s limit only
        // matters if it never came.
        assertEquals("/mapapi/startinfo", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        assertNotNull(controller.getHpNewCommonPoiMarker());
        assertEquals("North Gate", address.get().getAddress().base_info.displayname);
        // Only checks that some marker exists on the vendor map, not how many.
        assertFalse(vendorMap.getElements(Marker.class).isEmpty());
    }
}
