/*
 * Drives the minibus pick-up page and then the drop-off page in one test. Each page is started
 * through the address facade from a bare host activity, and the intent it starts is replayed into
 * a real Robolectric activity. The stub server answers /mapapi/startinfo and /mapapi/endinfo with
 * one reverse-geocode place plus the shared station and card JSON. The confirm helper waits for
 * the bottom confirm button, taps it and reads back the returned AddressResult. Both replies are
 * registered before either page opens, because setUp restarts the server and clears replies before
 * each test.
 */
package com.sdk.address.address.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.confirm.departure.MiniBusDepartureConfirmActivity;
import com.sdk.address.address.confirm.destination.MiniBusDestinationConfirmActivity;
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
 * Job 3: the minibus pick-up and drop-off confirm pages, opened through the facade, look the pin's
 * point up on the place server and return the address with its minibus station and card.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniBusConfirmTest {
    /**
     * JSON fragment spliced into both replies after rgeo_result. It holds one station named Stop A
     * with station_scene 1, and an empty bottom card object. The station and card assertions on
     * both results rest on this fragment.
     */
    private static final String STATION = "\"minibus_station_info\":{\"station_scene\":1,\"show_station\":true,"
            + "\"stations\":[{\"base_info\":{\"poi_id\":\"b1\",\"displayname\":\"Stop A\",\"lat\":39.909,\"lng\":116.398}}]},"
            + "\"minibus_card_info\":{\"bottom_card\":{}}";

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test. start also points the place API at it and resets the
        // stored history and the repeated-tap guard, so it must run before any page is built.
        ConfirmPlaceServer.start();
    }

    @Test
    public void minibusConfirm() throws Exception {
        // The replies echo the request's lang (empty here) as the server does; without it the page looks the point up again.
        ConfirmPlaceServer.reply("/mapapi/startinfo", "{\"errno\":0,\"lang\":\"\",\"search_id\":\"s1\",\"city_id\":1,\"rec_start_points\":[],"
                + "\"rgeo_result\":[" + poi("p1", "Gate 1", 39.9087, 116.3975) + "]," + STATION + "}");
        // The drop-off reply differs from the pick-up one in path, search id, returned place (Gate
        // 9) and the absence of rec_start_points. Both replies reuse STATION.
        ConfirmPlaceServer.reply("/mapapi/endinfo", "{\"errno\":0,\"lang\":\"\",\"search_id\":\"s2\",\"city_id\":1,"
                + "\"rgeo_result\":[" + poi("d1", "Gate 9", 39.9088, 116.4600) + "]," + STATION + "}");
        // The host only records the intents the facade starts. The confirm pages are built from
        // those intents afterwards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PoiSelectParam<?, ?> pickUp = param();
        pickUp.startPoiAddressPair = pair("p0", "Tiananmen", 39.9087, 116.3975);
        DidiAddressApiFactory.createDidiAddress(host).selectMiniBusDepartureConfirm(host, pickUp, 11137, "sug_map_choose_t");
        // getNextStartedActivityForResult takes the pending intent off the queue, so the drop-off
        // call below reads its own intent and not this one.
        AddressResult start = confirm(MiniBusDepartureConfirmActivity.class, Shadows.shadowOf(host).getNextStartedActivityForResult().intent);
        // The result names the server's place (Gate 1), not the Tiananmen start that was passed
        // in, which shows the pin's point was looked up.
        assertEquals("Gate 1", start.address.base_info.displayname);
        assertEquals("Stop A", start.stationInfo.stations.get(0).base_info.displayname);
        assertNotNull(start.cardInfo);

        PoiSelectParam<?, ?> dropOff = param();
        dropOff.endPoiAddressPair = pair("d0", "Guomao", 39.9088, 116.4600);
        DidiAddressApiFactory.createDidiAddress(host).selectMiniBusDestinationConfirm(host, dropOff, 11138, "sug_map_choose_t");
        AddressResult end = confirm(MiniBusDestinationConfirmActivity.class, Shadows.shadowOf(host).getNextStartedActivityForResult().intent);
        assertEquals("Gate 9", end.address.base_info.displayname);
        // station_scene 1 from STATION must come through as stationScene.
        assertEquals(1, end.stationInfo.stationScene);
        assertNotNull(end.cardInfo);
    }

    /** Opens the page, waits until its pin is resolved, taps confirm and returns the result. */
    private static AddressResult confirm(Class<? extends Activity> page, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // Without a size the map surface never changes, so the page places no pin and sends no
        // lookup.
        ConfirmPlaceServer.resizeMap(activity.getWindow().getDecorView());
        View confirm = activity.findViewById(R.id.btn_minibus_bottom_confirm);
        // The button counts as ready only when it is both shown and enabled. await fails the test
        // if that takes more than 10 s.
        ConfirmPlaceServer.await(() -> confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        // The page sets its result before finishing, so the result code and intent are read only
        // after isFinishing turns true.
        ConfirmPlaceServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // If the extra is missing this returns null, and the callers' field accesses then throw.
        return (AddressResult) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ExtraAddressResult");
    }

    /**
     * Shared base param with city 1, product 260 and the given caller id. Each use sets only its
     * own start or end pair.
     */
    private static PoiSelectParam<?, ?> param() {
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.city_id = 1;
        param.productid = 260;
        param.callerId = "minibus";
        return param;
    }

    /**
     * Builds one place JSON object, splicing name in raw, so name must contain no quote. For
     * example, poi("p1", "Gate 1", 39.9087, 116.3975) yields base_info with poi_id p1, displayname
     * Gate 1, lat 39.9087, lng 116.3975 and city 1.
     */
    private static String poi(String id, String name, double lat, double lng) {
        return "{\"base_info\":{\"poi_id\":\"" + id + "\",\"displayname\":\"" + name + "\",\"lat\":" + lat
                + ",\"lng\":" + lng + ",\"city_id\":1,\"city_name\":\"Beijing\",\"coordinate_type\":\"gcj02\"}}";
    }

    /**
     * Wraps an id, name and coordinates, plus city 1 with its city object, into the pair the
     * facade reads as a start or end point.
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
