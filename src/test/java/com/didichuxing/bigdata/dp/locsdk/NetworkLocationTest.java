/*
 * Checks the network location path: with GPS enabled but no GPS location, the SDK posts to a mock
 * server and turns its answer into a listener location or an error. setUp resets the SDK and
 * points the requester's static server URL at the mock server. It also grants location and wifi
 * permissions and fakes one access point in the scan results. tearDown clears the URL before
 * shutting the server. reply builds a one-location answer with GCJ-02 coordinates and the given
 * provider name.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDINLPRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Without a GPS fix the regular loop asks the network location server (served on loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocSdkTestSupport.resetSdk();
        server = new MockWebServer();
        server.start();
        // The URL is a static field, so it outlives this test; tearDown sets it back to empty.
        DIDINLPRequester.sLocServerUrl = server.url("/location").toString();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One access point whose BSSID the first test expects to find in the request body.
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.SSID = "office";
        ap.level = -50;
        shadowOf(wm).setScanResults(Arrays.asList(ap));
        wm.setWifiEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        DIDINLPRequester.sLocServerUrl = "";
        server.shutdown();
    }

    private static String reply(String provider) {
        // ret_code 0 with coordinate_type 1 and one location at 116.4036, 39.9106 with accuracy
        // 35. Only loc_provider varies between the tests.
        return "{\"ret_code\":0,\"coordinate_type\":1,\"locations\":[{\"lon_gcj\":116.4036,\"lat_gcj\":39.9106,"
                + "\"accuracy\":35,\"confidence\":0.9,\"loc_provider\":\"" + provider + "\"}]}";
    }

    @Test
    public void theServerPositionReachesTheListenerAsAWifiLocation() throws Exception {
        // Five identical replies cover repeated requests that the regular loop may send during the
        // wait.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody(reply("android_didi_wifi")));
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());

        assertTrue(LocSdkTestSupport.waitFor(() -> !listener.locations.isEmpty(), 10000));
        DIDILocation loc = listener.locations.get(0);
        // The reply said android_didi_wifi, and the listener must see provider didi_wifi with the
        // wifi network source. In other words, the prefix is stripped.
        assertEquals("didi_wifi", loc.getProvider());
        assertEquals(DIDILocation.SOURCE_NLP_WIFI, loc.getSource());
        // The server's GCJ longitude must arrive unchanged, to 1e-6.
        assertEquals(116.4036, loc.getLongitude(), 1e-6);
        RecordedRequest request = server.takeRequest();
        // The first recorded request must carry the scanned access point's BSSID.
        assertTrue(request.getBody().readUtf8().contains("00:11:22:33:44:55"));
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void theSetUserGoesWithTheRequest() throws Exception {
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody(reply("android_didi_wifi")));
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        // All four values are set before requestLocationUpdates, so the first request must already
        // carry them.
        manager.setUid("281474976710656");
        manager.setPhonenum("13800138000");
        manager.setAppid("com.staff.zuche.saas");
        manager.setProductId("260");
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());

        // Waits for at least one request; takeRequest then returns the earliest, whose body is
        // checked field by field.
        assertTrue(LocSdkTestSupport.waitFor(() -> server.getRequestCount() > 0, 10000));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"app_id\":\"com.staff.zuche.saas\""));
        assertTrue(body, body.contains("\"uid\":\"281474976710656\""));
        assertTrue(body, body.contains("\"phone\":\"13800138000\""));
        assertTrue(body, body.contains("\"product_id\":\"260\""));
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void aServerPositionWithoutTheAndroidPrefixIsDropped() throws Exception {
        // Ten replies whose provider lacks the android_ prefix, more than the other tests queue,
        // because the wait here lasts until an error arrives.
        for (int i = 0; i < 10; i++) server.enqueue(new MockResponse().setBody(reply("didi_wifi")));
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());

        assertTrue(LocSdkTestSupport.waitFor(() -> !listener.errors.isEmpty(), 10000));
        assertTrue(listener.locations.isEmpty());
        // No location may be delivered, and the first error must be 1000.
        assertEquals(Integer.valueOf(1000), listener.errors.get(0));
        manager.removeLocationUpdates(listener);
    }
}
