/*
 * Checks the drop-off confirm page started by the facade's selectSearchPoi. In the main case the
 * first /mapapi/endinfo reply is swapped for a Sanlitun one before the camera moves. The move
 * sends a second lookup that returns the new place, which the test confirms and reads back as a
 * bare RpcPoi extra. With a null param the page finishes at once with RESULT_CANCELED.
 */
package com.sdk.address.address.confirm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.didi.common.map.MapView;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Job 2: the drop-off confirm page, opened through the facade's selectSearchPoi, puts its pin on
 * the end point, looks the address up again when the map is moved and returns the pin's address;
 * without a param it returns RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class DropOffConfirmTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
    }

    @Test
    public void dropOffConfirm() throws Exception {
        // The first reply names the same place as the end point passed in, so the initial lookup
        // changes nothing visible.
        ConfirmPlaceServer.reply("/mapapi/endinfo", endinfo("Guomao", 39.9088, 116.4600));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.city_id = 1;
        param.productid = 260;
        param.endPoiAddressPair = pair("e0", "Guomao", 39.9088, 116.4600);

        DidiAddressApiFactory.createDidiAddress(host).selectSearchPoi(host, param, 11135, "sug_map_choose_t");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SearchConfirmActivity activity = Robolectric.buildActivity(SearchConfirmActivity.class, intent).setup().get();
        ConfirmPlaceServer.resizeMap(activity.getWindow().getDecorView());
        // Taking the first endinfo request here matters: request reads requests in arrival order,
        // so otherwise the post-move check below could match this one.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/endinfo"));

        // Moving the map moves the pin, which looks its new point up.
        ConfirmPlaceServer.reply("/mapapi/endinfo", endinfo("Sanlitun", 39.9340, 116.4540));
        // REPLIES is read at dispatch time, so swapping the reply before the move means the lookup
        // the move triggers gets Sanlitun.
        MapView mapView = activity.findViewById(R.id.search_confirm_map_view);
        // The camera move on the page's own map, not a tap, is what sends the second lookup.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9340, 116.4540)));
        RecordedRequest moved = ConfirmPlaceServer.request("/mapapi/endinfo");
        assertNotNull(moved);
        // Waiting for the text shows the page applied the new reply before confirm is pressed.
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), "Sanlitun") != null);

        activity.findViewById(R.id.confirm_guide_destination).performClick();
        ConfirmPlaceServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // This page returns an RpcPoi under its own extra key, not an AddressResult.
        RpcPoi selected = (RpcPoi) Shadows.shadowOf(activity).getResultIntent()
                .getSerializableExtra("poi_destination_confirm_map_select_address");
        assertEquals("Sanlitun", selected.base_info.displayname);
    }

    @Test
    public void noParamIsCanceled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null param is passed, so the page must end itself while it is being set up.
        DidiAddressApiFactory.createDidiAddress(host).selectSearchPoi(host, null, 11135, "sug_map_choose_t");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SearchConfirmActivity activity = Robolectric.buildActivity(SearchConfirmActivity.class, intent).setup().get();
        ConfirmPlaceServer.resizeMap(activity.getWindow().getDecorView());
        // Checked straight after setup and resize, with no await, so the finish must happen inside
        // the lifecycle calls.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    /**
     * Builds the endinfo reply with name used as both poi_id and displayname. name is spliced in
     * raw, so it must contain no quote.
     */
    private static String endinfo(String name, double lat, double lng) {
        return "{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1,\"city\":\"Beijing\",\"lang\":\"\",\"rec_end_points\":[],"
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"" + name + "\",\"displayname\":\"" + name + "\",\"lat\":" + lat
                + ",\"lng\":" + lng + ",\"city_id\":1,\"city_name\":\"Beijing\",\"coordinate_type\":\"gcj02\"}}]}";
    }

    /**
     * Wraps an id, name and coordinates, plus city 1 with its city object, into the end pair the
     * facade reads.
     */
    private static PoiSelectPointPair pair(String id, String name, double lat, double lng) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        poi.base_info.city_id = 1;
        poi.base_info.coordinate_type = "gcj02";
        PoiSelectPointPair pair = new PoiSelectPointPair(poi);
        RpcCity city = new RpcCity();
        city.cityId = 1;
        city.name = "Beijing";
        pair.rpcCity = city;
        return pair;
    }
}
