/*
 * Tests the DepartureLocationStore singleton against a loopback place server. A helper starts
 * fetchDepartureLocation60 for a fixed point and records either the result or the fail code in
 * AtomicReferences, which await polls. One test passes a fetched result to
 * notifyDepartureAddressChanged and expects a registered receiver to get a DefaultEvent with the
 * minibus action and the address. Another expects setReverseResult to store the same instance with
 * no recommended points, and a third expects errno 0 with empty lists to fail with code -1.
 */
package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.common.map.MapView;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.map.mappoiselect.fence.FenceControllerTest;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.store.FetchCallback;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import com.didi.sdk.map.PlaceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 5: the departure store fetches the start information and notifies its receivers. */
@RunWith(RobolectricTestRunner.class)
public class DepartureLocationStoreTest {
    private MockWebServer server;

    public static class Receiver {
        final AtomicReference<DefaultEvent> event = new AtomicReference<>();

        @EventReceiver
        public void onReceive(DefaultEvent e) {
            event.set(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PlaceServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls for up to 800 × 25 ms = 20 s, idling the main looper each round, and returns null on
     * timeout so the caller's assertion fails.
     */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 800 && ref.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * Each call builds its own map view and uses the default MINI_BUS params; exactly one of the
     * two references is expected to be set.
     */
    private void fetch(final AtomicReference<ReverseStationsInfo> ok, final AtomicReference<Integer> fail) {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        DepartureLocationStore.getInstance().fetchDepartureLocation60("drag_map",
                FenceControllerTest.param(RuntimeEnvironment.getApplication(), mapView.getMap()),
                new DepartureLatLngInfo(new LatLng(39.9087, 116.3975), "gcj02"), null, "caller", "",
                new FetchCallback<ReverseStationsInfo>() {
                    @Override
                    public void onSuccess(ReverseStationsInfo result) {
                        ok.set(result);
                    }

                    @Override
                    public void onFail(int errcode) {
                        fail.set(errcode);
                    }
                });
    }

    @Test
    public void departureStore() throws Exception {
        // One reverse-geocode result named Gate 1 and no recommended start points.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s9\",\"city_id\":1,\"city\":\"Beijing\","
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Gate 1\",\"lat\":39.9087,\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\"}}]}"));
        AtomicReference<ReverseStationsInfo> ok = new AtomicReference<>();
        AtomicReference<Integer> fail = new AtomicReference<>();
        Receiver receiver = new Receiver();
        // Registered before the fetch and notify, so the event cannot be missed.
        DepartureLocationStore.getInstance().registerReceiver(receiver);

        fetch(ok, fail);
        ReverseStationsInfo info = await(ok);
        // No wait follows this call, so the test expects the event to reach the receiver before
        // the assertions run.
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(info, new LatLng(39.9087, 116.3975), null, 0,
                false, "drag_map", "none", DepartureType.MINI_BUS, DepartureControllerType.DEPARTURE_MINIBUS);

        // takeRequest without a timeout blocks until a request arrives; the fetch above already
        // sent one.
        RecordedRequest request = server.takeRequest();
        assertEquals("/mapapi/startinfo", request.getRequestUrl().encodedPath());
        assertNotNull(receiver.event.get());
        // The MINI_BUS departure type is expected to give this action string.
        assertEquals("com.didi.passenger.ACTION_DEPARTURE_MINI_BUS", receiver.event.get().getType());
        // The event's obj is expected to be a DepartureAddress built from the fetched result.
        assertEquals("Gate 1", ((DepartureAddress) receiver.event.get().obj).getAddress().base_info.displayname);
        DepartureLocationStore.getInstance().removeReceiver(receiver);
    }

    @Test
    public void aResultWithoutRecommendedPointsIsStored() throws Exception {
        // Same reply as above, with no rec_start_points key at all.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s9\",\"city_id\":1,\"city\":\"Beijing\","
                + "\"rgeo_result\":[{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Gate 1\",\"lat\":39.9087,\"lng\":116.3975,\"city_id\":1,\"city_name\":\"Beijing\"}}]}"));
        AtomicReference<ReverseStationsInfo> ok = new AtomicReference<>();
        AtomicReference<Integer> fail = new AtomicReference<>();

        fetch(ok, fail);
        ReverseStationsInfo info = await(ok);
        DepartureLocationStore.getInstance().setReverseResult(info);

        // assertSame requires the exact instance, not an equal copy.
        assertSame(info, DepartureLocationStore.getInstance().getReverseStationsInfo());
        // A missing recommendation key must leave an empty list rather than null.
        assertTrue(DepartureLocationStore.getInstance().getRecommendDepartureAddressList().isEmpty());
    }

    @Test
    public void errnoZeroWithEmptyListsIsAFailure() throws Exception {
        // Both the reverse-geocode and recommendation lists are present but empty.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s9\",\"rgeo_result\":[],\"rec_start_points\":[]}"));
        AtomicReference<ReverseStationsInfo> ok = new AtomicReference<>();
        AtomicReference<Integer> fail = new AtomicReference<>();

        fetch(ok, fail);

        // A timeout would return null here, which does not equal -1.
        assertEquals(Integer.valueOf(-1), await(fail));
    }
}
