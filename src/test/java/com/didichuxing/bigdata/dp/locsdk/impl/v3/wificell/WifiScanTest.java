/*
 * Checks that the wifi manager wrapper passes on what Android's WifiManager reports: scan results
 * in their given order, the connection's BSSID and the enabled state. All device state is planted
 * on Robolectric's WifiManager shadow before the wrapper singleton is obtained.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.didichuxing.bigdata.dp.locsdk.LocSdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {

    @Before
    public void setUp() throws Exception {
        LocSdkTestSupport.resetSdk();
    }

    /**
     * Builds a scan result with a fixed 2412 frequency; only BSSID, SSID and signal level differ
     * between entries.
     */
    private static ScanResult ap(String bssid, String ssid, int level) {
        ScanResult r = new ScanResult();
        r.BSSID = bssid;
        r.SSID = ssid;
        r.level = level;
        r.frequency = 2412;
        return r;
    }

    /** Job: the scan results and the connection Android's wifi reports. */
    @Test
    public void wifiScan() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(ap("00:11:22:33:44:55", "office", -45), ap("66:77:88:99:aa:bb", "cafe", -70)));
        // The connection's BSSID matches the first scan entry, so the wrapper's connection info
        // can be checked against a known access point.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wm).setConnectionInfo(info);
        wm.setWifiEnabled(true);

        IDIDIWifiManager manager = DIDIWifiManager.getInstance(app);
        List<ScanResult> results = manager.getScanResults();

        // Index 0 is the -45 office entry and index 1 is the -70 cafe entry, so the order planted
        // is the order returned.
        assertEquals(2, results.size());
        assertEquals("office", results.get(0).SSID);
        assertEquals(-70, results.get(1).level);
        assertEquals("00:11:22:33:44:55", manager.getConnectionInfo().getBSSID());
        assertTrue(manager.wifiEnabled());
        assertEquals(WifiManager.WIFI_STATE_ENABLED, manager.getWifiState());
    }
}
