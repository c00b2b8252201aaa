/*
 * Sets a minibus departure on a laid-out map view and checks the request path, the departure
 * marker, the reported address and the station overlays. The place server is a mock that answers
 * with one queued reply. setUp starts that server and empties the shared departure location store.
 * tearDown stops the controller before it shuts the server down, so the test must have assigned
 * controller or tearDown throws a NullPointerException.
 */
package com.didi.sdk.map.mappoiselect.minibus;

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
import com.didi.map.outer.model.CollisionGroup;
import com.didi.sdk.map.PlaceServer;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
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
 * Job 4: the minibus departure pin, as DeparturePin.init(3, ...) drives it for
 * MiniBusDepartureConfirmActivity: it fetches the start information of the point and reports the
 * departure address and its stations. The place server is a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class MinibusDepartureControllerTest {
    private MockWebServer server;
    private MinibusDepartureController controller;

    @Before
    public void setUp() throws Exception {
        server = PlaceServer.start();
        // The store is reached through getInstance and outlives a single test, so it is emptied
        // here. The departure then comes only from the changeDepartureLocation call below.
        DepartureLocationStore.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        controller.stop();
        server.shutdown();
    }

    @Test
    public void minibusDeparture() throws Exception {
        // The one reply carries a reverse-geocode entry named "Gate 1" at the requested point, and
        // station info with scene 3 and one station. The address, scene and overlay assertions
        // each read one of these.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s2\",\"city_id\":1,\"city\":\"Beijing\",\"rec_start_points\":[],"
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"g1\",\"displayname\":\"Gate 1\",\"lat\":39.9087,\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\"}}],"
                + "\"minibus_station_info\":{\"station_scene\":3,\"show_station\":true,"
                + "\"stations\":[{\"base_info\":{\"poi_id\":\"st1\",\"displayname\":\"Station 1\",\"lat\":39.9090,\"lng\":116.3980}}]}}"));
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        // Measuring and laying out at 1080 by 1920 gives the map a non-zero size before the
        // controller is built on it.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        // Keeps the vendor map behind the first child view, because the station collision group is
        // read from its elements at the end.
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        controller = new MinibusDepartureController(FenceControllerTest.param(RuntimeEnvironment.getApplication(), mapView.getMap()));
        // The listener fires on another call path than the test body, so the address is stored
        // here for the polling loop and the assertions to read.
        final AtomicReference<DepartureAddress> address = new AtomicReference<>();
        controller.addDepartureAddressChangedListener(new DepartureController.OnDepartureAddressChangedListener() {
            @Override public void onStartDragging() { }
            @Override public void onDepartureLoading(LatLng latLng, String coordinateType) { }
            @Override public void onDepartureAddressChanged(DepartureAddress a) { address.set(a); }
            @Override public void onFetchAddressFailed(LatLng latLng) { }
            @Override public void onDepartureCityChanged(DepartureAddress a) { }
        });

        // Moves the departure to the same coordinates as the queued gate, which leads to the
        // start-info request.
        controller.changeDepartureLocation(new LatLng(39.9087, 116.3975), "gcj02", new Padding(), false, false, true, 17f);
        // Polls at most 400 times with 25 ms sleeps, about 10 seconds, running the queued
        // main-looper tasks each round. It stops as soon as an address has been set.
        for (int i = 0; i < 400 && address.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two more seconds of looper time let delayed main-thread tasks that follow the address
        // run before the overlay check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // takeRequest waits up to 5 seconds and returns null if no request came, so a missing
        // request fails here with a NullPointerException.
        assertEquals("/mapapi/startinfo", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        assertNotNull(controller.getHpDepartureMarker());
        assertEquals("Gate 1", address.get().getAddress().base_info.displayname);
        assertEquals(3, address.get().getMiniBusStationInfo().stationScene);
        // The first collision group on the vendor map must hold at least one overlay, which the
        // test takes as the drawn stations.
        CollisionGroup stations = vendorMap.getElements(CollisionGroup.class).get(0);
        assertFalse(stations.getOverlays().isEmpty());
    }
}
