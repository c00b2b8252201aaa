/*
 * Exercises the place select page opened through the address API's selectPoiSelect, and checks the
 * AddressResult it returns to its caller. setUp resets the location SDK, grants location
 * permissions and enables GPS in the shadow location manager. It also starts the stub place server
 * with an empty recommend reply plus text search and geocode replies that both name p1, Central
 * Station. openPlaceSelect fills a PoiSelectParam with a start point, calls the API from a bare
 * caller activity, and builds the page from the intent the caller started for result. List rows
 * are picked through tap, which replays a touch on the enclosing swipe view.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;

import com.sdk.address.address.AddressResult;
import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.widget.SweepView;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocSdkTestSupport;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 2: place select returns the suggestion picked, and type 60 for the my-location row. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSelectTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes before permissions and provider are set, so the SDK state the page meets
        // is built inside this test.
        LocSdkTestSupport.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions and an enabled GPS provider let the fixes simulated in
        // myLocationRowGivesType60 reach the location manager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConfirmPlaceServer.start();
        // With no recommended places, any place row on the page comes from the text search or
        // geocode replies.
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"rec_poi_list\":[]}");
        ConfirmPlaceServer.reply("/mapapi/textsearch", "{\"errno\":0,\"search_id\":\"s1\",\"result\":["
                + "{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Central Station\",\"city_id\":1,"
                + "\"lat\":39.9,\"lng\":116.4}}]}");
        ConfirmPlaceServer.reply("/mapapi/geocode", "{\"errno\":0,\"result\":["
                + "{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Central Station\",\"city_id\":1,"
                + "\"lat\":39.9,\"lng\":116.4}}]}");
    }

    private PoiSelectActivity openPlaceSelect(Activity caller) throws Exception {
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 1;
        param.city_id = 1;
        RpcPoi start = new RpcPoi();
        start.base_info = new RpcPoiBaseInfo();
        start.base_info.city_id = 1;
        start.base_info.city_name = "Beijing";
        start.base_info.displayname = "Here";
        start.base_info.lat = 39.9;
        start.base_info.lng = 116.4;
        param.startPoiAddressPair = new PoiSelectPointPair(start);

        // Request code 5. The API starts the page on the caller, and Robolectric does not launch
        // it, so the intent is taken from the caller's shadow and the page is built by hand.
        DidiAddressApiFactory.createDidiAddress(caller).selectPoiSelect(caller, param, 5, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PoiSelectActivity.class, started).setup().get();
    }

    /** A tap as the finger gives it: the list rows take clicks through their swipe view's touch handling. */
    private static void tap(View view) {
        // Climbs the parents until a SweepView is reached. A view with no SweepView ancestor ends
        // in an exception at the top of the hierarchy.
        View row = view;
        while (!(row instanceof SweepView)) {
            row = (View) row.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land at the same point (5, 5) 50 ms apart, so the row's touch handling sees
        // a tap rather than a swipe.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void suggestionPicked() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PoiSelectActivity page = openPlaceSelect(caller);

        EditText query = page.findViewById(R.id.poi_select_edit_search_address);
        // Setting the text starts the search, and the await polls until the Central Station row is
        // drawn.
        query.setText("station");
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(page.getWindow().getDecorView(), "Central Station") != null);
        tap(ConfirmPlaceServer.findText(page.getWindow().getDecorView(), "Central Station"));
        ConfirmPlaceServer.await(page::isFinishing);

        // The result type 1 equals the addressType set in openPlaceSelect, and the place is p1
        // from the search reply.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals(1, result.type);
        assertEquals("p1", result.address.base_info.poi_id);
    }

    @Test
    public void destinationWithoutStartPointOrCityOpens() throws Exception {
        // Only an end point with a display name, and no start point or start city. The test passes
        // if the page builds and shows its search box.
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 2;
        param.city_id = 1;
        RpcPoi end = new RpcPoi();
        end.base_info = new RpcPoiBaseInfo();
        end.base_info.displayname = "Guomao";
        param.endPoiAddressPair = new PoiSelectPointPair(end);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        DidiAddressApiFactory.createDidiAddress(caller).selectPoiSelect(caller, param, 5, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, started).setup().get();

        assertNotNull(page.findViewById(R.id.poi_select_edit_search_address));
    }

    @Test
    public void myLocationRowGivesType60() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PoiSelectActivity page = openPlaceSelect(caller);
        // The device has a GPS fix.
        DIDILocationManager manager = DIDILocationManager.getInstance(page);
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setModuleKey("test_place_select");
        DIDILocationListener device = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        manager.requestLocationUpdates(device, option);
        ShadowLocationManager gps = shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE));
        // Each poll simulates a fresh fix stamped with the current wall and elapsed times, until
        // the manager reports a last known location.
        ConfirmPlaceServer.await(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setAccuracy(8f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            return manager.getLastKnownLocation() != null;
        });

        // With a fix present, clicking the my-location row finishes the page with result type 60.
        page.findViewById(R.id.layout_my_location).performClick();
        ConfirmPlaceServer.await(page::isFinishing);

        assertTrue(page.isFinishing());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals(60, result.type);
    }
}
