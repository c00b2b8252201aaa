/*
 * Runs MapElementDrawScene for "departure_confirm_page" on a DIDI-vendor MapView, with the place
 * API's base URL moved to a MockWebServer. reply builds a park-line JSON whose park_area is the
 * Base64 form of a given text. The tests check that entering without a context sends no request,
 * and that entering twice replaces the region data instead of stacking a second marker. The vendor
 * DidiMap is reached through the MapView's first child so its markers and region data can be
 * inspected. The previous base URL is restored afterwards.
 */
package com.didi.map.element.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.didi.common.map.MapView;
import com.didi.common.map.MapVendor;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.outer.map.DidiMap;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiServer;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The parking scene's rules: no context asks nothing; a repeated reply does not stack markers. */
@RunWith(RobolectricTestRunner.class)
public class ParkingSceneRulesTest {

    private static String reply(String area) {
        // park_area is the NO_WRAP Base64 of area's UTF-8 bytes, so the region data the map gets
        // should equal those bytes. The icon sits at (30.0, 120.0), matching the config's address.
        return "{\"errno\":0,\"line_type\":\"1\",\"park_area\":\""
                + Base64.encodeToString(area.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\","
                + "\"icon_min_level\":-1,\"icon_text\":\"Gate 2\","
                + "\"icon_position\":{\"base_info\":{\"poi_id\":\"p1\",\"lat\":30.0,\"lng\":120.0}}}";
    }

    /**
     * JUnit creates a new test instance for each test, so each test has its own server, started in
     * setUp.
     */
    private final MockWebServer server = new MockWebServer();
    private String oldBaseUrl;
    private DidiMap vendorMap;
    private MapElementDrawScene scene;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Saved so tearDown can point the place API back where it was.
        oldBaseUrl = PoiBaseApiFactory.getBaseUrl();
        // Removes the one trailing slash of the mock server's root URL before using it as the
        // base.
        PoiServer.pointPlaceApiAt(server.url("/").toString().replaceAll("/$", ""));
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        // The common MapView wraps the vendor view as child 0, and its DidiMap exposes markers and
        // region data.
        vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        scene = new MapElementDrawScene(mapView.getMap(), "departure_confirm_page");
    }

    @After
    public void tearDown() throws Exception {
        PoiServer.pointPlaceApiAt(oldBaseUrl);
        server.shutdown();
    }

    /**
     * Builds order "o1" with address poi "p1" at (30.0, 120.0); app may be null, and the first
     * test passes null on purpose.
     */
    private static MapElementDrawInputConfig config(Application app) {
        MapElementDrawInputConfig cfg = new MapElementDrawInputConfig();
        cfg.mContext = app;
        cfg.orderId = "o1";
        cfg.parkLineParam = new ParkLineParam();
        cfg.parkLineParam.address = new RpcPoiBaseInfo();
        cfg.parkLineParam.address.poi_id = "p1";
        cfg.parkLineParam.address.lat = 30.0;
        cfg.parkLineParam.address.lng = 120.0;
        return cfg;
    }

    private void awaitReply() throws Exception {
        // Fails unless a request arrives within 10 s. It then pumps the looper at most 100 times,
        // 50 ms apart, until the first marker shows up.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && vendorMap.getMarkers().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void enterWithoutAContextAsksNothing() throws Exception {
        MapElementDrawInputConfig cfg = config(null);

        // Entering with a null mContext must not reach the server at all.
        scene.enter(cfg);

        // Waits 500 ms for a request that must not come, and the map must have no region data.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        assertNull(vendorMap.getVioParkingRegionData());
    }

    @Test
    public void enteringAgainRedrawsInsteadOfAddingASecondMarker() throws Exception {
        // The server hands out the queued replies in order, "first" then "second".
        server.enqueue(new MockResponse().setBody(reply("first")));
        server.enqueue(new MockResponse().setBody(reply("second")));
        byte[] second = "second".getBytes(StandardCharsets.UTF_8);
        Application app = RuntimeEnvironment.getApplication();

        scene.enter(config(app));
        awaitReply();
        // The second enter sends another request, and the loop waits until the region data equals
        // the "second" bytes.
        scene.enter(config(app));
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && !Arrays.equals(second, vendorMap.getVioParkingRegionData()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(second, vendorMap.getVioParkingRegionData());
        // Two replies must still leave exactly one marker on the map.
        assertEquals(1, vendorMap.getMarkers().size());
    }
}
