/*
 * Runs the address search page end to end against canned recommend, textsearch and geocode replies
 * set in setUp. The test opens the page through the facade's selectAddress, waits for the
 * recommended Airport T2 row and types a query. It then waits for the Central Station suggestion,
 * taps its row and checks that the finished page returns the place with poi_id p1.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.widget.SweepView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: address search shows recommendations, then suggestions for the text typed, and returns the one picked. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
        // The recommend reply is what the page lists before any text is typed.
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"rec_poi_list\":["
                + "{\"base_info\":{\"poi_id\":\"r1\",\"displayname\":\"Airport T2\",\"city_id\":1}}]}");
        ConfirmPlaceServer.reply("/mapapi/textsearch", "{\"errno\":0,\"search_id\":\"s1\",\"result\":["
                + "{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Central Station\",\"city_id\":1,"
                + "\"lat\":39.9,\"lng\":116.4}}]}");
        // geocode returns the same p1 place as textsearch, so either lookup yields the id asserted
        // at the end.
        ConfirmPlaceServer.reply("/mapapi/geocode", "{\"errno\":0,\"result\":["
                + "{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Central Station\",\"city_id\":1,"
                + "\"lat\":39.9,\"lng\":116.4}}]}");
    }

    /**
     * List rows are SweepViews that read taps from touch events, so a down and an up are sent to
     * the row instead of calling performClick. If no ancestor is a SweepView, the climb ends in a
     * cast or null failure.
     */
    private static void tap(View view) {
        View row = view;
        while (!(row instanceof SweepView)) {
            row = (View) row.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // Both events land at local point (5, 5) inside the row, 50 ms apart.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void addressSearch() throws Exception {
        AddressParam param = new AddressParam();
        param.addressType = 2;
        param.city_id = 1;
        param.targetAddress = new RpcPoiBaseInfo();
        param.targetAddress.city_id = 1;
        param.targetAddress.city_name = "Beijing";
        param.targetAddress.lat = 39.9;
        param.targetAddress.lng = 116.4;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        DidiAddressApiFactory.createDidiAddress(caller).selectAddress(caller, param, 3, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        // Recommendations arrive asynchronously; await keeps running the main looper until the row
        // is shown.
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(root, "Airport T2") != null);
        assertEquals("Airport T2", ConfirmPlaceServer.findText(root, "Airport T2").getText().toString());

        EditText query = page.findViewById(R.id.edit_search_address);
        // Setting the text alone starts the suggestion lookup; no search button is pressed.
        query.setText("station");
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(root, "Central Station") != null);
        tap(ConfirmPlaceServer.findText(root, "Central Station"));
        ConfirmPlaceServer.await(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals("p1", result.address.base_info.poi_id);
    }
}
