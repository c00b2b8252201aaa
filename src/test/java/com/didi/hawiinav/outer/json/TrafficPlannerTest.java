/*
 * Exercises the traffic exchange of NavigationPlannerJson: it builds a protobuf TrafficStatusReq
 * from a route id and parses a TrafficStatusRes back into NavigationData. The planner helper sets
 * the car position and index on the wrapper. It also installs a downloader whose doParamGet
 * supplies the ticket and ids. Each request is decoded with parseFrom to see where each value
 * landed. Other cases cover a downloader that returns null, an empty route id and a reply with a
 * non-zero ret.
 */
package com.didi.hawiinav.outer.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import order_route_api_proto.Basic;
import order_route_api_proto.OrderRouteApi;

@RunWith(RobolectricTestRunner.class)
public class TrafficPlannerTest {

    private NavigationPlannerJson planner() {
        NavigationWrapper_V2 wrapper = new NavigationWrapper_V2(RuntimeEnvironment.getApplication());
        // The latitude 39.9 shows up in the request as 3990000, that is, the latitude times
        // 100000.
        wrapper.getNavigationFlag().setCarPos(new LatLng(39.9, 116.4));
        // The car index 3 becomes the request's start coordinate index.
        wrapper.getNavigationFlag().setCarindex(3);
        NavigationPlannerJson planner = new NavigationPlannerJson(wrapper, true);
        final DriverRouteParamReq req = new DriverRouteParamReq();
        req.ticket = "tk";
        req.bizType = 260;
        // The driver id string 42 is what comes back as passenger id 42L in the request.
        req.driverId = "42";
        req.orderId = "o1";
        planner.setDownloader(new OnNavigationDataDownloaderJson() {
            @Override
            public void onRouteGet(byte[] bytes) {
            }

            @Override
            public DriverRouteParamReq doParamGet() {
                return req;
            }
        });
        return planner;
    }

    @Test
    public void trafficAndPlanner() throws Exception {
        NavigationPlannerJson planner = planner();

        OrderRouteApi.TrafficStatusReq req = OrderRouteApi.TrafficStatusReq.parseFrom(
                planner.getTrafficRequest("123", true, false, null));
        // The route id string 123 is carried as the number 123.
        assertEquals(123L, req.getRouteId());
        assertEquals("tk", req.getTicket());
        assertEquals(3, req.getStatus().getCoorStart());
        assertEquals(3990000f, req.getStatus().getPosition().getLat(), 1f);
        assertFalse(req.getNoNeedRainbow());
        assertEquals(42L, req.getPassengerId());

        // A ret of 0 gives a reply the planner parses; the expiry, the top-level etas and the
        // optional route with id 7 and eta 100 map one to one onto NavigationData.
        byte[] reply = OrderRouteApi.TrafficStatusRes.newBuilder()
                .setRet(0)
                .setRainbowExpireTimeMS(60000)
                .addEtas(300)
                .addOpRouteRes(Basic.OptionalRouteRes.newBuilder().setRouteId(7).addEtaSec(100))
                .build().toByteArray();
        NavigationData data = planner.parseTrafficData("123", reply);
        assertTrue(data.hasParse);
        assertEquals(60000L, data.expireTime);
        assertEquals(Arrays.asList(300), data.etas);
        assertEquals(7L, data.trafficEtas.get(0).routeId);
        assertEquals(Arrays.asList(100), data.trafficEtas.get(0).etaSeconds);
    }

    @Test
    public void missingParamsFallBackToTheDriverTicket() throws Exception {
        NavigationPlannerJson planner = planner();
        planner.setDownloader(new OnNavigationDataDownloaderJson() {
            @Override
            public void onRouteGet(byte[] bytes) {
            }

            @Override
            public DriverRouteParamReq doParamGet() {
                return null;
            }
        });
        // The global driver ticket is saved and restored in finally, since it is process-wide
        // state that other tests also read.
        String saved = NavigationGlobal.getDriverTicket();
        NavigationGlobal.setDriverTicket("global");
        try {
            OrderRouteApi.TrafficStatusReq req = OrderRouteApi.TrafficStatusReq.parseFrom(
                    planner.getTrafficRequest("123", true, false, null));
            // With no params from the downloader, the ticket falls back to the global value.
            assertEquals("global", req.getTicket());
            assertEquals(123L, req.getRouteId());
        } finally {
            NavigationGlobal.setDriverTicket(saved);
        }
    }

    @Test
    public void emptyRouteIdGivesNoRequest() {
        // An empty route id yields null rather than an empty request.
        assertNull(planner().getTrafficRequest("", true, false, null));
    }

    @Test
    public void failedReplyGivesNull() {
        // A non-zero ret makes parseTrafficData return null instead of partial data.
        byte[] reply = OrderRouteApi.TrafficStatusRes.newBuilder().setRet(20001).build().toByteArray();
        assertNull(planner().parseTrafficData("123", reply));
    }
}
