/*
 * Drives the cell manager through Robolectric's telephony shadow. Each test plants a GSM serving
 * cell, calls refresh, and then reads back the detected cell list. setUp resets the SDK, grants
 * location and phone-state permissions, and sets the operator code. The tests expect its first
 * three digits as the country code and the rest as the network code.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LocSdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CellScanTest {
    private android.app.Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        LocSdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Keeps the shadow of the system telephony service, so later setCellLocation calls change
        // what the real TelephonyManager reports to the code under test.
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkOperator("46000");
    }

    /**
     * Builds a GSM cell location with the given area code and cell id; these tests plant no other
     * kind of cell.
     */
    private static GsmCellLocation gsm(int lac, int cid) {
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(lac, cid);
        return location;
    }

    /** Job: the serving cell Android reports, as the detected cell list. */
    @Test
    public void cellScan() {
        ICellManager cellManager = CellManager.getInstance(app);
        telephony.setCellLocation(gsm(4660, 12345));
        // refresh must follow setCellLocation, because the list read below reflects the location
        // seen at this call.
        cellManager.refresh();

        List<Cgi> cgis = cellManager.getDetectedCgiList();
        assertEquals(1, cgis.size());
        Cgi cgi = cgis.get(0);
        // a cell from the legacy CellLocation report is typed 5 (GSM location)
        assertEquals(5, cgi.type);
        assertEquals("460", cgi.mcc);
        assertEquals("00", cgi.mnc_sid);
        assertEquals(4660, cgi.lac_nid);
        assertEquals(12345, cgi.cid_bid);
    }

    @Test
    public void aCellWithAnInvalidLacOrCidIsDropped() {
        ICellManager cellManager = CellManager.getInstance(app);
        // The pair (0, 65535) is expected to be rejected, so the list stays empty instead of
        // holding one entry.
        telephony.setCellLocation(gsm(0, 65535));
        cellManager.refresh();

        assertTrue(cellManager.getDetectedCgiList().isEmpty());
    }
}
