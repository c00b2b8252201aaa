/*
 * Covers the pick-up confirm page in two cases, each launched through the facade from a host
 * activity and rebuilt from the recorded intent. With a start point, the stub answers
 * /mapapi/startinfo with one place whose bottom card top also reads Gate 1. The test then waits
 * for the request and for that text, clicks confirm and checks the returned AddressResult. Without
 * a start point no reply is set; the test waits for the no-location text and checks that confirm
 * is disabled.
 */
package com.sdk.address.address.confirm.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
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

/**
 * Job 1: the pick-up confirm page, opened through the facade's selectDepartureConfirm, puts its pin
 * on the start point, takes the pin's address from the place server and returns it on confirm;
 * without a start point it shows the no-location card with confirm off.
 */
@RunWith(RobolectricTestRunner.class)
public class PickUpConfirmTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
    }

    @Test
    public void pickUpConfirm() throws Exception {
        // The card_top content equals the place's displayname, so the Gate 1 text awaited below
        // can be matched by any shown view carrying it.
        ConfirmPlaceServer.reply("/mapapi/startinfo", "{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1,\"city\":\"Beijing\",\"rec_start_points\":[],"
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"g1\",\"displayname\":\"Gate 1\",\"lat\":39.9087,"
                + "\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\",\"coordinate_type\":\"gcj02\"},"
                + "\"extend_info\":{\"start_bottom_card_info\":{\"card_top\":{\"content\":\"Gate 1\"}}}}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PoiSelectParam<?, ?> param = param();
        param.startPoiAddressPair = pair("s0", "Tiananmen", 39.9087, 116.3975);

        DidiAddressApiFactory.createDidiAddress(host).selectDepartureConfirm(host, param, 11136);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        // Building from the started intent takes the page through create, start and resume with
        // the facade's extras.
        DepartureConfirmActivity activity = Robolectric.buildActivity(DepartureConfirmActivity.class, intent).setup().get();
        // Sizing the map lets the page place its pin, and the pin sends the startinfo request
        // checked next.
        ConfirmPlaceServer.resizeMap(activity.getWindow().getDecorView());
        // request gives null if no matching request arrives within about 5 s, which fails this
        // assertion.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/startinfo"));
        // findText matches only shown views, so this waits until the address is visible, not
        // merely set.
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), "Gate 1") != null);

        // click climbs to the nearest ancestor with a click listener, in case the id names an
        // inner view without one.
        ConfirmPlaceServer.click(activity.findViewById(R.id.confirm_guide_destination));
        ConfirmPlaceServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        AddressResult result = (AddressResult) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ExtraAddressResult");
        // Type 1 is the same value that param() sets as addressType.
        assertEquals(1, result.type);
        assertEquals("Gate 1", result.address.base_info.displayname);
        assertFalse(result.isInFence);
    }

    @Test
    public void noStartPointShowsNoLocationCard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiAddressApiFactory.createDidiAddress(host).selectDepartureConfirm(host, param(), 11136);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        DepartureConfirmActivity activity = Robolectric.buildActivity(DepartureConfirmActivity.class, intent).setup().get();
        ConfirmPlaceServer.resizeMap(activity.getWindow().getDecorView());
        // The expected text is read from resources rather than written out, so the check follows
        // the string resource.
        String noLocation = activity.getString(R.string.poi_one_address_no_location_permission);
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), noLocation) != null);

        assertNotNull(ConfirmPlaceServer.findText(activity.getWindow().getDecorView(), noLocation));
        View confirm = activity.findViewById(R.id.confirm_guide_destination);
        // Without a start point the confirm control stays disabled even after the card shows.
        assertFalse(confirm.isEnabled());
    }

    /**
     * addressType 1, city 1 and product 260. The no-start test passes this param unchanged.
     */
    private static PoiSelectParam<?, ?> param() {
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 1;
        param.city_id = 1;
        param.productid = 260;
        return param;
    }

    /**
     * Wraps an id, name and coordinates, plus city 1 with its city object, into the start pair the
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
