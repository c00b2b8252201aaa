/*
 * Exercises the location SDK's continuous updates from the system GPS provider, the fused-provider
 * switch and the last known location. setUp resets the SDK's process-wide state, grants fine and
 * coarse location and enables the shadow GPS provider. Each test then gets the manager and
 * requests updates with a recording listener. It feeds simulated GPS locations until one is
 * delivered, and removes the listener at the end.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContinuousLocationTest {
    private Application app;
    private ShadowLocationManager shadowLm;

    /** Records what the SDK hands to a listener. */
    static class RecordingListener implements DIDILocationListener {
        /**
         * Copy-on-write lists let the SDK append from its own threads while the test thread reads
         * sizes and elements.
         */
        final List<DIDILocation> locations = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onLocationChanged(DIDILocation location) {
            locations.add(location);
        }

        @Override
        public void onLocationError(int errNo, ErrInfo errInfo) {
            errors.add(errNo);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the manager singletons are rebuilt for this test's Application
        // and not the one from an earlier test.
        LocSdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowLm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Feeds GPS fixes until the listener has got one (the SDK starts GPS on its own thread). */
    private boolean feedUntilDelivered(RecordingListener listener, double lon, double lat) throws InterruptedException {
        // A location is simulated each round only while none has arrived, for up to 10 seconds. An
        // early one can be lost because the SDK registers for GPS on its own thread.
        return LocSdkTestSupport.waitFor(() -> {
            if (listener.locations.isEmpty()) {
                shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(lon, lat));
            }
            return !listener.locations.isEmpty();
        }, 10000);
    }

    /** Job: GPS fixes reach the listener in GCJ-02 until it is removed. */
    @Test
    public void continuousLocation() throws Exception {
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        // A module key set on the default option, used only by this test.
        option.setModuleKey("test_continuous");
        RecordingListener listener = new RecordingListener();

        manager.requestLocationUpdates(listener, option);
        assertTrue(feedUntilDelivered(listener, 116.397428, 39.909230));

        DIDILocation loc = listener.locations.get(0);
        // The input was WGS-84 116.397428, 39.909230; the expected GCJ-02 values are shifted by
        // about 0.006244 in longitude and 0.001404 in latitude.
        assertEquals(116.403672, loc.getLongitude(), 0.0001);
        assertEquals(39.910634, loc.getLatitude(), 0.0001);
        assertEquals("gps", loc.getProvider());
        assertEquals(DIDILocation.SOURCE_GPS, loc.getSource());
        // 8 is the accuracy gpsFix stamps on every location, passed through unchanged.
        assertEquals(8f, loc.getAccuracy(), 0.01f);
        assertTrue(manager.isRunning());

        manager.removeLocationUpdates(listener);
        // count is taken after removal. After a 500 ms wait, one more location and a 1.5 second
        // wait, the size must be the same, and the manager must no longer run.
        int count = listener.locations.size();
        LocSdkTestSupport.waitFor(() -> false, 500);
        shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.40, 39.91));
        LocSdkTestSupport.waitFor(() -> false, 1500);
        assertEquals(count, listener.locations.size());
        assertFalse(manager.isRunning());
    }

    /** Job: with setUseFlp(true) the fixes come from the fused provider, to the listener and the store. */
    @Test
    public void fusedLocation() throws Exception {
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        // The finally turns fused mode off again even when an assertion fails, so the later tests
        // see plain GPS.
        manager.setUseFlp(true);
        try {
            RecordingListener listener = new RecordingListener();
            manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());
            // Locations keep coming each round until the newest delivery is from the fused source;
            // earlier GPS-sourced deliveries are allowed.
            assertTrue(LocSdkTestSupport.waitFor(() -> {
                shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
                return !listener.locations.isEmpty() && DIDILocation.SOURCE_FLP_FLP.equals(
                        listener.locations.get(listener.locations.size() - 1).getSource());
            }, 10000));
            DIDILocation loc = listener.locations.get(listener.locations.size() - 1);
            assertEquals(116.403672, loc.getLongitude(), 0.0001);
            assertEquals(39.910634, loc.getLatitude(), 0.0001);

            // from then on the raw GPS fixes reach neither the listener nor the store
            int from = listener.locations.size();
            // Returning false keeps feeding raw GPS locations for the whole 1.5 seconds. Every
            // location delivered after from must still be fused-sourced.
            LocSdkTestSupport.waitFor(() -> {
                shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
                return false;
            }, 1500);
            for (DIDILocation later : listener.locations.subList(from, listener.locations.size())) {
                assertEquals(DIDILocation.SOURCE_FLP_FLP, later.getSource());
            }
            assertEquals(DIDILocation.SOURCE_FLP_FLP, manager.getLastKnownLocation().getSource());
            manager.removeLocationUpdates(listener);
        } finally {
            manager.setUseFlp(false);
        }
    }

    /** Job: the last known location is null before any fix, then the last fix handed out. */
    @Test
    public void lastKnownLocation() throws Exception {
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        // Null holds only because setUp reset the SDK, so no location from another test remains.
        assertNull(manager.getLastKnownLocation());

        RecordingListener listener = new RecordingListener();
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());
        assertTrue(feedUntilDelivered(listener, 121.473701, 31.230416));

        DIDILocation last = manager.getLastKnownLocation();
        // The last known location must equal the newest delivered one to 1e-9, that is, the
        // converted value and not the raw input.
        assertEquals(listener.locations.get(listener.locations.size() - 1).getLongitude(), last.getLongitude(), 1e-9);
        assertEquals(listener.locations.get(listener.locations.size() - 1).getLatitude(), last.getLatitude(), 1e-9);
        manager.removeLocationUpdates(listener);
    }
}
