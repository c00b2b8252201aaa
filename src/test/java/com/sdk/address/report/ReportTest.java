/*
 * Runs the report flow from the place select page. The stub server's recommend reply lists one
 * place, r1 Airport T2, and the param turns on isDisplayTrafficReport. Once that row is drawn, the
 * report button opens a reasons dialog. Picking a reason starts ReportPoiActivity with the listed
 * places as rpc_poi_list, and the report page built from that intent shows the place name.
 */
package com.sdk.address.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.sdk.address.ConfirmPlaceServer;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 7: the report button of the place list opens ReportPoiActivity with the places it was given. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportWrongAddress() throws Exception {
        ConfirmPlaceServer.start();
        // The single recommended place has no coordinates, and the start point gives only city 1
        // and its name.
        ConfirmPlaceServer.reply("/mapapi/recommend", "{\"errno\":0,\"search_id\":\"r0\",\"rec_poi_list\":["
                + "{\"base_info\":{\"poi_id\":\"r1\",\"displayname\":\"Airport T2\",\"city_id\":1}}]}");
        PoiSelectParam<?, ?> param = new PoiSelectParam<>();
        param.addressType = 2;
        param.city_id = 1;
        param.isDisplayTrafficReport = true;
        RpcPoi start = new RpcPoi();
        start.base_info = new RpcPoiBaseInfo();
        start.base_info.city_id = 1;
        start.base_info.city_name = "Beijing";
        param.startPoiAddressPair = new PoiSelectPointPair(start);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DidiAddressApiFactory.createDidiAddress(caller).selectPoiSelect(caller, param, 5, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, started).setup().get();
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(page.getWindow().getDecorView(), "Airport T2") != null);

        // Clicked only after Airport T2 is drawn, so the place list sent to the report holds r1.
        page.findViewById(R.id.poi_one_address_wrong_report_btn).performClick();
        // The latest dialog shown is the reasons list. Item 1 is its second reason, and the
        // started intent is read straight after the click.
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.reason_list);
        list.performItemClick(null, 1, 1);

        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportPoiActivity.class.getName(), report.getComponent().getClassName());
        ArrayList<?> places = (ArrayList<?>) report.getSerializableExtra("rpc_poi_list");
        assertEquals("r1", ((RpcPoi) places.get(0)).base_info.poi_id);
        // The report page is built from the very intent it was started with, and must show r1 from
        // its rpc_poi_list.
        ReportPoiActivity reportPage = Robolectric.buildActivity(ReportPoiActivity.class, report).setup().get();
        ConfirmPlaceServer.await(() -> ConfirmPlaceServer.findText(reportPage.getWindow().getDecorView(), "Airport T2") != null);
        assertNotNull(ConfirmPlaceServer.findText(reportPage.getWindow().getDecorView(), "Airport T2"));
    }
}
