/*
 * Drives two calls of the API made by PoiBaseApiFactory against canned replies from PoiServer,
 * checking both how each JSON reply maps onto result objects and what each request carried. Each
 * step registers a reply for a path, fills a parameter object, passes a Replies callback, waits on
 * it, then reads the reply and the request the server recorded. The second test checks that
 * leaving the station token unset keeps its query parameter out of the request.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.minibus.MiniBusStationParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 6: minibus stations, and the start-point information for a point. */
@RunWith(RobolectricTestRunner.class)
public class StationsAndStartPointsTest {

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
    }

    @Test
    public void minibusStationsAndStartPoints() throws Exception {
        // The reply nests everything under start_station_info, while the assertions read
        // startStationInfo, showStation and busRadius, so this checks the mapping from snake_case
        // keys to the result's fields.
        PoiServer.reply("/mapapi/getminibus_stationinfo", "{\"errno\":0,\"start_station_info\":{\"station_scene\":1,"
                + "\"show_station\":true,\"bus_radius\":{\"radius\":300},\"stations\":[{\"base_info\":{\"poi_id\":\"b1\","
                + "\"displayname\":\"Bus Stop A\"}}]}}");
        MiniBusStationParam stationParam = new MiniBusStationParam();
        stationParam.requestScene = MiniBusStationParam.STATION_REQUEST_SCENE_ALL_INFO;
        stationParam.stationToken = "t1";
        Replies<MiniBusStationInfoResult> stations = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getMiniBusStations(stationParam, stations);
        // The assertions read stations.reply only after await returns.
        stations.await();

        assertEquals("Bus Stop A", stations.reply.startStationInfo.stations.get(0).base_info.displayname);
        assertTrue(stations.reply.startStationInfo.showStation);
        // The radius is compared with zero tolerance, so 300 in the JSON must arrive as exactly
        // 300f.
        assertEquals(300f, stations.reply.startStationInfo.busRadius.radius, 0f);
        RecordedRequest stationRequest = PoiServer.request();
        // The value set as stationToken must reach the server as the minibus_station_token query
        // parameter.
        assertEquals("t1", stationRequest.getRequestUrl().queryParameter("minibus_station_token"));

        // The reply has one reverse-geocoded place, Corner, and one recommended start point, Gate
        // 1, plus search_id and country_code at the top level.
        PoiServer.reply("/mapapi/startinfo", "{\"errno\":0,\"search_id\":\"q9\",\"country_id\":86,\"country_code\":\"CN\","
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"g1\",\"displayname\":\"Corner\"}}],"
                + "\"rec_start_points\":[{\"base_info\":{\"poi_id\":\"sp1\",\"displayname\":\"Gate 1\",\"is_recommend_absorb\":1}}]}");
        StartInfoParam startParam = new StartInfoParam();
        startParam.productid = 260;
        startParam.reverseLat = 39.9;
        startParam.reverseLng = 116.4;
        Replies<ReverseStationsInfo> start = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).startInfo(startParam, start);
        start.await();

        // The departure address is expected to be the recommended point Gate 1, not the
        // rgeo_result entry, and to carry the top-level search_id q9.
        assertEquals("Gate 1", start.reply.getDepartureAddress().base_info.displayname);
        assertEquals("q9", start.reply.getDepartureAddress().searchId);
        // The top-level country_code CN is expected on the start point too, though the JSON puts
        // it only at the top level.
        assertEquals("CN", start.reply.getRecStartPoints().get(0).base_info.countryCode);
        RecordedRequest startRequest = PoiServer.request();
        // Unlike the station call, which is checked through its URL query, this call is checked to
        // be a POST to /mapapi/startinfo.
        assertEquals("POST", startRequest.getMethod());
        assertEquals("/mapapi/startinfo", startRequest.getRequestUrl().encodedPath());
    }

    @Test
    public void emptyStationTokenNotSent() throws Exception {
        // The reply holds only errno, which is enough for the call to finish.
        PoiServer.reply("/mapapi/getminibus_stationinfo", "{\"errno\":0}");
        MiniBusStationParam stationParam = new MiniBusStationParam();
        stationParam.requestScene = MiniBusStationParam.STATION_REQUEST_SCENE_ALL_INFO;
        Replies<MiniBusStationInfoResult> stations = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getMiniBusStations(stationParam, stations);
        stations.await();

        assertEquals(0, stations.reply.errno);
        // stationToken is never set, so the request must carry no minibus_station_token parameter
        // at all, not an empty one.
        assertNull(PoiServer.request().getRequestUrl().queryParameter("minibus_station_token"));
    }
}
