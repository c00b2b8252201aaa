/*
 * Robolectric tests of DIDILocationManager. Location permissions and GPS fixes are fed through
 * Robolectric shadows, and a RecordingListener keeps the locations and error codes it receives.
 * setUp resets the SDK and enables the GPS provider before each test. LocSdkTestSupport.waitFor
 * checks a condition until it holds or the timeout passes and returns whether it held. With a
 * condition that returns false, it serves as a timed loop that feeds fixes or simply waits.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Rules of the location SDK's continuous location: permission errors and dropped fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
    private Application app;
    private ShadowLocationManager shadowLm;

    @Before
    public void setUp() throws Exception {
        // Runs before any getInstance in the test, so each test starts from a reset SDK.
        LocSdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        shadowLm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With GPS on, a missing fix comes from the test's own choices rather than from a disabled
        // provider.
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void withoutPermissionTheListenerGetsError101() throws Exception {
        // Both location permissions are denied. 101 is the error code the listener must get first,
        // and it must get no location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();

        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());

        assertTrue(LocSdkTestSupport.waitFor(() -> !listener.errors.isEmpty(), 10000));
        assertEquals(Integer.valueOf(101), listener.errors.get(0));
        assertTrue(listener.locations.isEmpty());
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void aFixAtZeroZeroIsDropped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());

        // (0,0) fixes are fed for a while: none reaches the listener or the store
        LocSdkTestSupport.waitFor(() -> {
            // Returning false keeps the loop going, so (0,0) fixes are fed for the whole 3000 ms;
            // the result of waitFor is ignored.
            shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(0, 0));
            return false;
        }, 3000);
        assertTrue(listener.locations.isEmpty());
        // No dropped fix is kept as the last known location either.
        assertNull(manager.getLastKnownLocation());

        // a real fix still gets through
        assertTrue(LocSdkTestSupport.waitFor(() -> {
            shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
            return !listener.locations.isEmpty();
        }, 10000));
        assertNotNull(manager.getLastKnownLocation());
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void aFixInsideTheErrorDelayCancelsTheError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        ContinuousLocationTest.RecordingListener listener = new ContinuousLocationTest.RecordingListener();
        manager.requestLocationUpdates(listener, option);

        // without a fix, wifi or cell every 1 s tick ends in an error delivered 1.5 s later
        assertTrue(LocSdkTestSupport.waitFor(() -> !listener.errors.isEmpty(), 10000));
        assertTrue(LocSdkTestSupport.waitFor(() -> {
            shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
            return !listener.locations.isEmpty();
        }, 10000));
        // Errors are counted after the first fix. The 2000 ms wait below, with a condition that is
        // never true, outlasts the 1.5 s error delay, so any error still pending from before the
        // fix would show up.
        int errors = listener.errors.size();
        LocSdkTestSupport.waitFor(() -> false, 2000);
        assertEquals(errors, listener.errors.size());
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void aDelayedTaskIsCancelledByItsNumber() {
        DLocationThreadDispatcher dispatcher = new DLocationThreadDispatcher("rules");
        Runnable task = () -> { };
        // 1000 is the number later given to removeCallbacks, and 60000 keeps the task pending
        // while hasCallbacks checks it.
        dispatcher.postDelayed(1000, task, 60000);
        assertTrue(dispatcher.getHandler().hasCallbacks(task));
        dispatcher.removeCallbacks(1000);
        assertFalse(dispatcher.getHandler().hasCallbacks(task));
        dispatcher.stop();
    }

    @Test
    public void getInstanceWithoutContextIsNull() {
        // A null context gives null rather than an exception.
        assertNull(DIDILocationManager.getInstance(null));
    }
}
