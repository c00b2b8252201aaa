/*
 * Tests the airport terminal picker, opened with productid 260 and a current address in city 1,
 * Beijing. open starts the picker for result from a bare caller, takes that intent and builds the
 * page. Each test waits for the confirm button to turn enabled before reading the wheel filled
 * from the getairport reply. It then picks an index and confirms, and the page finishes with a
 * StationResult whose airport holds the picked terminal. An entry whose display name is empty does
 * not reach the wheel.
 */
package com.sdk.address.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.sdk.view.wheel.Wheel;
import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.R;
import com.sdk.address.station.view.StationSelectActivity;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 5: the airport terminal picker shows the terminals of the place API and returns the one picked. */
@RunWith(RobolectricTestRunner.class)
public class AirportTerminalTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
    }

    @Test
    public void airportTerminal() throws Exception {
        ConfirmPlaceServer.reply("/mapapi/getairport", "{\"errno\":0,\"data\":[{\"poiid\":\"t1\",\"displayname\":\"Terminal 1\","
                + "\"terminal\":\"T1\"},{\"poiid\":\"t2\",\"displayname\":\"Terminal 2\",\"terminal\":\"T2\"}]}");
        StationSelectActivity page = open();
        View confirm = page.findViewById(R.id.confirm_station);

        // Waits for the enabled confirm button before the wheel is read.
        ConfirmPlaceServer.await(confirm::isEnabled);
        Wheel wheel = page.findViewById(R.id.station_picker);
        assertEquals(2, wheel.getData().size());
        assertEquals("Terminal 2", wheel.getData().get(1));
        RecordedRequest request = ConfirmPlaceServer.request("/mapapi/getairport");
        // The area parameter carries the current address's city_id, 1.
        assertEquals("1", request.getRequestUrl().queryParameter("area"));

        // Index 1 is Terminal 2, so the result terminal must be T2.
        wheel.setSelectedIndex(1);
        confirm.performClick();

        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        StationResult result = (StationResult) shadow.getResultIntent().getSerializableExtra("ExtraStationResult");
        assertEquals("T2", result.airport.terminal);
    }

    @Test
    public void airportWithoutNameIsLeftOutOfThePick() throws Exception {
        ConfirmPlaceServer.reply("/mapapi/getairport", "{\"errno\":0,\"data\":[{\"poiid\":\"t0\",\"displayname\":\"\","
                + "\"terminal\":\"T0\"},{\"poiid\":\"t1\",\"displayname\":\"Terminal 1\",\"terminal\":\"T1\"}]}");
        StationSelectActivity page = open();
        View confirm = page.findViewById(R.id.confirm_station);
        ConfirmPlaceServer.await(confirm::isEnabled);
        Wheel wheel = page.findViewById(R.id.station_picker);
        // The t0 entry with an empty displayname is dropped, so Terminal 1 sits at index 0 and
        // picking it returns T1.
        assertEquals("Terminal 1", wheel.getData().get(0));

        wheel.setSelectedIndex(0);
        confirm.performClick();

        StationResult result = (StationResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraStationResult");
        assertEquals("T1", result.airport.terminal);
    }

    private static StationSelectActivity open() {
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.productid = 260;
        param.currentAddress = new RpcPoiBaseInfo();
        param.currentAddress.city_id = 1;
        param.currentAddress.city_name = "Beijing";

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, StationSelectActivity.class)
                .putExtra("ExtraAddressParam", param), 7);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(StationSelectActivity.class, started).setup().get();
    }
}
