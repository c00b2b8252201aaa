/*
 * Tests the city page reached two ways: through selectCity with a current city, or forced by
 * selectAddress when the param holds cities but no city. openCityPage registers a local receiver
 * for both city selected actions, gives three cities, and builds the page from the intent the
 * caller started for result. It then idles the main looper. Tests check the list counts, the
 * result intent, the broadcast action and city, and the activity the caller starts next.
 */
package com.sdk.address.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressApiImpl;
import com.sdk.address.R;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.city.view.CityActivity;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.city.RpcCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the city page lists the caller's cities, filters them by the search text and returns the city picked. */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest {
    /**
     * Filled by the receiver registered in openCityPage. JUnit makes a new test object per method,
     * so index 0 is the first broadcast of the running test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /** The city page, from selectCity, or forced by selectAddress when the caller's param has no city. */
    private CityActivity openCityPage(Activity caller, boolean forced) throws Exception {
        // Registered on the caller's LocalBroadcastManager before the page exists, so a broadcast
        // sent during the pick or the back press is caught.
        LocalBroadcastManager.getInstance(caller).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter());
        // Beijing is grouped under B, and Shanghai and Shenzhen under S. The search text "Shang"
        // matches only Shanghai, id 4.
        ArrayList<RpcCity> cities = new ArrayList<>();
        cities.add(city(1, "Beijing", "B"));
        cities.add(city(4, "Shanghai", "S"));
        cities.add(city(5, "Shenzhen", "S"));
        if (forced) {
            AddressParam<?, RpcCity> param = new AddressParam<>();
            param.setCities(cities);
            DidiAddressApiFactory.createDidiAddress(caller).selectAddress(caller, param, 9, false);
        } else {
            CityParam param = new CityParam();
            param.setCities(cities);
            // Beijing is the current city, and selectCity is reached through a cast to
            // DidiAddressApiImpl.
            param.currentCity = cities.get(0);
            ((DidiAddressApiImpl) DidiAddressApiFactory.createDidiAddress(caller)).selectCity(caller, param, 9);
        }
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        CityActivity page = Robolectric.buildActivity(CityActivity.class, started).setup().get();
        // Runs the work the page posted while setting up before any count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void cityPick() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CityActivity page = openCityPage(caller, false);
        ListView list = page.findViewById(R.id.search_city_list);
        assertEquals(3, list.getAdapter().getCount());

        EditText search = page.findViewById(R.id.edit_search_city);
        search.setText("Shang");
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the filter leaves one row: "Shang" keeps Shanghai and drops Beijing and
        // Shenzhen.
        assertEquals(1, list.getAdapter().getCount());

        // Row 0 of the filtered list is Shanghai, so the result carries city 4 and the broadcast
        // carries the name Shanghai.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        CityResult result = (CityResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraCityResult");
        assertEquals(4, result.city.cityId);
        assertEquals("sdk_address_city_selected_action", broadcasts.get(0).getAction());
        assertEquals("Shanghai", ((RpcCity) broadcasts.get(0).getSerializableExtra("city")).name);
    }

    /** selectAddress without a city forces the city page first; the city picked there opens its address page. */
    @Test
    public void forcedCityPageOpensTheAddressPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CityActivity page = openCityPage(caller, true);
        ListView list = page.findViewById(R.id.search_city_list);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) page.findViewById(R.id.edit_search_city)).setText("Shang");
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // A forced page sends the inner action instead. The caller then starts AddressActivity
        // with the same request code 9 and with city_id 4 from the pick.
        assertEquals("sdk_address_city_selected_action_for_inner", broadcasts.get(0).getAction());
        ShadowActivity.IntentForResult address = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), address.intent.getComponent().getClassName());
        assertEquals(9, address.requestCode);
        assertEquals(4, ((AddressParam<?, ?>) address.intent.getSerializableExtra("ExtraAddressParam")).city_id);
    }

    @Test
    public void backReturnsNoCity() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CityActivity page = openCityPage(caller, false);

        // Back gives RESULT_CANCELED and no result intent. A broadcast is still sent, with a city
        // whose cityId is 0.
        page.findViewById(R.id.city_back_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent());
        assertEquals(0, ((RpcCity) broadcasts.get(0).getSerializableExtra("city")).cityId);
    }

    private static IntentFilter filter() {
        // Both actions are listened for, so broadcasts sees the direct pick and the forced one.
        IntentFilter filter = new IntentFilter("sdk_address_city_selected_action");
        filter.addAction("sdk_address_city_selected_action_for_inner");
        return filter;
    }

    private static RpcCity city(int id, String name, String group) {
        RpcCity city = new RpcCity();
        city.cityId = id;
        city.name = name;
        city.group = group;
        return city;
    }
}
