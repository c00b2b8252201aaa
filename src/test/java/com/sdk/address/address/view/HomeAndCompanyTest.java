/*
 * Walks the home and company page through listing, setting and deleting against canned replies.
 * The page loads Old Home from /mapapi/gethomeandcompany. Tapping the company row must start place
 * select for address type 4, where a typed query and a click on New Office finish that page with
 * c1 and send batchUpdateHcInfo. Delete mode and the home row's delete button then send a second
 * batchUpdateHcInfo and reset the home text to its set-home prompt.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.widget.CommonAddressItemView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 4: the home and company page lists them, sets one through place select and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCompanyTest {

    /**
     * Sends a down and an up at (5, 5) straight to the given view, without climbing to a parent;
     * it is used on the company row.
     */
    private static void tap(View row) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void homeAndCompany() throws Exception {
        // Started inside the test, not in a Before method, and it has to come before the store
        // reset and the replies below.
        ConfirmPlaceServer.start();
        // The process-wide home/company store keeps the place API of an earlier test: drop it.
        Field repository = AddressRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        // The field is static, so set takes null as its target; the next use of the store builds a
        // new instance.
        repository.set(null, null);
        ConfirmPlaceServer.reply("/mapapi/gethomeandcompany", "{\"errno\":0,\"home_company_switch\":1,"
                + "\"home_poi\":{\"base_info\":{\"poi_id\":\"h1\",\"displayname\":\"Old Home\"}}}");
        // One reply serves both the set call and the delete call, since both post to this path.
        ConfirmPlaceServer.reply("/mapapi/batchUpdateHcInfo", "{\"errno\":0}");
        ConfirmPlaceServer.reply("/mapapi/textsearch", "{\"errno\":0,\"search_id\":\"s1\",\"result\":["
                + "{\"base_info\":{\"poi_id\":\"c1\",\"displayname\":\"New Office\",\"city_id\":1}}]}");
        ConfirmPlaceServer.reply("/mapapi/geocode", "{\"errno\":0,\"result\":["
                + "{\"base_info\":{\"poi_id\":\"c1\",\"displayname\":\"New Office\",\"city_id\":1}}]}");
        AddressParam param = new AddressParam();
        param.city_id = 1;
        param.targetAddress = new RpcPoiBaseInfo();
        param.targetAddress.city_id = 1;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity on the caller only records the intent, which carries the param under the
        // extra key the page reads.
        caller.startActivity(new Intent(caller, CommonAddressActivity.class).putExtra("ExtraAddressParam", param));
        CommonAddressActivity page = Robolectric.buildActivity(CommonAddressActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        CommonAddressItemView home = page.findViewById(R.id.commonaddress_home);
        TextView homeText = home.findViewById(R.id.text_common_address_content);
        // The home text fills in asynchronously after the load reply arrives.
        ConfirmPlaceServer.await(() -> "Old Home".contentEquals(homeText.getText()));
        assertEquals("Old Home", homeText.getText().toString());

        // The company row opens place select for type 4, and the place picked there comes back.
        tap(page.findViewById(R.id.commonaddress_company));
        // Read from the page, not the caller, because the company row starts place select from the
        // page.
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        Intent select = forResult.intent;
        assertEquals(PoiSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(4, ((PoiSelectParam<?, ?>) select.getSerializableExtra("ExtraAddressParam")).addressType);
        // The page must start place select with request code 102.
        assertEquals(102, forResult.requestCode);
        // Place select is built by hand from the captured intent; the test never delivers its
        // result back to the home and company page.
        PoiSelectActivity selectPage = Robolectric.buildActivity(PoiSelectActivity.class, select).setup().get();
        ((EditText) selectPage.findViewById(R.id.poi_select_edit_search_address)).setText("office");
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(selectPage.getWindow().getDecorView(), "New Office") != null);
        ConfirmPlaceServer.click(ConfirmPlaceServer.findText(selectPage.getWindow().getDecorView(), "New Office"));
        ConfirmPlaceServer.await(selectPage::isFinishing);
        // The set request is expected by the time place select finishes; request polls for up to
        // about 5 s.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/batchUpdateHcInfo"));
        assertEquals(Activity.RESULT_OK, shadowOf(selectPage).getResultCode());
        AddressResult company = (AddressResult) shadowOf(selectPage).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals("c1", company.address.base_info.poi_id);

        // Delete mode, then the home row's delete button.
        page.findViewById(R.id.txt_menu).performClick();
        // Works only after the menu click above has switched on delete mode; the button is looked
        // up inside the home row.
        home.findViewById(R.id.button_delete).performClick();
        // The earlier set request was already taken by the request call above, so the next one on
        // this path is the delete.
        RecordedRequest delete = ConfirmPlaceServer.request("/mapapi/batchUpdateHcInfo");
        assertNotNull(delete);
        // Waits for any change away from Old Home, then checks the new text is the set-home prompt
        // from resources.
        ConfirmPlaceServer.await(() -> !"Old Home".contentEquals(homeText.getText()));
        assertEquals(page.getString(R.string.poi_one_address_set_home), homeText.getText().toString());
    }
}
