/*
 * Tests the V6 way point page for a trip from Tiananmen to Guomao with isAutoAddWayPoint set,
 * where an empty stop holds the focus on opening. The stub server answers that stop's recommend
 * request, and clicking the recommended place fills the stop. The page then finishes with a
 * WayPointResult listing the new stop and then the end point. A text search reply mixing a channel
 * entry with a plain place checks that the plain place still shows. An intent without
 * ExtraAddressParam cancels the page.
 */
package com.sdk.address.waypointV6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 5: the way point page adds a stop to a trip, fills it from the recommend list of the place
 * server and returns the stops as a WayPointResult.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
    }

    @Test
    public void wayPoints() throws Exception {
        // One recommended place with coordinates, city id and city name, enough to fill a stop.
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"search_id\":\"r1\",\"rec_poi_list\":["
                + "{\"base_info\":{\"poi_id\":\"w1\",\"displayname\":\"Wangfujing\",\"lat\":39.914,\"lng\":116.410,"
                + "\"city_id\":1,\"city_name\":\"Beijing\"}}]}");
        WayPointActivityV6 activity = open();
        // The empty stop takes the focus and asks for its recommend list.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/recommend"));
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), "Wangfujing") != null);
        ConfirmPlaceServer.click(ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), "Wangfujing"));
        ConfirmPlaceServer.await(activity::isFinishing);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        WayPointResult result = (WayPointResult) shadow.getResultIntent()
                .getSerializableExtra(WayPointResult.EXTRA_WAY_POINT_RESULE);
        // Two entries in order. First is the filled stop with addressType 5, matching
        // param.addressType. Second is Guomao with the 2 given to its WayPointDataPair in open.
        assertEquals(2, result.results.size());
        assertEquals(5, result.results.get(0).addressType);
        assertEquals("Wangfujing", result.results.get(0).rpcPoi.base_info.displayname);
        assertEquals(2, result.results.get(1).addressType);
        assertEquals("Guomao", result.results.get(1).rpcPoi.base_info.displayname);
    }

    @Test
    public void channelEntryWithTwoChannelTagsLeavesTheOtherSuggestions() throws Exception {
        // An empty recommend list leaves only text search rows to appear.
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"rec_poi_list\":[]}");
        // Metro is a channel entry carrying two tags of type 6, and Wangfujing Street is an
        // ordinary place in the same result.
        ConfirmPlaceServer.reply("/mapapi/textsearch", "{\"errno\":0,\"search_id\":\"s1\",\"result\":["
                + "{\"base_info\":{\"poi_id\":\"c1\",\"displayname\":\"Metro\",\"type\":\"channel\",\"city_id\":1},"
                + "\"extend_info\":{\"tag_list\":[{\"type\":\"6\"},{\"type\":\"6\"}]}},"
                + "{\"base_info\":{\"poi_id\":\"w2\",\"displayname\":\"Wangfujing Street\",\"city_id\":1,"
                + "\"city_name\":\"Beijing\",\"lat\":39.914,\"lng\":116.410}}]}");
        WayPointActivityV6 activity = open();
        // The empty stop takes the focus and asks for its recommend list.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/recommend"));

        ((EditText) activity.getWindow().getDecorView().findFocus()).setText("wangfujing");

        // Passes once Wangfujing Street is drawn, showing that the channel entry with two tags
        // does not push out the other suggestion.
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), "Wangfujing Street") != null);
    }

    @Test
    public void noParamCloses() {
        // The intent has no ExtraAddressParam, so the page must finish with RESULT_CANCELED during
        // setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayPointActivityV6.class);
        WayPointActivityV6 activity = Robolectric.buildActivity(WayPointActivityV6.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    /** The page for a trip from Tiananmen to Guomao that adds one stop. */
    private static WayPointActivityV6 open() {
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 5;
        param.city_id = 1;
        param.startPoiAddressPair = pair("s1", "Tiananmen", 39.9087, 116.3975);
        param.endPoiAddressPair = pair("e1", "Guomao", 39.9088, 116.4600);
        // The end point is also added as a way point pair with type 2 and false. Its city is
        // copied afterwards because the constructor call is given only the place.
        WayPointDataPair end = new WayPointDataPair(2, false, param.endPoiAddressPair.rpcPoi);
        end.rpcCity = param.endPoiAddressPair.rpcCity;
        param.wayPointDataPairList.add(end);
        // Auto add is set so the page opens with the stop the tests fill.
        param.isAutoAddWayPoint = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayPointActivityV6.class)
                .putExtra("ExtraAddressParam", param);
        return Robolectric.buildActivity(WayPointActivityV6.class, intent).setup().get();
    }

    /**
     * Builds a point in city 1, Beijing, with gcj02 coordinates. The pair also carries an RpcCity
     * with the same id and name.
     */
    static PoiSelectPointPair pair(String id, String name, double lat, double lng) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        poi.base_info.city_id = 1;
        poi.base_info.city_name = "Beijing";
        poi.base_info.coordinate_type = "gcj02";
        PoiSelectPointPair pair = new PoiSelectPointPair(poi);
        RpcCity city = new RpcCity();
        city.cityId = 1;
        city.name = "Beijing";
        pair.rpcCity = city;
        return pair;
    }
}
