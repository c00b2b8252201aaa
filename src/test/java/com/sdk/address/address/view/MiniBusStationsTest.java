/*
 * Drives the minibus stations page under Robolectric against the stub place server, which setUp
 * starts before each test. Each test builds the page from stationsIntent: both end points as
 * string coordinates, their display names, and a cache token. The tests check that the page sends
 * that token as minibus_station_token on the station request. They also check the markers drawn on
 * the inner map and the bottom label switching between the two names. An empty token must finish
 * the page, while a missing coordinate must not.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.didi.common.map.MapView;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.Marker;
import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Job 4: the minibus stations page, opened with the from/to extras its router path passes, asks the
 * place server for the stations of its token and shows both points on the view-only map; without a
 * token it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniBusStationsTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
    }

    @Test
    public void minibusStations() throws Exception {
        // The reply is registered before the page is built, so the station request the page sends
        // during setup finds it.
        ConfirmPlaceServer.reply("/mapapi/getminibus_stationinfo", "{\"errno\":0,"
                + "\"start_station_info\":{\"station_scene\":1,\"show_station\":true,\"stations\":[{\"base_info\":"
                + "{\"poi_id\":\"b1\",\"displayname\":\"Stop A\",\"lat\":39.9090,\"lng\":116.3980}}]},"
                + "\"end_station_info\":{\"station_scene\":1,\"show_station\":true,\"stations\":[{\"base_info\":"
                + "{\"poi_id\":\"b2\",\"displayname\":\"Stop B\",\"lat\":39.9090,\"lng\":116.4590}}]}}");
        Intent intent = stationsIntent("t1");

        MiniBusShowDepartureAndDestinationActivity activity =
                Robolectric.buildActivity(MiniBusShowDepartureAndDestinationActivity.class, intent).setup().get();
        RecordedRequest request = ConfirmPlaceServer.request("/mapapi/getminibus_stationinfo");
        assertNotNull(request);
        assertEquals("t1", request.getRequestUrl().queryParameter("minibus_station_token"));
        MapView mapView = activity.findViewById(R.id.minibus_show_departure_destination_map);
        // The wrapper MapView holds the map view as its first child, and that view gives the inner
        // map whose markers are counted.
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        // A dot and a bubble on each of the two points, besides the station markers.
        ConfirmPlaceServer.await(() -> vendorMap.getElements(Marker.class).size() >= 4);

        // The count is checked as at least four rather than exactly four, because station markers
        // add to the dots and bubbles.
        assertTrue(vendorMap.getElements(Marker.class).size() >= 4);
        TextView poiDes = activity.findViewById(R.id.bottom_layout_poi_des);
        // The label starts on the pick-up name given as from_displayname.
        assertEquals("Tiananmen", poiDes.getText().toString());

        // Tapping the drop-off tab moves the label to the to_displayname value.
        activity.findViewById(R.id.dropoffTextView).performClick();
        assertEquals("Guomao", poiDes.getText().toString());
    }

    @Test
    public void emptyTokenCloses() {
        MiniBusShowDepartureAndDestinationActivity activity =
                Robolectric.buildActivity(MiniBusShowDepartureAndDestinationActivity.class, stationsIntent("")).setup().get();
        // An empty mapinfo_cache_token is enough for the page to finish within setup().
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingCoordinateKeepsThePage() throws Exception {
        Intent intent = stationsIntent("t2");
        // Without to_lng the end point lacks a longitude, yet the page must stay open and still
        // ask for stations with its token.
        intent.removeExtra("to_lng");
        MiniBusShowDepartureAndDestinationActivity activity =
                Robolectric.buildActivity(MiniBusShowDepartureAndDestinationActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        RecordedRequest request = ConfirmPlaceServer.request("/mapapi/getminibus_stationinfo");
        assertNotNull(request);
        assertEquals("t2", request.getRequestUrl().queryParameter("minibus_station_token"));
    }

    /**
     * Coordinates are put as strings, and only the token changes between tests.
     */
    private static Intent stationsIntent(String token) {
        return new Intent(RuntimeEnvironment.getApplication(), MiniBusShowDepartureAndDestinationActivity.class)
                .putExtra("from_lat", "39.9087").putExtra("from_lng", "116.3975")
                .putExtra("from_displayname", "Tiananmen")
                .putExtra("to_lat", "39.9088").putExtra("to_lng", "116.4600")
                .putExtra("to_displayname", "Guomao")
                .putExtra("mapinfo_cache_token", token);
    }
}
