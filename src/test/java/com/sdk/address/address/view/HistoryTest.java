/*
 * Tests history deletion on the place select page. setUp registers a recommend reply with two
 * places, h1 and h2, grouped in a type 3 History block, plus success replies for the delete and
 * clear calls. It then opens the page through the facade and waits until the second row shows. The
 * test deletes Old Place with its row's delete button, then clears all history through the confirm
 * dialog. At each step it checks for a server request and for the row disappearing.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.widget.SweepView;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a history row is deleted by its swipe button, and clear history empties the history block. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set by setUp and read by shown, so each test works on a newly built page.
     */
    private PoiSelectActivity page;

    @Before
    public void setUp() throws Exception {
        ConfirmPlaceServer.start();
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"search_id\":\"r0\",\"is_support_history\":1,"
                + "\"rec_poi_list\":[{\"base_info\":{\"poi_id\":\"h1\",\"displayname\":\"Old Place\",\"city_id\":1}},"
                + "{\"base_info\":{\"poi_id\":\"h2\",\"displayname\":\"Older Place\",\"city_id\":1}}],"
                + "\"split_block_infos\":[{\"type\":3,\"title\":\"History\",\"poi_list\":[\"h1\",\"h2\"]}]}");
        ConfirmPlaceServer.reply("/mapapi/poidelete", "{\"errno\":0}");
        ConfirmPlaceServer.reply("/mapapi/clearhistory", "{\"errno\":0}");
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 2;
        param.city_id = 1;
        RpcPoi start = new RpcPoi();
        start.base_info = new RpcPoiBaseInfo();
        start.base_info.city_id = 1;
        start.base_info.city_name = "Beijing";
        // The start pair carries only a city, with no coordinates.
        param.startPoiAddressPair = new PoiSelectPointPair(start);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DidiAddressApiFactory.createDidiAddress(caller).selectPoiSelect(caller, param, 5, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(PoiSelectActivity.class, started).setup().get();
        // Waiting for the second history row means the recommend reply has been rendered before
        // the test acts.
        ConfirmPlaceServer.await(() -> shown("Older Place") != null);
    }

    /**
     * Returns the shown view with exactly this text, or null; hidden views do not count.
     */
    private View shown(String text) {
        return ConfirmPlaceServer.findText(page.getWindow().getDecorView(), text);
    }

    @Test
    public void swipeDeleteAndClearHistory() throws Exception {
        View row = shown("Old Place");
        // Climbs from the text view to its SweepView row, since the delete button lives inside the
        // row.
        while (!(row instanceof SweepView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.button_delete).performClick();
        // The delete must reach the server before the row is awaited gone.
        assertNotNull(ConfirmPlaceServer.request("/mapapi/poidelete"));
        ConfirmPlaceServer.await(() -> shown("Old Place") == null);
        assertNull(shown("Old Place"));

        // The clear control is found by its title text from resources.
        shown(page.getString(R.string.search_record_clear_history_title)).performClick();
        // The confirm dialog is added as a fragment asynchronously, so it is looked up by tag only
        // once it exists.
        ConfirmPlaceServer.await(() -> page.getSupportFragmentManager().findFragmentByTag("search_record_clear_history_tag") != null);
        AlertDialogFragment confirm = (AlertDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("search_record_clear_history_tag");
        // The positive button confirms the dialog, and only then is clearhistory expected.
        confirm.getPositiveButton().performClick();
        assertNotNull(ConfirmPlaceServer.request("/mapapi/clearhistory"));
        // Clearing removes the remaining row too, so Older Place must disappear.
        ConfirmPlaceServer.await(() -> shown("Older Place") == null);
        assertNull(shown("Older Place"));
    }
}
