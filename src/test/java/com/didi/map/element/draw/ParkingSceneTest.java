/*
 * Checks one enter and leave cycle of the departure page's parking scene. A queued place-API reply
 * carries a Base64 park area and an icon at (30.0, 120.0). After enter, the scene must request
 * getparkline, set the decoded area as the map's region data and add one marker at the icon
 * position. leave must clear both.
 */
package com.didi.map.element.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Job 4: the departure page's parking scene draws the park line the place API returns. */
@RunWith(RobolectricTestRunner.class)
public class ParkingSceneTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Kept so tearDown restores the place API base URL.
     */
    private String oldBaseUrl;

    @Before
    public void setUp() throws Exception {
        server.start();
        oldBaseUrl = PoiBaseApiFactory.getBaseUrl();
        // The mock server's root URL without its trailing slash becomes the new base.
        PoiServer.pointPlaceApiAt(server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        PoiServer.pointPlaceApiAt(oldBaseUrl);
        server.shutdown();
    }

    @Test
    public void enterDrawsTheParkAreaAndTheTextMarkerAndLeaveClearsThem() throws Exception {
        // The reply embeds these bytes as NO_WRAP Base64, and the map's region data must equal
        // them after decoding.
        byte[] area = "park-area".getBytes(StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s1\",\"line_type\":\"1\","
                + "\"park_area\":\"" + Base64.encodeToString(area, Base64.NO_WRAP) + "\","
                + "\"icon_min_level\":-1,\"icon_text\":\"Gate 2\","
                + "\"icon_position\":{\"base_info\":{\"poi_id\":\"p1\",\"lat\":30.0,\"lng\":120.0}}}"));
        Application app = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(app);
        mapView.init(MapVendor.DIDI);
        // The vendor DidiMap is child 0 of the common MapView, and it is where markers and region
        // data can be read.
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        MapElementDrawInputConfig cfg = new MapElementDrawInputConfig();
        cfg.mContext = app;
        cfg.orderId = "o1";
        cfg.parkLineParam = new ParkLineParam();
        cfg.parkLineParam.address = new RpcPoiBaseInfo();
        cfg.parkLineParam.address.poi_id = "p1";
        cfg.parkLineParam.address.lat = 30.0;
        cfg.parkLineParam.address.lng = 120.0;
        MapElementDrawScene scene = new MapElementDrawScene(mapView.getMap(), "departure_confirm_page");

        scene.enter(cfg);
        // Waits up to 10 s for the scene's request, which arrives off the main thread.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Pumps the main looper at most 100 times, 50 ms apart, until region data appears.
        for (int i = 0; i < 100 && vendorMap.getVioParkingRegionData() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The request must go to the getparkline endpoint with a query string.
        assertTrue(request.getPath().contains("/getparkline?"));
        assertArrayEquals(area, vendorMap.getVioParkingRegionData());
        assertEquals(1, vendorMap.getMarkers().size());
        // The single marker sits at the icon's latitude 30.0, compared exactly.
        assertEquals(30.0, vendorMap.getMarkers().get(0).getPosition().latitude, 0);

        // leave is checked with no looper pumping, so the clearing must take effect before it
        // returns.
        scene.leave();

        assertNull(vendorMap.getVioParkingRegionData());
        assertTrue(vendorMap.getMarkers().isEmpty());
    }
}
