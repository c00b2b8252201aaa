/*
 * Checks the fused location stream end to end under Robolectric. A listener registered on the
 * FLPManager singleton should receive converted GPS fixes, and no more should arrive after it is
 * removed. setUp resets the SDK, grants fine location and enables the GPS provider on the shadow
 * location manager. That shadow is where the test injects its fixes.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.LocSdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FusedStreamTest {
    private Application app;
    private ShadowLocationManager shadowLm;

    @Before
    public void setUp() throws Exception {
        LocSdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowLm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Job: the fused stream gives FLPLocations (GCJ-02) from GPS; the last removal stops it. */
    @Test
    public void fusedStream() throws Exception {
        // A copy-on-write list, because the listener may be called off the test thread while the
        // test reads the size.
        final List<FLPLocation> got = new CopyOnWriteArrayList<>();
        FLPManager.FLPListener listener = new FLPManager.FLPListener() {
            @Override
            public void onLocationChanged(FLPLocation location) {
                got.add(location);
            }

            @Override
            public void onLocationErr(int errno) {
            }
        };
        FLPManager flp = FLPManager.getInstance();
        flp.init(app);
        flp.requestListenFLP(listener);

        // Each poll sends a fresh fix while nothing has arrived, so the test does not depend on
        // when the stream starts listening. The WGS-84 point 116.397428, 39.909230 is expected
        // back as 116.403672, 39.910634. That is a shift of about +0.00624 and +0.00140 degrees,
        // within 0.0001.
        assertTrue(LocSdkTestSupport.waitFor(() -> {
            if (got.isEmpty()) {
                shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
            }
            return !got.isEmpty();
        }, 10000));
        FLPLocation loc = got.get(0);
        assertEquals(116.403672, loc.getLongitude(), 0.0001);
        assertEquals(39.910634, loc.getLatitude(), 0.0001);
        assertEquals(8f, loc.getAccuracy(), 0.01f);

        flp.removeListenFLP(listener);
        // A condition that never holds turns waitFor into a plain pause, giving the removal time
        // to take effect before the count is taken.
        LocSdkTestSupport.waitFor(() -> false, 500);
        int count = got.size();
        shadowLm.simulateLocation(LocSdkTestSupport.gpsFix(116.40, 39.91));
        LocSdkTestSupport.waitFor(() -> false, 1000);
        assertEquals(count, got.size());
    }
}
