/*
 * Drives a MiniBusDestinationController on a Robolectric map view with a fixed size, against a
 * loopback place server. The test queues one reply holding a reverse-geocode result and a minibus
 * station block, then moves the destination to a point. It polls until the address callback fires,
 * then checks the marker, the reported address and station scene, and the circle and station group
 * drawn on the underlying vendor map. The controller is assigned inside the test, and tearDown
 * stops it along with the server.
 */
package com.didi.sdk.map.common.minibus;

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
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.sdk.map.PlaceServer;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Job 3: the minibus destination pin, as DestinationPin drives it for
 * MiniBusDestinationConfirmActivity: the pin, the stations and the will-go circle, and the station
 * in the reported address. The place server is a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniBusDestinationControllerTest {
    private MockWebServer server;
    private MiniBusDestinationController controller;

    @Before
    public void setUp() throws Exception {
        // PlaceServer.start points the place API at this server before any controller is built.
        server = PlaceServer.start();
    }

    @After
    public void tearDown() throws Exception {
        controller.stop();
        server.shutdown();
    }

    @Test
    public void minibusDestination() throws Exception {
        // The reply has one reverse-geocode result named Stop A, station_scene 1, a bus_radius of
        // 300 with colors, and two stations; the assertions below check the name, the scene, one
        // circle and a non-empty station group.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1,\"city\":\"Beijing\","
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"stop\",\"displayname\":\"Stop A\",\"lat\":39.9087,\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\"}}],"
                + "\"minibus_station_info\":{\"station_scene\":1,\"show_station\":true,"
                + "\"bus_radius\":{\"radius\":300,\"color\":\"#26FF6600\",\"border_color\":\"#FF6600\"},"
                + "\"stations\":[{\"base_info\":{\"poi_id\":\"st1\",\"displayname\":\"Station 1\",\"lat\":39.9090,\"lng\":116.3980}},"
                + "{\"base_info\":{\"poi_id\":\"st2\",\"displayname\":\"Station 2\",\"lat\":39.9080,\"lng\":116.3970}}]}}"));
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        // Exact 1080x1920 measure and layout give the map view a real size before the controller
        // draws on it.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        // Child 0 is cast to the vendor map view to reach the DidiMap, whose getElements lists the
        // overlays actually drawn.
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        controller = new MiniBusDestinationController(new CommonSelectorParamConfig.Builder(
                RuntimeEnvironment.getApplication(), mapView.getMap(), 260, "acc", "destination_confirm_mode").build());
        // The callback writes the result here and the test thread reads it while polling.
        final AtomicReference<CommonAddressResult> result = new AtomicReference<>();
        controller.addDestinationAddressChangedListener(new OnCommonAddressChangeListener() {
            @Override public void onStartDragging() { }
            @Override public void onLoading(LatLng latLng, String coordinateType) { }
            @Override public void onCommonAddressChanged(CommonAddressResult r) { result.set(r); }
            @Override public void onFetchAddressFailed(LatLng latLng, String operation) { }
            @Override public void onCityChanged(CommonAddressResult r) { }
        });

        // Moves the destination to the same point as the queued result, in gcj02 coordinates; the
        // lookup runs asynchronously.
        controller.changeDestinationLocation(new LatLng(39.9087, 116.3975), "gcj02", new Padding(), true, true, false, 17f);
        // Polls for up to 400 × 25 ms = 10 s, idling the main looper each round so posted
        // callbacks run; it stops as soon as a result arrives.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two more seconds of looper time let drawing that is posted after the address callback
        // complete before the overlays are counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertNotNull(controller.getHpDestinationMarker());
        // If the poll timed out, result.get() is null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("Stop A", result.get().getAddress().base_info.displayname);
        assertEquals(1, result.get().getMiniBusStationInfo().stationScene);
        // Exactly one Circle is expected, for the single bus_radius block.
        assertEquals(1, vendorMap.getElements(Circle.class).size());
        // The first CollisionGroup is taken as the station group, which must hold at least one
        // overlay.
        CollisionGroup stations = vendorMap.getElements(CollisionGroup.class).get(0);
        assertFalse(stations.getOverlays().isEmpty());
    }
}
